// Stand-in for the phone's own contacts (com.android.contacts), call log (call_log) and media
// store (media) providers, which the host lacks: one small provider over an in-memory SQLite
// database, registered for each of the three authorities by the tests and the start. It serves
// only the URIs and columns that the app uses, and asks READ_CALL_LOG of a call log reader;
// selections, their arguments and sort orders go to SQLite as given.
package phoneproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class PhoneProvider extends ContentProvider {
    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT,"
                    + " account_name TEXT, display_name TEXT, starred INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 TEXT, data15 BLOB)",
            // A phone row with its contact's name and photo, as Phone.CONTENT_URI serves it.
            "CREATE VIEW phones AS SELECT d._id AS _id, d.data1 AS data1, r.display_name AS"
                    + " display_name, r.display_name COLLATE NOCASE AS sort_key, p._id AS photo_id, CASE WHEN"
                    + " p._id IS NULL THEN NULL ELSE 'content://com.android.contacts/data/' || p._id"
                    + " END AS photo_uri FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " LEFT JOIN data p ON p.raw_contact_id = r._id AND p.mimetype = '"
                    + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' WHERE d.mimetype = '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
                    + " date INTEGER, duration INTEGER)",
            "CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table or view behind a URI. */
    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.equals("/data/phones")) return "phones";
        if (path.equals("/data")) return "data";
        if (path.equals("/raw_contacts") || path.equals("/contacts")) return "raw_contacts";
        if (path.equals("/calls")) return "calls";
        if (path.startsWith("/external/images/media")) return "images";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** A URI that ends in an id, such as media/external/images/media/5, selects that row. */
    private static boolean endsInId(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    private static String where(Uri uri, String selection) {
        return endsInId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return endsInId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // As on the phone, the call log is read only with READ_CALL_LOG.
        if (table(uri).equals("calls")) {
            getContext().enforceCallingOrSelfPermission(android.Manifest.permission.READ_CALL_LOG, null);
        }
        return db.query(table(uri), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        // A structured name row names its raw contact, as the contacts provider aggregates it.
        if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(
                values.getAsString(ContactsContract.Data.MIMETYPE))) {
            db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?", new Object[]{
                    values.getAsString(ContactsContract.Data.DATA1),
                    values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app deletes nothing");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
