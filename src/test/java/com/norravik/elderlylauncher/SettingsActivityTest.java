/*
 * Tests the settings screen. Fields and boxes are written to "my_prefs" when the activity pauses
 * and read back when a new one starts. The volume seek bar drives the ring stream, the shortcut
 * rows start system Settings intents, and back closes the drawer before leaving. The helpers set
 * and read views by id, and the assertions read the stored keys by name, so renaming a key on
 * either side breaks them.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * This opens the same file and mode that the activity writes, so the test sees exactly what
     * was stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

    private static void type(SettingsActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean ticked(SettingsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void settingsAreSavedOnPauseAndShownAgain() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // The emergency number layout starts hidden and appears once the emergency box is ticked.
        assertEquals(View.GONE, activity.findViewById(R.id.settingsAct_emergencyLayout).getVisibility());
        type(activity, R.id.settingsAct_ownPhoneNumberEdit, "0301234");
        type(activity, R.id.settingsAct_emergencyNumbersEdit_2, "112");
        activity.findViewById(R.id.settingsAct_emergencyCheckBox).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsAct_emergencyLayout).getVisibility());
        activity.findViewById(R.id.settingsAct_whatsappCheckBox).performClick();
        activity.findViewById(R.id.settingsAct_cameraGalleryCheckBox).performClick();
        // Storing happens on pause, as the next test shows, so ending the lifecycle writes every
        // value before prefs is read.
        controller.pause().stop().destroy();

        assertEquals("0301234", prefs.getString("eigene_nummer", null));
        // The untouched first emergency field is stored as an empty string, not left absent.
        assertEquals("", prefs.getString("notruf_nr_1", null));
        assertEquals("112", prefs.getString("notruf_nr_2", null));
        // With one emergency number given, both "notruf_nummer" and "notruf_aktiv" are stored
        // true.
        assertTrue(prefs.getBoolean("notruf_nummer", false));
        assertTrue(prefs.getBoolean("notruf_aktiv", false));
        assertTrue(prefs.getBoolean("whatsapp", false));
        assertTrue(prefs.getBoolean("camera_and_gallery", false));
        // "custom" is false because its box stayed unticked. "more_apps" is true with two app
        // boxes ticked, while the next test shows it false with none ticked.
        assertFalse(prefs.getBoolean("custom", true));
        assertTrue(prefs.getBoolean("more_apps", false));

        // A fresh activity shows the stored values again, including the emergency layout opened by
        // the stored tick.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("0301234", text(again, R.id.settingsAct_ownPhoneNumberEdit));
        assertEquals("112", text(again, R.id.settingsAct_emergencyNumbersEdit_2));
        assertTrue(ticked(again, R.id.settingsAct_emergencyCheckBox));
        assertEquals(View.VISIBLE, again.findViewById(R.id.settingsAct_emergencyLayout).getVisibility());
        assertTrue(ticked(again, R.id.settingsAct_whatsappCheckBox));
        assertTrue(ticked(again, R.id.settingsAct_cameraGalleryCheckBox));
        assertFalse(ticked(again, R.id.settingsAct_customAppCheckBox));
    }

    @Test
    public void emergencyTickedWithoutNumbersIsStoredOffAndMoreAppsFollowsTheTicks() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // The emergency box is ticked with both numbers empty, and WhatsApp is ticked and then
        // unticked, so in the end no app box is ticked.
        activity.findViewById(R.id.settingsAct_emergencyCheckBox).performClick();
        activity.findViewById(R.id.settingsAct_whatsappCheckBox).performClick();
        activity.findViewById(R.id.settingsAct_whatsappCheckBox).performClick();
        controller.pause();
        // An emergency tick without any number is stored as off.
        assertFalse(prefs.getBoolean("notruf_aktiv", true));
        assertFalse(prefs.getBoolean("notruf_nummer", true));
        assertFalse(prefs.getBoolean("more_apps", true));

        // After resume the box shows the stored off state, not the tick made before the pause.
        controller.resume();
        assertFalse(ticked(activity, R.id.settingsAct_emergencyCheckBox));
    }

    @Test
    public void draggingTheSeekBarSetsPercentAndRingVolume() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        SeekBar bar = activity.findViewById(R.id.settingsAct_volumeSeekBar);
        // Setup has laid the bar out; the touch positions below depend on its width and height.
        assertTrue(bar.getWidth() > 0);
        // The volume starts at max, so a drag from the right end to the middle must lower it.
        audio.setStreamVolume(AudioManager.STREAM_RING, max, 0);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The bar is pressed near its right end, dragged to the middle and released, so progress
        // ends strictly between 0 and max.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));

        // The bar's range equals the ring stream's maximum, and its progress becomes the ring
        // volume. The label uses integer division: progress 3 with max 7 gives 300 / 7 = 42, shown
        // as "42 %".
        assertEquals(max, bar.getMax());
        int progress = bar.getProgress();
        assertTrue(progress > 0 && progress < max);
        assertEquals(progress, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(progress * 100 / max + " %", text(activity, R.id.settingsAct_txtPercentVolume));
    }

    @Test
    public void systemShortcutsStartTheirSettingsAndPlayStoreRowLaunchesTheStore() {
        // This makes com.android.vending a launchable package labelled "Store", so the store row
        // shows that label and an icon.
        InstalledAppsListActivityTest.installLaunchable("com.android.vending", "Store");
        PackageInfo store = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.android.vending");
        store.applicationInfo.nonLocalizedLabel = "Store";

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Store", text(activity, R.id.settingsAct_txt_googlePlay));
        assertNotNull(((ImageView) activity.findViewById(R.id.settingsAct_image_googlePlay)).getDrawable());

        // Rows and actions are paired by index: each row click must start an intent with
        // actions[i].
        int[] rows = {R.id.settingsAct_generalDeviceSettings, R.id.settingsAct_soundSettingsHead,
                R.id.settingsAct_layout_homeLauncher, R.id.settingsAct_layout_location,
                R.id.settingsAct_layout_screenLock};
        String[] actions = {Settings.ACTION_SETTINGS, Settings.ACTION_SOUND_SETTINGS, Settings.ACTION_HOME_SETTINGS,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_SECURITY_SETTINGS};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
        }
        // The store row starts an intent for the com.android.vending package; only the package is
        // checked.
        activity.findViewById(R.id.settingsAct_layout_googlePlay).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", launch.getComponent().getPackageName());
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeaves() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_settings);
        // Robolectric draws no animation frames, so the drawer is stepped by hand until it is
        // fully open.
        activity.findViewById(R.id.settingsAct_drawer_toggle).performClick();
        WelcomeActivityTest.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back only closes the open drawer; the second back finishes the screen.
        activity.onBackPressed();
        WelcomeActivityTest.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
