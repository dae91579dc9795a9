/*
 * Applies the theme whose preview was tapped, reading its position from the tag set in
 * ThemeAdapter's getView.
 */
package dialer.photodialer.adapter;

import android.view.View;

class ThemeClickListener implements View.OnClickListener {
	final ThemeAdapter owner;

	ThemeClickListener(ThemeAdapter ownerAdapter) {
		owner = ownerAdapter;
	}

	@Override
	public void onClick(View view) {
		owner.selectedPosition = Integer.parseInt(view.getTag().toString());

		owner.applyTheme(owner.selectedPosition);
	}
}
