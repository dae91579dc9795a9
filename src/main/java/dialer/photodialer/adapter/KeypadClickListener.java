/*
 * Opens the contact detail screen for the dial-pad match whose info button was tapped.
 */
package dialer.photodialer.adapter;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import star.dialer.photodialer.StarContactDetailActivity;

class KeypadClickListener implements View.OnClickListener {
	final KeypadAdapter owner;

	KeypadClickListener(KeypadAdapter ownerAdapter) {
		owner = ownerAdapter;
	}

	@Override
	public void onClick(View view) {
		// The tag is the row position set in KeypadAdapter's getView, and it indexes items, the
		// filtered list, so it matches the row as shown.
		int position = Integer.parseInt(view.getTag().toString());
		Intent detailScreen = new Intent(owner.context,
				StarContactDetailActivity.class);
		detailScreen.putExtra("contact", (Serializable) owner.items
				.get(position));
		owner.context.startActivity(detailScreen);
	}
}
