/*
 * Queries the package manager for every activity that answers a MAIN intent with the LAUNCHER
 * category, wraps each as an AppInfo row and hands the list to AppListAdapter, which holds the
 * tick state. onPause reads that state back from the adapter, so it relies on onCreate having set
 * the adapter.
 */
package com.norravik.elderlylauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norravik.elderlylauncher.apps.AppInfo;
import com.norravik.elderlylauncher.apps.AppListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps. Coming from settings (extra "100") the rows can be ticked, and the
 * ticked package names are kept in "my_prefs" under "custom_apps" when the screen pauses.
 */
public class InstalledAppsListActivity extends AppCompatActivity {

    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_apps_list);

        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        // One row per resolved activity, so a package with two launcher activities gets two rows;
        // its name is stored once, because onPause collects names into a set.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            apps.add(new AppInfo(resolveInfo.loadLabel(packageManager),
                    resolveInfo.loadIcon(packageManager), resolveInfo.activityInfo.packageName));
        }

        // getStringExtra returns null when the extra is absent, so the flag is true for any start
        // without "100"; the tests show the tick boxes are then hidden.
        adapter = new AppListAdapter(this, apps, getIntent().getStringExtra("100") == null);
        ListView appList = findViewById(R.id.installedAppsAct_list);
        appList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        // getCheckedNames holds an empty string for each unticked position, so the loop below
        // drops those entries.
        Set<String> checkedNames = new HashSet<>();
        for (String name : adapter.getCheckedNames()) {
            if (!name.isEmpty()) {
                checkedNames.add(name);
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
        // The whole stored set is replaced, so unticking every row stores an empty set.
        editor.putStringSet("custom_apps", checkedNames);
        editor.apply();
        super.onPause();
    }
}
