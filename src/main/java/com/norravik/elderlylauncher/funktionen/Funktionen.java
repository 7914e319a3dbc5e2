package com.norravik.elderlylauncher.funktionen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * class with helper methods
 */
public class Funktionen extends AppCompatActivity {
    /**
     * method to vibrate phone
     * @param milliseconds milliseconds as long
     * @param context context of activity as Context
     */
    public void vibrate(long milliseconds, Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // getSystemService returns null when the device has no vibrator service.
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * method to restart Activity
     * @param context Context used to start the activity
     * @param activity activity whose class is started
     */
    public void restartActivity(Context context, Activity activity) {
        try {
            // Starts a new instance of the same activity class; the running instance is not
            // finished here.
            Intent intent = new Intent(context, activity.getClass());
            context.startActivity(intent);
        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * method to start fading animation / activate fadeAnimation
     * @param view View to start animation on
     * @param turn_on boolean - TRUE if animation should be turned on
     */
    public void fadeAnimation(View view, boolean turn_on) {
        if (view != null) {
            try {
                if (turn_on) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(1000); //one second per fade
                    // With one-second fades this runs about 100000 seconds, close to 28 hours.
                    // Each repeat restarts from fully transparent, so the view blinks instead of
                    // fading back out.
                    alphaAnimation.setRepeatCount(100000);
                    view.startAnimation(alphaAnimation); //start fade animation on view
                } else {
                    // Stops the blinking started above and leaves the view fully visible.
                    view.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
