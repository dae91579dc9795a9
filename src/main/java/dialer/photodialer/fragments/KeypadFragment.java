/*
 * A dial pad that builds a number in typedNumber from twelve key frames, copies it into
 * numberInput, can play a click sound, and places a call with ACTION_CALL from the call button.
 * Below the keys it lists every phone contact through a KeypadAdapter, and a KeypadSearchWatcher
 * watches numberInput. applyTheme draws the background photo, key icons, call icon and key text
 * colours from AppPrefs and ThemeResources, and it runs at view creation and on each onResume.
 * onCreateView must find the views and load settings before applyTheme runs. The click sound is
 * created with each view and released in onDestroyView.
 */
package dialer.photodialer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import dialer.photodialer.adapter.KeypadAdapter;
import dialer.photodialer.model.CallInfo;
import dialer.photodialer.util.AppPrefs;
import dialer.photodialer.util.BitmapUtil;
import dialer.photodialer.util.ThemeResources;
import star.dialer.photodialer.R;

@SuppressLint("NewApi")
public class KeypadFragment extends Fragment implements View.OnClickListener
{

    /**
     * Shows typedNumber. The digit keys and backspace write both values, but the call button dials
     * typedNumber.
     */
    EditText numberInput;
    ImageView digit0Image, digit1Image, digit2Image, digit3Image, digit4Image, digit5Image, digit6Image, digit7Image, digit8Image, digit9Image, starImage, hashImage, callImage;
    TextView digit0Text, digit1Text, digit2Text, digit3Text, digit4Text, digit5Text, digit6Text, digit7Text, digit8Text, digit9Text, starText, hashText, emptyText;
    /**
     * Created in onCreateView and released in onDestroyView, so it is only valid while the view
     * exists.
     */
    MediaPlayer clickSound = null;
    /**
     * Grows one character per key tap; a # and * are appended as typed.
     */
    String typedNumber = "";
    LinearLayout keypadBackground;
    AppPrefs settings;
    ListView contactList;
    KeypadAdapter contactAdapter;
    ViewGroup container;
    LayoutInflater inflater;
    /**
     * Filled by loadContacts from the phone query, in sort-key order.
     */
    ArrayList contacts;
    View rootView;

    /**
     * Built by a field initializer with this, so it exists before onCreateView attaches it to
     * numberInput.
     */
    private TextWatcher searchWatcher = new KeypadSearchWatcher(this);

    /**
     * Hides the soft keyboard for whichever view in the activity has focus, using that view's
     * window token with no flags.
     */
    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses the same query as the contacts tab: one CallInfo per phone-number row, with column
     * indexes 0 name, 1 photo URI, 2 number, 3 photo id.
     */
    public void loadContacts()
    {
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor phones = getActivity().getContentResolver().query(phoneUri, new String[]{
                Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone.NUMBER, Phone.PHOTO_ID
        }, null, null, Phone.SORT_KEY_PRIMARY);
        if (phones.moveToFirst()) {
            do {
                String name = phones.getString(0);
                String phoneNumber = phones.getString(2);
                String photoUri = phones.getString(1);
                long photoId = phones.getLong(3);
                CallInfo data = new CallInfo();
                data.setName(name);
                data.setPhone(phoneNumber);
                data.setPhotoUri(photoUri);
                data.setPhotoId(photoId);
                contacts.add(data);
            } while (phones.moveToNext());
        }
        phones.close();
        // Built even for an empty result but attached only when at least one contact was found.
        contactAdapter = new KeypadAdapter(getActivity(), contacts);
        if (contacts != null && contacts.size() > 0) {
            contactList.setAdapter(contactAdapter);
        }
    }

    /**
     * Runs after each digit key. It copies typedNumber into the field, puts the cursor at the end,
     * and plays the click only when sound is on in settings. Backspace does not call it, so
     * backspace is silent.
     */
    public void refreshInput()
    {
        numberInput.setText(typedNumber);
        numberInput.setSelection(numberInput.length());
        if (settings.isSound()) {
            clickSound.start();
        } else {
            Log.i("media player", "nothing to do");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.container = container;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.star_fragment_keypad, container, false);
        // Loaded before applyTheme, which reads the photo, theme index and sound flag from it.
        settings = AppPrefs.getInstance(getActivity());
        contactList = (ListView) rootView.findViewById(R.id.list_keypad);
        numberInput = (EditText) rootView.findViewById(R.id.edit_txt_keypad_search);
        keypadBackground = (LinearLayout) rootView.findViewById(R.id.ll_keypad_bg);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_contact);
        digit0Text = (TextView) rootView.findViewById(R.id.txt_0);
        digit1Text = (TextView) rootView.findViewById(R.id.txt_1);
        digit2Text = (TextView) rootView.findViewById(R.id.txt_2);
        digit3Text = (TextView) rootView.findViewById(R.id.txt_3);
        digit4Text = (TextView) rootView.findViewById(R.id.txt_4);
        digit5Text = (TextView) rootView.findViewById(R.id.txt_5);
        digit6Text = (TextView) rootView.findViewById(R.id.txt_6);
        digit7Text = (TextView) rootView.findViewById(R.id.txt_7);
        digit8Text = (TextView) rootView.findViewById(R.id.txt_8);
        digit9Text = (TextView) rootView.findViewById(R.id.txt_9);
        starText = (TextView) rootView.findViewById(R.id.txt_star);
        hashText = (TextView) rootView.findViewById(R.id.txt_hash);
        digit0Image = (ImageView) rootView.findViewById(R.id.img_0);
        digit1Image = (ImageView) rootView.findViewById(R.id.img_1);
        digit2Image = (ImageView) rootView.findViewById(R.id.img_2);
        digit3Image = (ImageView) rootView.findViewById(R.id.img_3);
        digit4Image = (ImageView) rootView.findViewById(R.id.img_4);
        digit5Image = (ImageView) rootView.findViewById(R.id.img_5);
        digit6Image = (ImageView) rootView.findViewById(R.id.img_6);
        digit7Image = (ImageView) rootView.findViewById(R.id.img_7);
        digit8Image = (ImageView) rootView.findViewById(R.id.img_8);
        digit9Image = (ImageView) rootView.findViewById(R.id.img_9);
        hashImage = (ImageView) rootView.findViewById(R.id.img_hash);
        starImage = (ImageView) rootView.findViewById(R.id.img_star);
        callImage = (ImageView) rootView.findViewById(R.id.img_keypad_call);
        callImage.setOnClickListener(this);
        // Runs only after every key image, key text, the call image and the background layout have
        // been found above, since it sets each of them.
        applyTheme();
        rootView.findViewById(R.id.img_keypad_backspace).setOnClickListener(this);
        // Clicks land on the fl_ frames, not the images or texts, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.fl_0).setOnClickListener(this);
        rootView.findViewById(R.id.fl_1).setOnClickListener(this);
        rootView.findViewById(R.id.fl_2).setOnClickListener(this);
        rootView.findViewById(R.id.fl_3).setOnClickListener(this);
        rootView.findViewById(R.id.fl_4).setOnClickListener(this);
        rootView.findViewById(R.id.fl_5).setOnClickListener(this);
        rootView.findViewById(R.id.fl_6).setOnClickListener(this);
        rootView.findViewById(R.id.fl_7).setOnClickListener(this);
        rootView.findViewById(R.id.fl_8).setOnClickListener(this);
        rootView.findViewById(R.id.fl_9).setOnClickListener(this);
        rootView.findViewById(R.id.fl_star).setOnClickListener(this);
        rootView.findViewById(R.id.fl_hash).setOnClickListener(this);
        clickSound = MediaPlayer.create(getActivity(), R.raw.buttonclick);
        // A new list for each view, so rebuilding the view does not pile up duplicate contacts.
        contacts = new ArrayList();
        loadContacts();
        // The watcher is attached after the list has been loaded.
        numberInput.addTextChangedListener(searchWatcher);
        numberInput.setSelection(0);
        numberInput.requestFocus();
        // A tap on the field is handled by onClick, which hides the keyboard again.
        numberInput.setOnClickListener(this);
        // An empty result hides only the contact area; the keypad stays usable.
        if (contacts.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_contact_keypad).setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_contact_keypad).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public void applyTheme()
    {
        // The dialpad photo is stored as a Base64 string and decoded by BitmapUtil; a null or
        // empty value falls back to default_bg.
        if (settings.getDialpadPhoto() != null && !settings.getDialpadPhoto().isEmpty()) {
            keypadBackground.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtil.decodeBase64(settings.getDialpadPhoto())));
        } else {
            keypadBackground.setBackgroundResource(R.drawable.default_bg);
        }
        // settings.getTheme() indexes keyIcons, callButtonIcons and textColors alike, so each
        // array needs an entry at every theme index in use.
        digit0Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit1Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit2Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit3Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit4Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit5Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit6Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit7Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit8Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        digit9Image.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        starImage.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        hashImage.setImageResource(ThemeResources.keyIcons[settings.getTheme()]);
        callImage.setImageResource(ThemeResources.callButtonIcons[settings.getTheme()]);
        // Each textColors entry is a colour resource id, resolved here to a colour value.
        digit0Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit1Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit2Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit3Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit4Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit5Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit6Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit7Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit8Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        digit9Text.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        hashText.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));
        starText.setTextColor(getResources().getColor(ThemeResources.textColors[settings.getTheme()]));

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplied on each resume, so a theme or photo changed elsewhere shows on return without
        // rebuilding the view.
        applyTheme();
        // Undoes the keyboard that requestFocus in onCreateView could bring up.
        hideKeyboard(getActivity());
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Each view creates its own click sound, so it is released with the view.
        clickSound.release();
    }

    @Override
    public void onClick(View v)
    {
        // Ids that match no case, for example a tap on a list row, fall through and do nothing.
        switch (v.getId()) {
            case R.id.edit_txt_keypad_search:
                hideKeyboard(getActivity());
                break;
            // Reads the field's text rather than typedNumber, then writes the shortened text to
            // both. For example, "123" becomes "12", and an empty field is left alone.
            case R.id.img_keypad_backspace:
                String input = numberInput.getText().toString();
                if (input.length() > 0) {
                    String bkpnum = input.substring(0, input.length() - 1);
                    numberInput.setText(bkpnum);
                    typedNumber = bkpnum;
                    numberInput.setSelection(numberInput.length());
                }
                break;
            // Each digit case appends to typedNumber and then refreshes the field. For example,
            // "12" with key 3 becomes "123".
            case R.id.fl_1:
                typedNumber = typedNumber + "1";
                refreshInput();
                break;
            case R.id.fl_2:
                typedNumber = typedNumber + "2";
                refreshInput();
                break;
            case R.id.fl_3:
                typedNumber = typedNumber + "3";
                refreshInput();
                break;
            case R.id.fl_4:
                typedNumber = typedNumber + "4";
                refreshInput();
                break;
            case R.id.fl_5:
                typedNumber = typedNumber + "5";
                refreshInput();
                break;
            case R.id.fl_6:
                typedNumber = typedNumber + "6";
                refreshInput();
                break;
            case R.id.fl_7:
                typedNumber = typedNumber + "7";
                refreshInput();
                break;
            case R.id.fl_8:
                typedNumber = typedNumber + "8";
                refreshInput();
                break;
            case R.id.fl_9:
                typedNumber = typedNumber + "9";
                refreshInput();
                break;
            case R.id.fl_hash:
                typedNumber = typedNumber + "#";
                refreshInput();
                break;
            case R.id.fl_0:
                typedNumber = typedNumber + "0";
                refreshInput();
                break;
            case R.id.fl_star:
                typedNumber = typedNumber + "*";
                refreshInput();
                break;
            case R.id.img_keypad_call:
                // An empty number shows a toast instead of dialing.
                if (typedNumber.length() > 0) {
                    // Request code 1, the same as the call-log dialog's CALL_PHONE request.
                    BitmapUtil.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    // ACTION_CALL places the call directly, with no confirmation step, once
                    // CALL_PHONE is granted; until then the tap only asks for it.
                    Intent i = new Intent(Intent.ACTION_CALL);
                    // Encoded, so that a # stays in the number instead of starting a fragment.
                    i.setData(Uri.parse("tel:" + Uri.encode(typedNumber)));
                    // The permission request is answered later, so while CALL_PHONE is not yet
                    // granted this tap places no call.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter number.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
