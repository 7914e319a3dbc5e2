/*
 * Drives the home screen started through Start.launch and checks, through Robolectric's record of
 * started intents, which screens it opens. With empty preferences, launching opens the welcome
 * screen, and each home button opens its own screen. Once "first_app_start" is stored true in
 * "my_prefs", the welcome screen is skipped. The settings button opens a dialog followed by the
 * settings screen until the dialog's box has been ticked and confirmed.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.norravik.elderlylauncher.dialog_activity.DialogSettingsActivity;
import com.norravik.elderlylauncher.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call takes one intent off the activity's queue of started intents, so repeated calls
     * walk through the starts in order. It returns the target class name, or null when nothing
     * more was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsWelcomeAndButtonsStartTheScreens() throws Exception {
        Activity home = Start.launch();
        assertEquals(MainActivity.class, home.getClass());
        // With no flag stored, launching starts the welcome screen at once. Taking it off the
        // queue here keeps it from being read as the first button's start.
        assertEquals(WelcomeActivity.class.getName(), next(home));

        int[] buttons = {R.id.mainAct_btn_phone, R.id.mainAct_btn_contacts, R.id.mainAct_btn_person_add,
                R.id.mainAct_btn_settings};
        Class<?>[] screens = {PhoneActivity.class, ContactsActivity.class, PersonAddActivity.class,
                DialogSettingsActivity.class};
        // Buttons and screens are paired by index: clicking buttons[i] must start screens[i]
        // first.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
        // The settings click, last in the loop, starts two activities: the dialog, taken inside
        // the loop, and then the settings screen, taken here.
        assertEquals(SettingsActivity.class.getName(), next(home));
    }

    @Test
    public void laterStartSkipsWelcomeAndDialogShowsUntilTicked() throws Exception {
        // commit() writes synchronously, so the launch below already sees the flag that the
        // welcome screen's settings icon stores, and it starts nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("first_app_start", true).commit();
        Activity home = Start.launch();
        assertNull(next(home));

        home.findViewById(R.id.mainAct_btn_settings).performClick();
        // Until the tick is stored, every settings click starts the dialog and then the settings
        // screen.
        assertEquals(DialogSettingsActivity.class.getName(), next(home));
        assertEquals(SettingsActivity.class.getName(), next(home));

        ActivityController<DialogSettingsActivity> dialog =
                Robolectric.buildActivity(DialogSettingsActivity.class).setup();
        ((CheckBox) dialog.get().findViewById(R.id.dialog_settings_checkBox)).setChecked(true);
        dialog.get().findViewById(R.id.dialog_settings_ok_btn).performClick();
        assertTrue(dialog.get().isFinishing());
        dialog.pause();

        // Reopened, the dialog shows the stored tick, and OK keeps it.
        ActivityController<DialogSettingsActivity> again =
                Robolectric.buildActivity(DialogSettingsActivity.class).setup();
        assertTrue(((CheckBox) again.get().findViewById(R.id.dialog_settings_checkBox)).isChecked());
        again.get().findViewById(R.id.dialog_settings_ok_btn).performClick();
        again.pause();

        // With the tick stored, the settings click starts only the settings screen, and nothing
        // follows it.
        home.findViewById(R.id.mainAct_btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next(home));
        assertNull(next(home));
    }
}
