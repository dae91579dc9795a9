/*
 * Filters ContactListAdapter by name. performFiltering keeps each CallInfo in allContacts whose
 * name contains the constraint, ignoring case, and publishResults swaps the adapter's shown list
 * for that result.
 */
package dialer.photodialer.adapter;

import android.widget.Filter;

import java.util.ArrayList;

import dialer.photodialer.model.CallInfo;

class ContactFilter extends Filter {
	final ContactListAdapter owner;

	ContactFilter(ContactListAdapter ownerAdapter) {
		super();
		owner = ownerAdapter;
	}

	@Override
	public FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		ArrayList result = new ArrayList();
		// When the constraint or allContacts is null, values stays null, which publishResults
		// reads as a request for the full list.
		if (constraint != null && owner.allContacts != null) {
			int length = owner.allContacts.size();
			int i = 0;
			while (i < length) {
				CallInfo item = (CallInfo) owner.allContacts
						.get(i);
				// the filtering itself:
				if (item
						.getName()
						.toLowerCase()
						.contains(constraint.toString().toLowerCase()))
					result.add(item);
				i++;
			}
			// A new list is built each time, so allContacts is never changed and stays the source
			// for later searches.
			filterResults.values = result;
			filterResults.count = result.size();
		}
		return filterResults;
	}

	@Override
	public void publishResults(CharSequence constraint, FilterResults results) {
		// A null constraint, such as a reset, shows the full list again.
		owner.contacts = results.values == null ? owner.allContacts : (ArrayList) results.values;
		if (owner.contacts.size() > 0) {
			owner.notifyDataSetChanged();
		} else {
			// An empty match list invalidates the data instead of only reporting a change.
			owner.notifyDataSetInvalidated();
		}
	}
}
