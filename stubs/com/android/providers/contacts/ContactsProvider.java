package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Stand-in for the phone's contacts provider (authority ContactsContract.AUTHORITY), which
 * Robolectric does not have. It keeps raw contacts and their data rows in SQLite and serves only
 * what the launcher calls: the phone rows with their display names, raw contacts looked up by
 * display name, inserts of raw contacts and of name and phone data rows (applyBatch is the default
 * one, which resolves back references), and deletes of data rows, raw contacts and contacts. A
 * contact here has ids of its own: a named raw contact joins the contact of a raw contact with
 * the same name from another account, else it gets a new one, and deleting a contact deletes its
 * raw contacts. Register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int PHONES = 3;
    private static final int CONTACTS = 4;
    private static final String PHONE_ROWS =
            "data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
        matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT, display_name TEXT,"
                        + " sort_key TEXT COLLATE NOCASE, contact_id INTEGER)");
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT, data1 TEXT, data2 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return db.query(PHONE_ROWS, projection,
                        DatabaseUtils.concatenateWhere("mimetype = ?", selection),
                        DatabaseUtils.appendSelectionArgs(new String[]{Phone.CONTENT_ITEM_TYPE},
                                selectionArgs == null ? new String[0] : selectionArgs),
                        null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", "account_type", values));
            case DATA:
                long id = db.insertOrThrow("data", null, values);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                    // The display name and sort key of a raw contact come from its name row.
                    ContentValues name = new ContentValues();
                    name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
                    name.put("sort_key", values.getAsString(StructuredName.DISPLAY_NAME));
                    name.put("contact_id", aggregate(db, values.getAsString("raw_contact_id"),
                            values.getAsString(StructuredName.DISPLAY_NAME)));
                    db.update("raw_contacts", name, "_id = ?",
                            new String[]{values.getAsString("raw_contact_id")});
                }
                return ContentUris.withAppendedId(uri, id);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The contact that a raw contact so named joins: that of the same name from another account, or a new one. */
    private static long aggregate(SQLiteDatabase db, String rawContactId, String displayName) {
        try (Cursor same = db.rawQuery("SELECT a.contact_id FROM raw_contacts a, raw_contacts b"
                + " WHERE b._id = ? AND a._id != b._id AND a.display_name = ? AND a.contact_id IS NOT NULL"
                + " AND (a.account_type IS NOT b.account_type OR a.account_name IS NOT b.account_name)",
                new String[]{rawContactId, displayName})) {
            return same.moveToFirst() ? same.getLong(0) : db.insertOrThrow("contacts", "_id", new ContentValues());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (matcher.match(uri)) {
            case RAW_CONTACTS:
                return db.delete("raw_contacts", selection, selectionArgs);
            case CONTACTS:
                db.delete("raw_contacts", "contact_id IN (SELECT _id FROM contacts WHERE " + selection + ")",
                        selectionArgs);
                return db.delete("contacts", selection, selectionArgs);
            case DATA:
                return db.delete("data", selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The launcher updates no contact");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
