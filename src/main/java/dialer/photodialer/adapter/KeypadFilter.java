package dialer.photodialer.adapter;

import android.widget.Filter;

import java.util.ArrayList;

import dialer.photodialer.model.CallInfo;

/**
 * Matches the dial-pad input as a case-insensitive substring of getPhone, searching
 * allItems.
 */
class KeypadFilter extends Filter {
	final KeypadAdapter owner;

	KeypadFilter(KeypadAdapter ownerAdapter) {
		super();
		owner = ownerAdapter;
	}

	@Override
	public FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		ArrayList result = new ArrayList();
		// With a null constraint or list, values stays null and count stays 0.
		if (constraint != null && owner.allItems != null) {
			int length = owner.allItems.size();
			int i = 0;
			while (i < length) {
				CallInfo item = (CallInfo) owner.allItems.get(i);
				// the filtering itself:
				if (item
						.getPhone()
						.toLowerCase()
						.contains(constraint.toString().toLowerCase()))
					result.add(item);
				i++;
			}
			// A new list is built every time, so the result never aliases allItems.
			filterResults.values = result;
			filterResults.count = result.size();
		}
		return filterResults;
	}

	@Override
	public void publishResults(CharSequence constraint, FilterResults results) {
		// A null constraint, such as a reset, shows the full list again.
		owner.items = results.values == null ? owner.allItems : (ArrayList) results.values;
		// Zero matches invalidates the adapter instead of signalling a change.
		if (owner.items.size() > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
