/*
 * Lets the user edit the launcher's stored settings and opens system settings screens, the Play
 * Store and a drawer of share, rate, mail, website and privacy links. The settings are the user's
 * own phone number, up to three emergency numbers, an emergency switch and three app check boxes.
 * Values go from the "my_prefs" SharedPreferences file into the views in onResume and back out in
 * onPause. In between, check box listeners copy each box into a boolean field, and saveSettings
 * writes those fields rather than reading the boxes. A seek bar sets the ring stream volume
 * through AudioManager, while the hardware volume keys are swallowed.
 */
package com.norravik.elderlylauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

/**
 * Acts as its own listener for the seek bar, view clicks, drawer items and the whatsapp, camera
 * and custom check boxes; the emergency box's checked change and the custom box's click get
 * separate anonymous listeners in initViews.
 */
public class SettingsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox emergencyCheckBox;
    private CheckBox whatsappCheckBox;
    private CheckBox cameraGalleryCheckBox;
    private CheckBox customAppCheckBox;

    private LinearLayout screenLockLayout;
    private LinearLayout locationLayout;
    private LinearLayout homeLauncherLayout;
    private LinearLayout googlePlayLayout;
    private ImageView googlePlayImage;

    private ConstraintLayout emergencyLayout;

    private EditText ownPhoneNumberEdit;
    private EditText emergencyNumberEdit1;
    private EditText emergencyNumberEdit2;
    private EditText emergencyNumberEdit3;

    private TextView volumePercentText;
    private TextView soundSettingsHeadText;
    private TextView generalSettingsText;

    private ImageView drawerToggleImage;

    private DrawerLayout drawerLayout;

    private SharedPreferences sharedPreferences;

    /**
     * Follows the emergency check box through its listener; saveSettings clears it when all three
     * number fields are empty.
     */
    private boolean emergencyActive;
    private SeekBar volumeSeekBar;
    /**
     * Highest ring stream volume step, read in initViews; it becomes the seek bar's max when a
     * drag starts and is the divisor for the percent label.
     */
    private int maxVolume;
    /**
     * True when at least one emergency number field is non-empty; recomputed on every save.
     */
    private boolean emergencyNumbersSet;
    private boolean whatsappEnabled;
    private boolean cameraGalleryEnabled;
    private boolean customAppEnabled;
    /**
     * True when any of the three app check boxes is checked; stored under "more_apps", but
     * loadSettings does not read it back, since it is recalculated from the boxes.
     */
    private boolean moreAppsEnabled;

    public SettingsActivity() {
        emergencyActive = false;
        emergencyNumbersSet = false;
        whatsappEnabled = false;
        cameraGalleryEnabled = false;
        customAppEnabled = false;
        moreAppsEnabled = false;
    }

    /**
     * Copies stored values into the views and needs initViews to have run first. Calling
     * setChecked fires the check box listeners, so the emergency panel's visibility and the
     * whatsapp, camera and custom flags follow the stored values with no further code. Missing
     * keys give empty text and unchecked boxes.
     */
    private void loadSettings() {

        try {

            sharedPreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            ownPhoneNumberEdit.setText(sharedPreferences.getString("eigene_nummer", ""));
            emergencyNumberEdit1.setText(sharedPreferences.getString("notruf_nr_1", ""));
            emergencyNumberEdit2.setText(sharedPreferences.getString("notruf_nr_2", ""));
            emergencyNumberEdit3.setText(sharedPreferences.getString("notruf_nr_3", ""));

            emergencyActive = sharedPreferences.getBoolean("notruf_aktiv", false);
            if (emergencyActive) {
                emergencyCheckBox.setChecked(true);

            } else {
                emergencyCheckBox.setChecked(false);
            }

            // Held only in the field; the next save recomputes it from the text fields.
            emergencyNumbersSet = sharedPreferences.getBoolean("notruf_nummer", false);
            whatsappCheckBox.setChecked(sharedPreferences.getBoolean("whatsapp", false));

            cameraGalleryCheckBox.setChecked(sharedPreferences.getBoolean("camera_and_gallery", false));

            customAppCheckBox.setChecked(sharedPreferences.getBoolean("custom", false));

        } catch (Exception ex) {
            // The failure is only logged; views after the failing step keep their previous state.
            ex.printStackTrace();
        }

    }

    /**
     * Starts InstalledAppsListActivity with a marker extra under the key "100"; it is reached only
     * from a click on the custom check box while customAppEnabled is true.
     */
    private void openAppList() {

        Intent installedAppsIntent = new Intent(SettingsActivity.this, InstalledAppsListActivity.class);
        installedAppsIntent.putExtra("100", "coming from settings");
        startActivity(installedAppsIntent);

    }

    /**
     * Writes the text fields as they stand plus the flags held in fields, then commits with apply,
     * so onPause does not wait on disk.
     */
    private void saveSettings() {

        try {
            sharedPreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("eigene_nummer", ownPhoneNumberEdit.getText().toString());
            editor.putString("notruf_nr_1", emergencyNumberEdit1.getText().toString());
            editor.putString("notruf_nr_2", emergencyNumberEdit2.getText().toString());
            editor.putString("notruf_nr_3", emergencyNumberEdit3.getText().toString());

            // Example: numbers "", "112", "" give emergencyNumbersSet true; three empty fields
            // give false.
            if (!emergencyNumberEdit1.getText().toString().isEmpty() || !emergencyNumberEdit2.getText().toString().isEmpty() || !emergencyNumberEdit3.getText().toString().isEmpty()) {
                emergencyNumbersSet = true;

            } else {
                emergencyNumbersSet = false;
            }

            // The switch is stored as on only if it was on and at least one number exists. A
            // checked box with three empty fields saves false, so the next onResume unchecks the
            // box and hides the panel.
            if (emergencyActive && (!emergencyNumberEdit1.getText().toString().isEmpty() || !emergencyNumberEdit2.getText().toString().isEmpty() || !emergencyNumberEdit3.getText().toString().isEmpty())) {
                emergencyActive = true;

            } else {
                emergencyActive = false;
            }

            editor.putBoolean("notruf_aktiv", emergencyActive);
            editor.putBoolean("notruf_nummer", emergencyNumbersSet);
            // The four app flags come from onCheckedChanged, not from reading the boxes here.
            editor.putBoolean("more_apps", moreAppsEnabled);
            editor.putBoolean("whatsapp", whatsappEnabled);
            editor.putBoolean("camera_and_gallery", cameraGalleryEnabled);
            editor.putBoolean("custom", customAppEnabled);

            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Turns a seek bar step into a whole percent of maxVolume with integer division: with
     * maxVolume 7, progress 3 gives 300 / 7 = 42, shown as "42 %".
     */
    private void updateVolumePercent(int progress) {
        int percent = (progress * 100) / maxVolume;
        String percentString = String.valueOf(percent) + " %";
        volumePercentText.setText(percentString);
    }

    private void openDrawer() {//opens navigation drawer

        // Does nothing when the drawer layout view was not found.
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }//end

    private void openGeneralSettings() {//starts system general settings

        // If starting the screen throws, for example because no activity handles the action, the
        // pref_no_settings_activity toast is shown; the location, security, sound and home openers
        // follow the same pattern.
        try {
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(settingsIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, R.string.pref_no_settings_activity,
                    Toast.LENGTH_LONG).show();
        }

    }//end

    private void openLocationSettings() {//starts system location settings

        try {
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(settingsIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, R.string.pref_no_settings_activity,
                    Toast.LENGTH_LONG).show();
        }

    }//end

    private void openSecuritySettings() {//starts system security settings

        try {
            Intent securityIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            startActivityForResult(securityIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, R.string.pref_no_settings_activity,
                    Toast.LENGTH_LONG).show();
        }
    }//end

    private void openSoundSettings() {//starts system sound settings

        try {
            Intent soundIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
            startActivityForResult(soundIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, R.string.pref_no_settings_activity,
                    Toast.LENGTH_LONG).show();
        }
    }//end

    private void openHomeSettings() {

        try {
            Intent homeSettingsIntent;
            // ACTION_HOME_SETTINGS exists from Lollipop on; older systems get the general settings
            // screen instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                homeSettingsIntent = new Intent(Settings.ACTION_HOME_SETTINGS);

            } else {
                homeSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
            }

            startActivityForResult(homeSettingsIntent, 0);//starts home settings

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, R.string.pref_no_settings_activity,
                    Toast.LENGTH_LONG).show();
        }
    }//end

    /**
     * Scans every installed package that has a launch intent for a name containing "vending",
     * takes its icon and, as a side effect, writes its label into the Play Store text view. With
     * several matches the last one wins; with none it returns null and the text keeps its layout
     * value.
     */
    private Drawable loadPlayStoreIcon() {//sets play store icon with label to launch Play Store

        Drawable playStoreIcon = null;

        List<PackageInfo> packagesInfoList = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packagesInfoList.size(); i++) {
            PackageInfo packageInfo = packagesInfoList.get(i);
            String packageName = packageInfo.applicationInfo.packageName;

            // Packages without a launcher entry are skipped before the name test.
            if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                if (packageName.contains("vending")) {
                    String label = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                    playStoreIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());//Play Store icon
                    TextView textView = findViewById(R.id.settingsAct_txt_googlePlay);
                    textView.setText(label);
                }
            }
        }
        return playStoreIcon;
    }

    /**
     * Looks up every view and wires its listeners; it must run after setContentView and before
     * loadSettings, which writes into these views.
     */
    private void initViews() {//initializes the views

        drawerLayout = findViewById(R.id.drawer_layout_settings);

        drawerToggleImage = findViewById(R.id.settingsAct_drawer_toggle);
        drawerToggleImage.setOnClickListener(this);

        googlePlayImage = findViewById(R.id.settingsAct_image_googlePlay);
        // When no Play Store was found, null is passed and the image stays empty.
        googlePlayImage.setImageDrawable(loadPlayStoreIcon());//sets the Play Store icon with label

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ownPhoneNumberEdit = findViewById(R.id.settingsAct_ownPhoneNumberEdit);
        emergencyNumberEdit1 = findViewById(R.id.settingsAct_emergencyNumbersEdit_1);
        emergencyNumberEdit2 = findViewById(R.id.settingsAct_emergencyNumbersEdit_2);
        emergencyNumberEdit3 = findViewById(R.id.settingsAct_emergencyNumbersEdit_3);

        volumeSeekBar = findViewById(R.id.settingsAct_volumeSeekBar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        AudioManager ringAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // If the audio service is unavailable, maxVolume keeps its default of 0.
        if (ringAudioManager != null) {//maximum ringtone volume for the seek bar
            maxVolume = ringAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        }

        volumePercentText = findViewById(R.id.settingsAct_txtPercentVolume);

        soundSettingsHeadText = findViewById(R.id.settingsAct_soundSettingsHead);
        soundSettingsHeadText.setOnClickListener(this);

        generalSettingsText = findViewById(R.id.settingsAct_generalDeviceSettings);
        generalSettingsText.setOnClickListener(this);

        screenLockLayout = findViewById(R.id.settingsAct_layout_screenLock);
        screenLockLayout.setOnClickListener(this);

        locationLayout = findViewById(R.id.settingsAct_layout_location);
        locationLayout.setOnClickListener(this);

        homeLauncherLayout = findViewById(R.id.settingsAct_layout_homeLauncher);
        homeLauncherLayout.setOnClickListener(this);

        googlePlayLayout = findViewById(R.id.settingsAct_layout_googlePlay);
        googlePlayLayout.setOnClickListener(this);

        emergencyLayout = findViewById(R.id.settingsAct_emergencyLayout);
        // Hidden until the emergency box is checked; loadSettings can reveal it through the
        // listener below.
        emergencyLayout.setVisibility(View.GONE);

        whatsappCheckBox = findViewById(R.id.settingsAct_whatsappCheckBox);
        whatsappCheckBox.setOnCheckedChangeListener(this);

        cameraGalleryCheckBox = findViewById(R.id.settingsAct_cameraGalleryCheckBox);
        cameraGalleryCheckBox.setOnCheckedChangeListener(this);

        customAppCheckBox = findViewById(R.id.settingsAct_customAppCheckBox);
        customAppCheckBox.setOnCheckedChangeListener(this);

        // A click arrives after the box has toggled and onCheckedChanged has updated
        // customAppEnabled, so the app list opens only when the box becomes checked.
        customAppCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customAppEnabled) {
                    openAppList();
                }

            }
        });

        emergencyCheckBox = findViewById(R.id.settingsAct_emergencyCheckBox);
        // Kept apart from the shared onCheckedChanged because it also shows or hides the emergency
        // number panel.
        emergencyCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    emergencyLayout.setVisibility(View.VISIBLE);
                    emergencyActive = true;

                } else {
                    emergencyLayout.setVisibility(View.GONE);
                    emergencyActive = false;
                }

            }
        });


    }

    /**
     * Opens a chooser of email apps addressed to the given recipients; when no app handles mailto,
     * nothing happens and no message is shown.
     */
    public void sendEmail(String[] recipients, String subject) {

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.menu_mail)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }//end


    /**
     * Runs the action for the tapped drawer item, then closes the drawer in every case; returning
     * true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_rate) {
            openPlayStoreRating();

        } else if (id == R.id.nav_mail) {
            sendEmail(new String[] {getResources().getString(R.string.email_address)},
                    getResources().getString(R.string.app_name));

        } else if (id == R.id.nav_website) {
            openWebsite();

        } else if (id == R.id.nav_privacy_policy) {
            openPrivacyPolicy();
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens this package's store page through the market scheme; a failure, such as no app for
     * that scheme, shows the internet_check toast.
     */
    public void openPlayStoreRating() {

        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.internet_check, Toast.LENGTH_SHORT).show();
        }

    }//end ---

    /**
     * Shares, through a chooser, a plain-text message made of share_app_txt and a Play Store web
     * link built from this package name.
     */
    public void shareApp() {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.app_name));

            String shareMessage = "\n" + getResources().getString(R.string.share_app_txt) + "\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.menu_share)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//end ---


    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Shared handler for the whatsapp, camera and custom boxes: it stores the new state in the
     * matching flag, then recomputes moreAppsEnabled. Checking whatsapp alone makes it true, and
     * unchecking all three makes it false. It also fires from setChecked in loadSettings.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.settingsAct_whatsappCheckBox:
                whatsappEnabled = isChecked;
                break;
            case R.id.settingsAct_cameraGalleryCheckBox:
                cameraGalleryEnabled = isChecked;
                break;
            case R.id.settingsAct_customAppCheckBox:
                customAppEnabled = isChecked;
                break;
        }

        if (whatsappEnabled || cameraGalleryEnabled || customAppEnabled) {
            moreAppsEnabled = true;

        } else {
            moreAppsEnabled = false;
        }

    }

    /**
     * Routes clicks from the drawer toggle and the six settings rows to their openers; any other
     * id falls through with no action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settingsAct_drawer_toggle:
                openDrawer();
                break;
            case R.id.settingsAct_generalDeviceSettings:
                openGeneralSettings();
                break;
            case R.id.settingsAct_soundSettingsHead:
                openSoundSettings();
                break;
            case R.id.settingsAct_layout_homeLauncher:
                openHomeSettings();
                break;
            case R.id.settingsAct_layout_googlePlay:
                openGooglePlay();
                break;
            case R.id.settingsAct_layout_location:
                openLocationSettings();
                break;
            case R.id.settingsAct_layout_screenLock:
                openSecuritySettings();
                break;
        }

    }

    /**
     * Only builds the views; stored values are loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_settings);

        initViews();//initializes the layout views
    }

    /**
     * Swallows both volume keys, so on this screen the ring volume changes only through the seek
     * bar; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {//app saves settings if activity is not running

        // Saving before super.onPause stores the current entries however the screen is left,
        // including when a system settings screen is opened.
        saveSettings();
        super.onPause();
    }

    /**
     * The label updates for any progress change, but the ring volume is set only for user drags on
     * volumeSeekBar; progress maps directly to a volume step because the max equals maxVolume once
     * a drag starts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        updateVolumePercent(progress);//sets percentage value number under soundseekbar

        if (seekBar.equals(volumeSeekBar)) {

            if (fromUser) {//user is changing seek bar manually

                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if (audioManager != null) {
                    // Flags 0 asks for no volume panel or sound feedback.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                }

            }

        }
    }

    /**
     * Only request code 104 is examined; its first grant result is read when any result was
     * delivered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 104: {

                if (grantResults.length > 0) {
                    int coarseLocalisation = grantResults[0];
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Loading after super.onResume refreshes the views each time the screen comes back, for
        // example from a system settings screen.
        super.onResume();
        loadSettings();
    }//app loads settings if activity is running

    /**
     * Sets the seek bar range to the ring stream's steps when the user starts dragging.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (seekBar.equals(volumeSeekBar)) {//maximum ringtone volume
            seekBar.setMax(maxVolume);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {//nothing to do here
    }

    /**
     * Unlike loadPlayStoreIcon, this looks up a fixed package name; if that package has no launch
     * intent, the click does nothing.
     */
    public void openGooglePlay() {//starts google play store if installed

        String playStorePackageName = "com.android.vending";
        Intent playStoreIntent = getPackageManager().getLaunchIntentForPackage(playStorePackageName);//Play Store launch intent
        if (playStoreIntent != null) {
            startActivity(playStoreIntent);
        }

    }

    /**
     * Opens the PrivacyPolicy screen; a failure is logged and shown with the internet_check toast.
     */
    public void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(SettingsActivity.this, PrivacyPolicy.class);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.internet_check, Toast.LENGTH_SHORT).show();
        }
    }//end ---

    /**
     * Builds an http address from the nav_header_subtitle string and opens it in whatever app
     * views it.
     */
    public void openWebsite() {

        try {
            Uri uri = Uri.parse("http://" + getResources().getString(R.string.nav_header_subtitle));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.internet_check, Toast.LENGTH_SHORT).show();
        }

    }//end ---
}
