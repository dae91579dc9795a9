package dialer.photodialer.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import dialer.photodialer.util.BitmapUtil;

class CallConfirmListener implements DialogInterface.OnClickListener
{

   final CallLogFragment fragment;

   CallConfirmListener(CallLogFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      switch (which) {
         // -1 is DialogInterface.BUTTON_POSITIVE ("Yes"), -2 is BUTTON_NEGATIVE ("No").
         case -1:
            BitmapUtil.requestPermissions(fragment.g(), new String[] {
               "android.permission.CALL_PHONE"
            }, 1);
            Intent i = new Intent("android.intent.action.CALL");
            // Always dials selectedNumber; callTarget, which may be a name, only appears in the
            // prompt.
            i.setData(Uri.parse((new StringBuilder("tel:")).append(fragment.selectedNumber).toString()));
            fragment.a(i);
            break;

         case -2:
            dialog.dismiss();
            break;

         default:
            break;
      }
   }
}
