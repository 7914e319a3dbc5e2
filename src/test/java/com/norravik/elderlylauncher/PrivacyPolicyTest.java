/*
 * Checks that the privacy policy screen shows its text, reached as the first child of the content
 * view's first child.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void showsThePolicyText() {
        PrivacyPolicy activity = Robolectric.setupActivity(PrivacyPolicy.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View scroll = content.getChildAt(0);
        // This cast depends on the layout: a scroll container directly under the content view
        // holding the text view as its first child.
        TextView text = (TextView) ((ViewGroup) scroll).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Privacy policy"));
        assertTrue(text.isShown());
    }
}
