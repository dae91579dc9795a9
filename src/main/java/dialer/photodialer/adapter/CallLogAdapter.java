/*
 * Binds a list of ContactData call-log entries to list rows, one row per entry. getView inflates
 * the row layout only when no recycled view is offered. It caches the five child views in a
 * CallLogHolder stored as the view's tag. It then fills the name, number, day, duration and
 * call-type icon from the entry at that position. The count and items come straight from the list
 * passed to the constructor, and each id equals its position.
 */
package dialer.photodialer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import star.dialer.photodialer.ContactData;
import star.dialer.photodialer.R;

public class CallLogAdapter extends BaseAdapter {
	// Display Call-Log By Contact Types.
	private LayoutInflater inflater;
	/**
	 * Raw list whose elements getView casts to ContactData, so any other element type fails the
	 * cast when its row is drawn.
	 */
	private ArrayList items;
	private Context context;
	/**
	 * Holds only the type of the row bound most recently; each getView call overwrites it before
	 * reading it.
	 */
	String callType;

	public CallLogAdapter(Context con, ArrayList list) {
		context = con;
		inflater = LayoutInflater.from(context);
		items = list;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogHolder holder = null;
		// A recycled row reuses its holder from the tag, so every field below must be set on each
		// call; an unset field would keep the text or icon of the row shown before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.star_adapter_call_log, null);
			holder = new CallLogHolder();
			holder.incoming = (ImageView) convertView
					.findViewById(R.id.call_log_incoming);
			holder.name = (TextView) convertView.findViewById(R.id.call_log_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.call_log_number);
			holder.day = (TextView) convertView.findViewById(R.id.call_log_day);
			holder.time = (TextView) convertView.findViewById(R.id.call_log_time);
			convertView.setTag(holder);
		} else {
			holder = (CallLogHolder) convertView.getTag();
		}

		ContactData entry = (ContactData) items.get(position);

		// A null name shows the text "Unknown" in the name field.
		if (entry.getName() == null) {
			holder.name.setText("Unknown");
		} else {
			holder.name.setText(entry.getName());
		}

		holder.number.setText(entry.getNumber());
		holder.day.setText(entry.getDay());
		// The time field shows the entry's duration, not a clock time.
		holder.time.setText(entry.getDuration());

		// Null for a call of another type, such as a rejected one, which shows no icon.
		callType = entry.getCallType();

		// Display Icon For Call Type.
		if ("INCOMING".equals(callType)) {
			holder.incoming.setImageResource(R.drawable.call_incoming);
		} else if ("OUTGOING".equals(callType)) {
			holder.incoming.setImageResource(R.drawable.call_outgoing);
		} else if ("MISSED".equals(callType)) {
			holder.incoming.setImageResource(R.drawable.call_missed);
		} else {
			// Clearing the image matters for recycled rows, since an entry of another type would
			// otherwise show the earlier entry's icon.
			holder.incoming.setImageDrawable(null);
		}

		return convertView;
	}

}
