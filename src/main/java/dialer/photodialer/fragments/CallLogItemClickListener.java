/*
 * Forwards a tap on a call-log row to CallLogFragment: it stores the position first, because
 * showCallConfirm reads it to pick the entry.
 */
package dialer.photodialer.fragments;

import android.view.View;
import android.widget.AdapterView;

class CallLogItemClickListener
   implements AdapterView.OnItemClickListener
{

   final CallLogFragment fragment;

   CallLogItemClickListener(CallLogFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(AdapterView av, View v, int pos, long id)
   {
      fragment.selectedPosition = pos;
      fragment.showCallConfirm();
   }
}
