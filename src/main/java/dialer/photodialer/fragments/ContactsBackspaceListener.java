/*
 * Backspace for the contacts search box: it drops the last character, does nothing when the box is
 * empty, and moves the cursor to the end.
 */
package dialer.photodialer.fragments;

import android.view.View;

class ContactsBackspaceListener
   implements View.OnClickListener
{

   final ContactsFragment fragment;

   ContactsBackspaceListener(ContactsFragment contactsfragment)
   {
      fragment = contactsfragment;
   }

   @Override
   public void onClick(View v)
   {
      String input = fragment.searchBox.getText().toString();
      if (input.length() > 0) {
         fragment.searchBox.setText(input.substring(0, input.length() - 1));
         fragment.searchBox.setSelection(fragment.searchBox.length());
      }
   }
}
