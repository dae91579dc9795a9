/*
 * Opens the contact detail screen for the row whose info button was tapped, passing that entry as
 * the Serializable extra "contact".
 */
package dialer.photodialer.adapter;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import star.dialer.photodialer.StarContactDetailActivity;

class ContactClickListener implements View.OnClickListener {
	final ContactListAdapter owner;

	ContactClickListener(ContactListAdapter ownerAdapter) {
		owner = ownerAdapter;
	}

	@Override
	public void onClick(View view) {
		// The tag is the row position set in ContactListAdapter's getView, and it indexes
		// contacts, the filtered list shown, not allContacts.
		int position = Integer.parseInt(view.getTag().toString());
		Intent detailScreen = new Intent(owner.context,
				StarContactDetailActivity.class);
		detailScreen.putExtra("contact", (Serializable) owner.contacts
				.get(position));
		owner.context.startActivity(detailScreen);
	}
}
