/*
 * Caches the four child views of a contact row, filled by ContactListAdapter's getView.
 */
package dialer.photodialer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import star.dialer.photodialer.MaskImageView;

class ContactViewHolder {
	MaskImageView photo;
	TextView name;
	TextView number;
	ImageView infoButton;
}
