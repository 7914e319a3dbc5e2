/*
 * Tests the dialer screen. Digit keys build the number, backspace drops the last character, and
 * the call key starts ACTION_CALL with a tel: URI. A call needs CALL_PHONE granted and an activity
 * that answers ACTION_CALL, which grantCallsAndRegisterDialer sets up on Robolectric's shadows
 * before the activity starts. Without the grant the screen requests the permission when it starts.
 * A denial hides the call key, and hardware keys are swallowed, so only cancel closes the screen.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {

    /** Grants CALL_PHONE and installs a dialer that handles ACTION_CALL for tel: URIs. */
    static void grantCallsAndRegisterDialer() throws Exception {
        // This must run before the activity is set up, because without the grant the screen
        // requests the permission during setup.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Call");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addDataScheme("tel");
        // Implicit activity starts carry CATEGORY_DEFAULT, so a filter lacking it would not match
        // the call intent.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    @Test
    public void keysBuildTheNumberAndCallStartsEncodedTelUri() throws Exception {
        grantCallsAndRegisterDialer();
        PhoneActivity activity = Robolectric.setupActivity(PhoneActivity.class);
        // Keys 1, #, 0 and 5, then backspace, leave "1#0".
        for (int id : new int[]{R.id.phoneAct_number_1, R.id.phoneAct_number_raute,
                R.id.phoneAct_number_0, R.id.phoneAct_number_5, R.id.phoneAct_backspace}) {
            activity.findViewById(id).performClick();
        }
        assertEquals("1#0", ((TextView) activity.findViewById(R.id.phoneAct_tV_number)).getText().toString());

        activity.findViewById(R.id.phoneAct_iV_call_start).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The '#' is percent-encoded as %23, because a bare '#' would begin a URI fragment: "1#0"
        // becomes "tel:1%230".
        assertEquals("tel:1%230", call.getDataString());
    }

    @Test
    public void deniedCallPermissionHidesCallKeysAreSwallowedAndCancelCloses() {
        PhoneActivity activity = Robolectric.setupActivity(PhoneActivity.class);
        // Without the grant, setup starts the system permission request, which Robolectric records
        // as an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.phoneAct_iV_call_start).getVisibility());
        activity.findViewById(R.id.phoneAct_number_1).performClick();
        activity.findViewById(R.id.phoneAct_iV_call_start).performClick();
        // The call key, hidden but clicked anyway with a digit typed, starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // onKeyDown returns true for volume-up and back, marking both as handled, so back does not
        // finish the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.phoneAct_iV_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
