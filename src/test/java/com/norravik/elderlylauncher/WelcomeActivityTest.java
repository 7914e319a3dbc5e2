/*
 * Tests the welcome screen, which checks the default home app during setup. Without other setup it
 * stores "home_launcher" true, shows a toast and finishes. openWelcome makes another package the
 * only home app, so the screen stores false and stays open for the other tests. settle steps
 * drawer animations, and the settings screen tests use it too.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

    @Test
    public void defaultHomeAppStoresTrueShowsToastAndCloses() {
        // With no home resolver set up, the screen takes this launcher as the default, stores
        // true, toasts and finishes, all during setup.
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        assertTrue(prefs.getBoolean("home_launcher", false));
        assertEquals(activity.getString(R.string.welcome_set_default_launcher), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Makes another app the default home app, so that the welcome screen stays open. */
    static WelcomeActivity openWelcome() {
        // A home activity in another package, given as the only answer to MAIN/HOME, so the screen
        // finds that another app is the default.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.home";
        other.activityInfo.name = "com.example.home.Home";
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setResolveInfosForIntent(home,
                Collections.singletonList(other));
        return Robolectric.setupActivity(WelcomeActivity.class);
    }

    /** Robolectric draws no animation frames: step the drawer until it settles. */
    static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms cover 960 ms. Each computeScroll advances the drawer's scroll, and
        // idling the main looper lets time pass and runs posted work.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void otherDefaultHomeAppStoresFalseAndStaysOpen() {
        WelcomeActivity activity = openWelcome();
        assertFalse(prefs.getBoolean("home_launcher", true));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsIconStoresFirstStartAndCloses() {
        WelcomeActivity activity = openWelcome();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's menu must hold the settings item.
        assertTrue(toolbar.getMenu().findItem(R.id.action_settings) != null);

        // The icon stores "first_app_start" true, the flag that makes a later launch skip this
        // screen.
        activity.findViewById(R.id.welcomeAct_iV_settings).performClick();
        assertTrue(prefs.getBoolean("first_app_start", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerToggleOpensAndBackOnlyClosesTheDrawer() {
        WelcomeActivity activity = openWelcome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_welcome);
        activity.findViewById(R.id.welcomeAct_drawer_toggle).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back closes the drawer. A second back, with the drawer closed, still leaves
        // this screen open, unlike the settings screen.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
