/*
 * Holds a theme row's preview image and its selection mark.
 */
package dialer.photodialer.adapter;

import android.widget.ImageView;

class ThemeViewHolder {
	ImageView themeImage;
	ImageView selectedMark;
}
