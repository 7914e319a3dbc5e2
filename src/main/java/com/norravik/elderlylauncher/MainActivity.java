package com.norravik.elderlylauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norravik.elderlylauncher.dialog_activity.DialogSettingsActivity;

/**
 * Home screen and launcher entry: one large button each for the dial pad, the contacts, add
 * contact and the settings. A first start ("first_app_start" not yet stored) shows the welcome
 * screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.mainAct_btn_phone).setOnClickListener(this);
        findViewById(R.id.mainAct_btn_contacts).setOnClickListener(this);
        findViewById(R.id.mainAct_btn_person_add).setOnClickListener(this);
        findViewById(R.id.mainAct_btn_settings).setOnClickListener(this);

        prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("first_app_start", false)) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainAct_btn_phone:
                startActivity(new Intent(this, PhoneActivity.class));
                break;
            case R.id.mainAct_btn_contacts:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.mainAct_btn_person_add:
                startActivity(new Intent(this, PersonAddActivity.class));
                break;
            case R.id.mainAct_btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                // The dialog shows over the settings until its tick box was saved.
                if (!prefs.getBoolean("settings_dialog", false)) {
                    startActivity(new Intent(this, DialogSettingsActivity.class));
                }
                break;
        }
    }
}
