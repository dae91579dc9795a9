/*
 * Caches the four child views of a dial-pad match row, filled by KeypadAdapter's getView.
 */
package dialer.photodialer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import star.dialer.photodialer.MaskImageView;

class KeypadViewHolder {
	MaskImageView photo;
	TextView name;
	TextView number;
	ImageView infoButton;
}
