/*
 * Runs helper methods that ContactsActivity offers: the vibration an arrow click triggers,
 * restartActivity starting the same class again, and fadeAnimation starting and then clearing a
 * repeated fade on a view.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunktionenTest {

    @Test
    public void vibrateRestartAndFadeAnimation() {
        ContactsActivity activity = Robolectric.setupActivity(ContactsActivity.class);
        // Drains the start queue, so the next started activity read below is the one from
        // restartActivity.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.contactsAct_arrow_DOWN).performClick();
        assertEquals(60L, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

        activity.restartActivity(activity, activity);
        assertEquals(ContactsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View name = activity.findViewById(R.id.contactsAct_NAME);
        activity.fadeAnimation(name, true);
        Animation fade = name.getAnimation();
        assertEquals(1000L, fade.getDuration());
        // With 1000 ms a cycle and 100000 repeats, the fade runs about 100000 s, roughly 28 hours,
        // unless it is cleared.
        assertEquals(100000, fade.getRepeatCount());
        // Passing false removes the animation from the view, so getAnimation returns null.
        activity.fadeAnimation(name, false);
        assertNull(name.getAnimation());
    }
}
