/*
 * The welcome and settings screens carry the same navigation drawer. select opens the drawer,
 * fires one menu item, waits for the drawer to settle closed and returns the intent that was
 * started; checkMenu runs every item on one screen.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    private static Intent select(Activity activity, int drawerId, int item) {
        DrawerLayout drawer = activity.findViewById(drawerId);
        // Opens the drawer without animation, so it is already open before the item fires.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        // Lets the closing animation finish, so the closed check below sees the final state.
        WelcomeActivityTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity pops the queue, so each select returns only the intent from its
        // own item.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void checkMenu(Activity activity, int drawerId) {
        String packageName = activity.getPackageName();
        Intent share = select(activity, drawerId, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry a store link with the app's own package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + packageName));

        assertEquals("market://details?id=" + packageName, select(activity, drawerId, R.id.nav_rate).getDataString());

        Intent mail = select(activity, drawerId, R.id.nav_mail);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent sendTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", sendTo.getDataString());
        assertEquals(activity.getString(R.string.email_address), sendTo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        assertEquals("http://" + activity.getString(R.string.nav_header_subtitle),
                select(activity, drawerId, R.id.nav_website).getDataString());
        assertEquals(PrivacyPolicy.class.getName(),
                select(activity, drawerId, R.id.nav_privacy_policy).getComponent().getClassName());
    }

    @Test
    public void welcomeAndSettingsDrawerItemsStartTheirIntentsAndClose() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers an activity that handles SENDTO with the mailto scheme, so the mail item has
        // an app to resolve to.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(packageManager).addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(mailApp, filter);

        checkMenu(WelcomeActivityTest.openWelcome(), R.id.drawer_layout_welcome);
        // The settings screen is checked with its own drawer id, since each screen's layout gives
        // the drawer a different id.
        checkMenu(Robolectric.setupActivity(SettingsActivity.class), R.id.drawer_layout_settings);
    }
}
