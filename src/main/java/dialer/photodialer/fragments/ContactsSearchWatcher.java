/*
 * Each edit passes the field's whole current text to the fragment's contact adapter filter, so the
 * list is narrowed again on every change; the before and after callbacks do nothing.
 */
package dialer.photodialer.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Narrows the contacts list to the names that hold the search text.
 */
class ContactsSearchWatcher implements TextWatcher {

   final ContactsFragment fragment;

   ContactsSearchWatcher(ContactsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The full text s is used rather than just the changed span, so a deletion widens the list
      // again.
      fragment.contactAdapter.getFilter().filter(s);
   }

   @Override
   public void afterTextChanged(Editable s) {
   }
}
