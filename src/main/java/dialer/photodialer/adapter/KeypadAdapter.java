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

import dialer.photodialer.model.CallInfo;
import dialer.photodialer.util.ThemeResources;
import star.dialer.photodialer.MaskImageView;
import star.dialer.photodialer.R;

/**
 * Adapter for contacts matched from the dial-pad. The items field is the list shown, and
 * allItems is the full list that KeypadFilter searches.
 */
public class KeypadAdapter extends BaseAdapter implements Filterable {
	// Adapter For Display filtered Contacts List From Dial-pad.
	private LayoutInflater inflater;
	ArrayList items;
	Context context;
	ArrayList allItems;
	Filter filter = new KeypadFilter(this);

	public KeypadAdapter(Context con, ArrayList list) {
		context = con;
		items = list;
		// Both fields start as the same list object. The filter only ever replaces items, so
		// allItems keeps the full set.
		allItems = list;
		inflater = LayoutInflater.from(context);
	}

	// Function To get Contact Image From Phone Memory.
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
		return items.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call, and the passed-in view is never reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Load The View From Respective XML File.
		convertView = inflater.inflate(R.layout.star_adapter_keypad_list,
				null);

		KeypadViewHolder holder = new KeypadViewHolder();

		holder.photo = (MaskImageView) convertView
				.findViewById(R.id.contact_pic);
		holder.name = (TextView) convertView.findViewById(R.id.contact_name);
		holder.number = (TextView) convertView.findViewById(R.id.contact_number);
		holder.infoButton = (ImageView) convertView.findViewById(R.id.btn_info);

		// The position stored here is read back by KeypadClickListener to index items.
		holder.infoButton.setTag(position);
		holder.infoButton.setOnClickListener(new KeypadClickListener(this));

		// Get data from ArrayList & load on the particular position.
		CallInfo contact = (CallInfo) items.get(position);

		// Set the Values on respective views.
		holder.name.setText(contact.getName());
		holder.number.setText(contact.getPhone());

		// Load the image from phone memory.
		Bitmap thumbnail = loadContactPhoto(contact.getPhotoId());

		if (thumbnail == null) {// If contact photo is not available in contact
								// list.

			int letterIndex = -1;

			// The name's first character picks the letter avatar; an empty or missing name gets
			// the default image, as any non-letter does.
			String shownName = holder.name.getText().toString();
			char firstChar = shownName.isEmpty() ? ' ' : shownName.charAt(0);

			if (firstChar >= 'A' && firstChar <= 'Z') {
				// Letters map to 0-25 whatever the case. 'M' and 'm' both give 12.
				letterIndex = firstChar - 'A';
			} else if (firstChar >= 'a' && firstChar <= 'z') {
				letterIndex = firstChar - 'a';
			}

			Bitmap maskImage = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.mask);

			// A letter indexes backgroundIcons, which needs at least 26 entries. Anything else
			// falls back to contact_default, scaled to the mask's size.
			if (letterIndex != -1) {
				holder.photo.setImageBitmap(Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(context.getResources(),
								ThemeResources.backgroundIcons[letterIndex]),
								maskImage.getWidth(), maskImage.getHeight(), true));

				holder.photo.setTransformation(false);
			} else {
				holder.photo.setImageBitmap(Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.contact_default), maskImage
								.getWidth(), maskImage.getHeight(), true));

				holder.photo.setTransformation(false);
			}
		} else {// If Target photo is available in the Phone then set directly
				// on view.
			Bitmap maskImage = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.mask);

			// A real photo is scaled to the mask's dimensions and passed together with the mask.
			holder.photo.setImages(Bitmap.createScaledBitmap(thumbnail,
					maskImage.getWidth(), maskImage.getHeight(), true),
					maskImage);

			holder.photo.setTransformation(false);

		}

		return convertView;
	}
}
