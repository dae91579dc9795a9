package dialer.photodialer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a call log row's child views so findViewById runs once per inflated row.
 */
class CallLogHolder {// Holder for the Call_log Item Members
	ImageView incoming;
	TextView name;
	TextView number;
	TextView time;
	TextView day;

}
