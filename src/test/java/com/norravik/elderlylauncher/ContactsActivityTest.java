/*
 * Robolectric tests for ContactsActivity, run against a real contacts provider seeded with three
 * contacts before each test. They read the name and number views after arrow clicks and check the
 * call intent, the delete dialog with its provider rows and toast, and the screen after the
 * contacts permission is denied.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerContacts() {
        // The provider is registered under the contacts authority so that the inserts below and
        // the activity's queries reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addContact("Carl", "333", null);
        addContact("anna", "+49 30#1", null);
        addContact("Bert", "222", null);
    }

    /**
     * Inserts a raw contact with the given account type, takes its id from the last path segment
     * of the returned URI, then adds a name row and a phone row for that id.
     */
    private void addContact(String name, String number, String accountType) {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        long id = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values)
                .getLastPathSegment());
        values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        // The values are reused: RAW_CONTACT_ID stays, and the phone number lands in the same
        // data1 column the display name used, so it replaces the name.
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Joins the two views with a space, for example "Bert 222".
     */
    private static String shown(ContactsActivity activity) {
        return ((TextView) activity.findViewById(R.id.contactsAct_NAME)).getText() + " "
                + ((TextView) activity.findViewById(R.id.contactsAct_NUMBER)).getText();
    }

    private void click(ContactsActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void ownNumberFirstThenArrowsWalkInSortOrderAndWrap() {
        // With an own number stored, the first screen shows it; the arrows then step through the
        // contacts only.
        app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putString("eigene_nummer", "0301234").commit();
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        assertEquals("Name 0301234", shown(activity));

        // The order ignores case: "anna" comes before "Bert", although 'B' sorts before 'a' by
        // code point. The fourth step down wraps from Carl back to anna.
        String[] down = {"anna +49 30#1", "Bert 222", "Carl 333", "anna +49 30#1"};
        for (String expected : down) {
            click(activity, R.id.contactsAct_arrow_DOWN);
            assertEquals(expected, shown(activity));
        }
        String[] up = {"Carl 333", "Bert 222", "anna +49 30#1", "Carl 333"};
        for (String expected : up) {
            click(activity, R.id.contactsAct_arrow_UP);
            assertEquals(expected, shown(activity));
        }

        // The activity is set up while the own number is still stored; the preferences are cleared
        // only afterwards.
        ContactsActivity fresh = Robolectric.setupActivity(ContactsActivity.class);
        app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        // Going up from the start screen wraps to the last contact, Carl.
        click(fresh, R.id.contactsAct_arrow_UP);
        assertEquals("Carl 333", shown(fresh));
    }

    @Test
    public void callStartsActionCallForTheShownContact() throws Exception {
        PhoneActivityTest.grantCallsAndRegisterDialer();
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        // Drains any activity started during setup, so the next read sees only what the call
        // button starts.
        shadowOf(activity).getNextStartedActivity();

        // The start screen shows no contact yet, so the call button starts nothing.
        click(activity, R.id.contactsAct_iV_call_start);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.contactsAct_arrow_DOWN);
        click(activity, R.id.contactsAct_iV_call_start);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is URI-encoded, so the '#' is not taken as the start of a fragment and the
        // whole number survives.
        assertEquals("tel:" + Uri.encode("+49 30#1"), call.getDataString());
    }

    /**
     * Clicks delete, takes the newest dialog and checks its message before returning it.
     */
    private AlertDialog askDelete(ContactsActivity activity) {
        click(activity, R.id.contactsAct_btn_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_contact_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, so the provider and views are updated
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts phone data rows; each addContact call adds one.
     */
    private int phoneRows() {
        try (Cursor cursor = app.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void deleteAsksThenRemovesTheShownContactAndShowsTheNext() {
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        // The start screen shows no contact, so delete opens no dialog.
        click(activity, R.id.contactsAct_btn_delete);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Two steps down from the start screen land on Bert.
        click(activity, R.id.contactsAct_arrow_DOWN);
        click(activity, R.id.contactsAct_arrow_DOWN);
        AlertDialog dialog = askDelete(activity);
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCompoundDrawables()[0]);
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCompoundDrawables()[0]);
        // Cancelling must leave all three phone rows in place.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, phoneRows());

        // Deleting Bert leaves two rows and moves on to the next name in order, Carl.
        press(askDelete(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, phoneRows());
        assertEquals("Carl 333", shown(activity));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_fullscreen_text);
        assertEquals(activity.getString(R.string.delete_contact_confirmed), toast.getText().toString());

        // Carl is the last contact now: deleting it wraps to the first.
        press(askDelete(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, phoneRows());
        assertEquals("anna +49 30#1", shown(activity));
    }

    @Test
    public void deleteRemovesOnlyTheShownContactWhenItsContactIdIsNotItsRawContactId() {
        // The second anna, from another account, joins the first one's contact: Dora is then raw
        // contact 5 in contact 4, and Emil raw contact 6 in contact 5.
        addContact("anna", "444", "other.account");
        addContact("Dora", "555", null);
        addContact("Emil", "666", null);
        // Up from the start screen wraps to Emil, the last name in order; a second step up reaches
        // Dora.
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        click(activity, R.id.contactsAct_arrow_UP);
        click(activity, R.id.contactsAct_arrow_UP);
        assertEquals("Dora 555", shown(activity));

        // Had the delete used Dora's raw contact id as a contact id, it would have hit Emil; five
        // rows left, with Emil shown next, prove only Dora went.
        press(askDelete(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, phoneRows());
        assertEquals("Emil 666", shown(activity));
    }

    @Test
    public void deniedReadContactsHidesArrowsAndCallAndCancelCloses() {
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        // The permission result is fed to the activity directly as denied, for request code 102.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        for (int id : new int[]{R.id.contactsAct_arrow_UP, R.id.contactsAct_arrow_DOWN, R.id.contactsAct_iV_call_start}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // Cancel still finishes the activity while the other controls are hidden.
        click(activity, R.id.contactsAct_iV_cancel);
        assertTrue(activity.isFinishing());
    }
}
