/*
 * Shows the privacy policy layout as its own screen; it does nothing beyond inflating that layout.
 */
package com.norravik.elderlylauncher;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
