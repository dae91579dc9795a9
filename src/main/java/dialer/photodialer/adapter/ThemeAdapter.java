/*
 * Shows one row for each entry of ThemeResources.previewIcons and applies a theme when its preview
 * is tapped. getView inflates a fresh row each time and scales the preview bitmap with BitmapUtil.
 * It then tags the image with its position and attaches a ThemeClickListener. That listener
 * records the position and calls applyTheme, which stores it through AppPrefs and refreshes the
 * adapter, so later getView calls mark the new choice.
 */
package dialer.photodialer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;
import dialer.photodialer.util.ThemeResources;
import star.dialer.photodialer.R;

public class ThemeAdapter extends BaseAdapter {
	// Adapter For Display Themes Pictures.
	private LayoutInflater inflater;
	Context context;
	Activity activity;
	AppPrefs themeStore;
	/**
	 * Last tapped position, written by ThemeClickListener; the check mark in getView reads the
	 * stored theme instead.
	 */
	int selectedPosition;
	int defaultPosition = 0;

	public ThemeAdapter(Context con, Activity act) {
		context = con;
		inflater = LayoutInflater.from(context);
		activity = act;
		themeStore = AppPrefs.getInstance(context);
	}

	// Method to Apply Selected Theme.
	final void applyTheme(int position) {
		// Storing before notifyDataSetChanged lets the rebuilt rows compare their positions
		// against the new theme index.
		themeStore.setTheme(position);
		notifyDataSetChanged();
		Toast.makeText(context, "Theme apply sucessfully.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getCount() {
		// Return Length Of Resource Array.
		return ThemeResources.previewIcons.length;
	}

	@Override
	public Object getItem(int position) {
		return ThemeResources.previewIcons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	// Return SubView For Particular Position.
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate the XMl File.
		convertView = inflater.inflate(R.layout.star_adapter_theme, null);

		ThemeViewHolder holder = new ThemeViewHolder();

		holder.themeImage = (ImageView) convertView.findViewById(R.id.img_theme);
		holder.selectedMark = (ImageView) convertView.findViewById(R.id.img_select);

		Bitmap scaledimage = BitmapUtil.scaleBitmap(
				BitmapFactory.decodeResource(context.getResources(),
						ThemeResources.previewIcons[position]), activity, true);
		holder.themeImage.setImageBitmap(scaledimage);

		holder.themeImage.setTag(position);
		holder.themeImage.setOnClickListener(new ThemeClickListener(this));

		// The stored theme is an index into previewIcons, so position 3 marks the fourth preview.
		if (position == themeStore.getTheme()) {
			holder.selectedMark.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
