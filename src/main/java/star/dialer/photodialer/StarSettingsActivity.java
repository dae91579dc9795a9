/*
 * Settings screen that routes taps to the contact, theme and privacy screens, toggles the sound
 * preference with its check icon, and starts photo selection. A photo pick starts in onClick,
 * which opens the gallery chooser with request code 1. onActivityResult then decodes the chosen
 * file, stores the bitmap on the application object and opens StarSetPhotoActivity to position it.
 * Leaving through the back row or the back key shows the interstitial loaded in onCreate.
 */
package star.dialer.photodialer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dialer.photodialer.util.AdHelper;
import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;

public class StarSettingsActivity extends Activity implements
        View.OnClickListener {

	AppPrefs preferences;
	RelativeLayout selectPhotoButton, selectThemeButton, addContactButton, privacyButton;
	LinearLayout backButton;
	ImageView checkImage;
	Uri selectedUri;
	Bitmap selectedBitmap = null;
	
    /**
     * Resolves a content URI to a file path by querying its DATA column and reading the first row;
     * the given activity manages the cursor.
     */
    public String getRealPathFromUri(Uri contentUri, Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, projection, null, null, null);
        int columnIndex = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1, the gallery pick, is handled; other codes
		// and cancelled picks are ignored.
		if (resultCode == RESULT_OK && requestCode == 1) {
			selectedUri = data.getData();
			// Decodes the file at full size with default options.
			selectedBitmap = BitmapFactory.decodeFile(getRealPathFromUri(selectedUri, this),
					new BitmapFactory.Options());
			
			StarPhotoDialerApp application = (StarPhotoDialerApp) getApplication();
			// StarSetPhotoActivity reads this application field in onCreate and finishes at once
			// when it is null, so it must be set before that activity starts.
			application.photo = selectedBitmap;

			startActivity(new Intent(this, StarSetPhotoActivity.class));
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AdHelper.showInterstitial();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_add_contact:
			startActivity(new Intent(this, StarAddContactActivity.class));
			break;
		case R.id.rl_select_photo:
			// Storage permissions are requested with code 3, and the picker is launched in the
			// same call without waiting for the answer.
			BitmapUtil.requestPermissions(this, new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				3);
			
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Select File"),
					1);
			break;
		case R.id.rl_select_theme:
			startActivity(new Intent(this, StarThemeActivity.class));
			break;
		case R.id.img_check:
			// Flips the stored sound flag and swaps the icon to match the new value.
			if (preferences.isSound()) {
				checkImage.setImageResource(R.drawable.btn_false);
				preferences.setSound(false);
			} else {
				checkImage.setImageResource(R.drawable.btn_true);
				preferences.setSound(true);
			}
			break;
		case R.id.ll_back:
			finish();
			AdHelper.showInterstitial();
			break;
		case R.id.rl_privacy:
			startActivity(new Intent(this, StarPrivacyPolicyActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star_activity_settings);

		preferences = AppPrefs.getInstance(this);

		checkImage = (ImageView) findViewById(R.id.img_check);
		checkImage.setOnClickListener(this);

		// The check icon starts out matching the stored sound setting.
		if (preferences.isSound()) {
			checkImage.setImageResource(R.drawable.btn_true);
		} else {
			checkImage.setImageResource(R.drawable.btn_false);
		}

		selectPhotoButton = (RelativeLayout) findViewById(R.id.rl_select_photo);
		selectThemeButton = (RelativeLayout) findViewById(R.id.rl_select_theme);
		addContactButton = (RelativeLayout) findViewById(R.id.rl_add_contact);
		privacyButton = (RelativeLayout) findViewById(R.id.rl_privacy);
		

		addContactButton.setOnClickListener(this);
		selectPhotoButton.setOnClickListener(this);
		selectThemeButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		
		backButton = (LinearLayout) findViewById(R.id.ll_back);
		backButton.setOnClickListener(this);
		
		AdHelper.loadInterstitial(this);
	}
}
