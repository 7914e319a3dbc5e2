package com.norravik.elderlylauncher.dialog_activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.norravik.elderlylauncher.R;

/**
 * activity showing the settings dialog
 */
public class DialogSettingsActivity extends AppCompatActivity {
    private CheckBox checkBox;
    private SharedPreferences prefs;
    private Button okButton;
    /**
     * Takes the stored value when the activity is created, so leaving without a change keeps it.
     */
    private boolean keepSettingChecked = false;

    //method to initialize views
    private void initViews() {
        //checkbox whose state is saved as settings_dialog preference
        checkBox = findViewById(R.id.dialog_settings_checkBox);
        // Only the last checked value is kept here; it is written to preferences when the activity
        // pauses.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                keepSettingChecked = isChecked;
            }
        });
        checkBox.setChecked(getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getBoolean("settings_dialog", false));

        //button to close dialog
        okButton = findViewById(R.id.dialog_settings_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity triggers onPause, so the setting is also saved when OK is
                // pressed.
                finish();
            }
        });
    }
    //method to save changes
    private void saveSettings() {
        try {
            prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE); //use shared preferences
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("settings_dialog", keepSettingChecked);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings_layout);
        initViews();
    }

    //save changes onPause
    @Override
    protected void onPause() {
        // Saving on every pause also stores the value when the dialog is left some other way than
        // through the OK button.
        saveSettings();
        super.onPause();
    }
}
