package dialer.photodialer.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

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
         case DialogInterface.BUTTON_POSITIVE:
            BitmapUtil.requestPermissions(fragment.getActivity(), new String[] {
               Manifest.permission.CALL_PHONE
            }, 1);
            Intent i = new Intent(Intent.ACTION_CALL);
            // Always dials selectedNumber, encoded so that a # stays in it; callTarget, which may
            // be a name, only appears in the prompt. Until CALL_PHONE is granted, Yes only asks
            // for it.
            i.setData(Uri.parse("tel:" + Uri.encode(fragment.selectedNumber)));
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
               fragment.startActivity(i);
            }
            break;

         case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;

         default:
            break;
      }
   }
}
