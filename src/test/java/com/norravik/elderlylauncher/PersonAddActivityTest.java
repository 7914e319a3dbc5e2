/*
 * Tests the add-person screen. A name is typed on a letter grid and a number on a number grid,
 * with keys pressed by their child index, and the result is saved as a contact. ContactsProvider,
 * registered before each test, serves the contacts authority, so a saved contact can be read back
 * through the content resolver and through ContactsActivity. The first check moves from name to
 * number and the second saves. An empty name does nothing, a repeated check before closing saves
 * nothing more, and a denied permission hides the save controls.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonAddActivityTest {

    @Before
    public void registerContacts() {
        // This must run before any activity is set up, so that inserts and queries on
        // ContactsContract.AUTHORITY reach the SQLite tables of ContactsProvider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Positions are child indices in the grid's layout, so changing the order of the keys changes
     * which keys these numbers press.
     */
    private static void press(PersonAddActivity activity, int grid, int... positions) {
        for (int position : positions) {
            ((ViewGroup) activity.findViewById(grid)).getChildAt(position).performClick();
        }
    }

    private static String text(PersonAddActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typesNameAndNumberSavesTheContactAndCloses() throws Exception {
        PersonAddActivity activity = Robolectric.setupActivity(PersonAddActivity.class);
        int letters = R.id.personAddAct_grid_keyboard;
        // space first is ignored; A N N space B Ö backspace
        press(activity, letters, 31, 0, 13, 13, 31, 1, 27);
        // After the presses the name reads "ANN BÖ", because the leading space was never added.
        // The backspace then removes the last letter and leaves "ANN B".
        activity.findViewById(R.id.personAddAct_backspace).performClick();
        assertEquals("ANN B", text(activity, R.id.personAddAct_tV_nameInput));

        // With a name present, the first check switches from the letter grid to the number grid
        // without saving, so no toast has been shown yet.
        activity.findViewById(R.id.personAddAct_iV_check).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personAddAct_grid_keys_number).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(letters).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // + 1 2 # 0 * 9 and a blank key that types nothing
        press(activity, R.id.personAddAct_grid_keys_number, 12, 0, 1, 13, 10, 14, 8, 9);
        // The blank key at position 9 adds nothing to the number.
        assertEquals("+12#0*9", text(activity, R.id.personAddAct_tV_numberInput));
        activity.findViewById(R.id.personAddAct_iV_check).performClick();

        // The saved toast carries its own view, so its text is read from that view's text field.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_fullscreen_text);
        assertEquals(activity.getString(R.string.toast_person_saved), toast.getText().toString());
        // Saving does not close the screen at once; it closes only later.
        assertFalse(activity.isFinishing());
        // A second check while the screen waits to close saves nothing more.
        activity.findViewById(R.id.personAddAct_iV_check).performClick();
        // Exactly one phone row exists even though check was pressed twice after the number was
        // typed.
        try (Cursor rows = activity.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        // After a 4000 ms sleep the delayed close has happened.
        Thread.sleep(4000);
        assertTrue(activity.isFinishing());

        ContactsActivity contacts = Robolectric.setupActivity(ContactsActivity.class);
        // One press of the down arrow brings the saved contact into the name and number fields.
        contacts.findViewById(R.id.contactsAct_arrow_DOWN).performClick();
        assertEquals("ANN B", ((TextView) contacts.findViewById(R.id.contactsAct_NAME)).getText().toString());
        assertEquals("+12#0*9", ((TextView) contacts.findViewById(R.id.contactsAct_NUMBER)).getText().toString());
    }

    @Test
    public void checkWithEmptyNameDoesNothingAndDenialHidesSave() {
        PersonAddActivity activity = Robolectric.setupActivity(PersonAddActivity.class);
        // With an empty name, check stays on the letters: the number grid is still invisible and
        // no toast appears.
        activity.findViewById(R.id.personAddAct_iV_check).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.personAddAct_grid_keys_number).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // The result is handed straight to the activity as a denial of WRITE_CONTACTS. After it,
        // both the check icon and the save label are invisible.
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.personAddAct_iV_check).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.personAddAct_txtV_save).getVisibility());
    }
}
