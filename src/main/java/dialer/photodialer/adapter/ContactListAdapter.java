package dialer.photodialer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import dialer.photodialer.fragments.ContactsFragment;
import dialer.photodialer.model.CallInfo;
import dialer.photodialer.util.ThemeResources;
import star.dialer.photodialer.MaskImageView;
import star.dialer.photodialer.R;

/**
 * Adapter for the contacts list. The contacts field is the list shown, and allContacts is the full
 * list that ContactFilter searches.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {
	// Adapter For Display All Contacts List.
	private LayoutInflater inflater;
	ArrayList contacts;
	ArrayList allContacts;
	Context context;
	private ContactsFragment contactsFragment;
	Filter filter = new ContactFilter(this);

	public ContactListAdapter(Context con, ArrayList items,
			ContactsFragment fragment) {
		context = con;
		contacts = items;
		contactsFragment = fragment;
		// Both fields start as the same list object. The filter only ever replaces contacts, so
		// allContacts keeps the full set.
		allContacts = items;
		inflater = LayoutInflater.from(context);
	}

	// Load Contact Photo.
	private Bitmap loadContactPhoto(long contactId) {
		byte[] imageData = null;

		// Looks up one photo row by its _ID and returns null when there is no cursor, no matching
		// row or no blob.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
				ContactsContract.CommonDataKinds.Photo._ID + "=?",
				new String[] { Long.toString(contactId) }, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				imageData = cursor.getBlob(0);
			}
			// Closed on both the match and no-match paths, before any decoding.
			cursor.close();
		}
		if (imageData != null) {
			return BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores the recycled view, so no holder is carried
	 * over between rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflate the View From XML File.
				convertView = inflater.inflate(R.layout.star_adapter_contact_list,
						null);

				// Declare The ViewHolder Object.
				ContactViewHolder holder = new ContactViewHolder();

				holder.photo = (MaskImageView) convertView
						.findViewById(R.id.contact_pic);
				holder.name = (TextView) convertView.findViewById(R.id.contact_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.contact_number);
				holder.infoButton = (ImageView) convertView.findViewById(R.id.btn_info);

				// The row position rides on the info button's tag. ContactClickListener parses it
				// back to pick the item from contacts.
				holder.infoButton.setTag(position);
				holder.infoButton.setOnClickListener(new ContactClickListener(this));

				// Get data from ArrayList & load on the particular position.
				CallInfo contact = (CallInfo) contacts.get(position);

				// Set the values for all the respective View Views.
				holder.name.setText(contact.getName());
				holder.number.setText(contact.getPhone());

				// Load the image from phone memory.
				Bitmap thumbnail = loadContactPhoto(contact.getPhotoId());

				if (thumbnail == null) {// If contact photo is not available in
										// contact list.

					int letterIndex = -1;

					// An empty or missing name gets the default image, as any non-letter does.
					String shownName = holder.name.getText().toString();
					char firstChar = shownName.isEmpty() ? ' ' : shownName.charAt(0);// Get the one
																// char from
																// contact Name.

					if (firstChar >= 'A' && firstChar <= 'Z') {
						// Letters map to 0-25 whatever the case. 'C' and 'c' both give 2.
						letterIndex = firstChar - 'A';
					} else if (firstChar >= 'a' && firstChar <= 'z') {
						letterIndex = firstChar - 'a';
					}
					// Now load the decode image for mask.
					Bitmap maskImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.mask);

					// A letter indexes backgroundIcons, so that array needs at least 26 entries.
					// Any other first character gets contact_default. Both are scaled to the
					// mask's size.
					if (letterIndex != -1) {// If the char is equal to 'a - z' then

						holder.photo.setImageBitmap(Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(
										context.getResources(),
										ThemeResources.backgroundIcons[letterIndex]),
										maskImage.getWidth(), maskImage.getHeight(),
										true));

						holder.photo.setTransformation(false);
					} else {// If char is other than 'a - z' then set static photo at
							// default.
						holder.photo.setImageBitmap(Bitmap.createScaledBitmap(
								BitmapFactory.decodeResource(
										context.getResources(), R.drawable.contact_default),
										maskImage.getWidth(), maskImage.getHeight(),
										true));

						holder.photo.setTransformation(false);
					}
				} else {// If Target photo is available in the Phone then set
						// directly on view.
					Bitmap maskImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.mask);

					// A real photo is scaled to the mask's dimensions and handed to the view
					// together with the mask.
					holder.photo.setImages(Bitmap.createScaledBitmap(thumbnail,
							maskImage.getWidth(), maskImage.getHeight(), true),
							maskImage);

					holder.photo.setTransformation(false);

				}

				return convertView;
	}
}
