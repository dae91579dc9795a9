package dialer.photodialer.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Narrows the keypad's contact list to the numbers that hold the typed digits.
 */
class KeypadSearchWatcher implements TextWatcher {

   final KeypadFragment fragment;

   KeypadSearchWatcher(KeypadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      fragment.contactAdapter.getFilter().filter(s);
   }

   @Override
   public void afterTextChanged(Editable s) {
   }
}
