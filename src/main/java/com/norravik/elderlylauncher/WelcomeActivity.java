/*
 * Shows a first-run screen that waits for this app to become the device's default home launcher,
 * and shares the "my_prefs" file with the settings screen. On each onResume it resolves the HOME
 * intent. If that points at this package, it stores home_launcher true, shows a toast and closes;
 * otherwise it stores false and stays open. The settings icon stores first_app_start true and
 * closes the screen, and a navigation drawer offers the same share, rate, mail, website and
 * privacy links as the settings screen.
 */
package com.norravik.elderlylauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    private SharedPreferences sharedPreferences;

    private ImageView drawerToggleImage;
    private ImageView settingsImage;
    private DrawerLayout drawerLayout;

    /**
     * Writes first_app_start to the shared "my_prefs" file through the given context and commits
     * it with apply.
     */
    private void saveFirstAppStart(Context context, boolean appStart) {//saves first start parameter

        SharedPreferences preferences = context.getSharedPreferences("my_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_app_start", appStart);
        editor.apply();

    }

    /**
     * Records whether this app is the default launcher; a failure is only logged.
     */
    private void setHomeLauncherPreference(boolean active) {

        try {
            sharedPreferences = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("home_launcher", active);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Relies on initViews having set drawerLayout.
     */
    private void openDrawer() {//opens navigation drawer

        drawerLayout.openDrawer(GravityCompat.START);

    }//end

    /**
     * Asks the package manager which activity would handle HOME. A match with this package stores
     * true and closes the screen; any other package, or no result, stores false.
     */
    private void checkDefaultLauncher() {//checks whether this app is the default launcher

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);

        try {
            if (resolveInfo != null && resolveInfo.activityInfo.packageName.equals(getPackageName())) {//our own launcher is default
                setHomeLauncherPreference(true);
                Toast.makeText(WelcomeActivity.this, R.string.welcome_set_default_launcher,
                        Toast.LENGTH_SHORT).show();
                // Because of this, the welcome screen goes away on the first resume after this app
                // becomes the default launcher.
                finish();

            } else {
                setHomeLauncherPreference(false);
            }

        } catch (NullPointerException npe) {
            // Caught when the resolved info has no activity details; the preference is then left
            // unchanged.
            npe.printStackTrace();
        }

    }//end ---

    /**
     * Must run after setContentView; it also installs the toolbar as the action bar, so
     * onCreateOptionsMenu has a bar to fill.
     */
    private void initViews() {//initializes the views

        drawerLayout = findViewById(R.id.drawer_layout_welcome);

        drawerToggleImage = findViewById(R.id.welcomeAct_drawer_toggle);
        drawerToggleImage.setOnClickListener(this);

        settingsImage = findViewById(R.id.welcomeAct_iV_settings);
        settingsImage.setOnClickListener(this);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }//end ---

    /**
     * Opens an email chooser only when some app handles mailto; otherwise it does nothing.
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
     * Dispatches drawer items to the same actions as the settings screen and always closes the
     * drawer afterwards.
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
     * Opens this package's store page through the market scheme, or shows the internet_check toast
     * if that fails.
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
     * Shares share_app_txt plus a Play Store web link for this package as plain text through a
     * chooser.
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
     * Back only closes an open drawer; with the drawer closed the press is consumed and the screen
     * stays.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

    }

    @Override
    public void onClick(View v) {

        // The two checks are independent, but a view id can match only one of them.
        if (v.getId() == R.id.welcomeAct_drawer_toggle) {
            openDrawer();
        }

        if (v.getId() == R.id.welcomeAct_iV_settings) {
            // The flag is written before finish, so it is stored as the screen closes.
            saveFirstAppStart(this, true);//first application start parameter
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_welcome);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.welcome_drawer, menu);
        return true;
    }

    /**
     * The settings menu item is consumed with no action; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Checking on every resume catches the return from the system's home chooser or settings
        // screen.
        checkDefaultLauncher();
    }

    /**
     * Opens the PrivacyPolicy screen, showing the internet_check toast if starting it throws.
     */
    public void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(WelcomeActivity.this, PrivacyPolicy.class);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(WelcomeActivity.this, R.string.internet_check, Toast.LENGTH_SHORT).show();
        }
    }//end ---

    /**
     * Opens an http address built from the nav_header_subtitle string, showing the internet_check
     * toast on failure.
     */
    public void openWebsite() {

        try {
            Uri uri = Uri.parse("http://" + getResources().getString(R.string.nav_header_subtitle));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WelcomeActivity.this, R.string.internet_check, Toast.LENGTH_SHORT).show();
        }

    }//end ---
}
