/*
 * Loads every phone entry from the contacts provider, ordered by the primary sort key, into
 * CallInfo items shown through a ContactListAdapter. When none are found, an empty-state text
 * replaces the ll_contacts area. The search box gets a ContactsSearchWatcher and a backspace
 * button, and each is handed the fragment itself; ContactsBackspaceListener edits searchBox
 * directly through that reference.
 */
package dialer.photodialer.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dialer.photodialer.adapter.ContactListAdapter;
import dialer.photodialer.model.CallInfo;
import star.dialer.photodialer.R;

public class ContactsFragment extends Fragment
{

   /**
    * Package-private, because ContactsBackspaceListener edits it directly.
    */
   EditText searchBox;
   LayoutInflater inflater;
   ViewGroup container;
   ListView contactsList;
   ContactListAdapter contactAdapter;
   ArrayList contacts;
   TextView emptyText;
   View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.container = container;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.star_fragment_contact, container, false);
        contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
        searchBox = (EditText) rootView.findViewById(R.id.edit_txt_contacts);
        // Must exist before loadContacts, which appends to it.
        contacts = new ArrayList();
        loadContacts();
        rootView.findViewById(R.id.txt_cancel_backspace).setOnClickListener(new ContactsBackspaceListener(this));
        searchBox.addTextChangedListener(searchWatcher);
        emptyText = (TextView) rootView.findViewById(R.id.txt_no_contact);
        // The empty check runs after loading, so it reflects the query result.
        if (contacts.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public void loadContacts()
    {
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers appears
        // twice.
        Cursor phones = getActivity().getContentResolver().
            query(phoneUri, new String[] {
                Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone.NUMBER, Phone.PHOTO_ID
            }, null, null, Phone.SORT_KEY_PRIMARY);
        if (phones.moveToFirst()) {
            do {
                // The column indexes follow the projection order: 0 name, 1 photo URI, 2 number, 3
                // photo id.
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
        // The adapter is built even when nothing was found, but it is attached only when there is
        // at least one contact.
        contactAdapter = new ContactListAdapter(getActivity(), contacts, this);
        if (contacts != null && contacts.size() > 0) {
            contactsList.setAdapter(contactAdapter);
        }
    }

    private TextWatcher searchWatcher = new ContactsSearchWatcher(this);
}
