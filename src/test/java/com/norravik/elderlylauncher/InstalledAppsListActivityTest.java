/*
 * Robolectric tests for the app picker. Two launchable example packages are installed before each
 * test, alongside the launcher's own entry. The picker is opened the way settings opens it, so the
 * tick boxes show; the tests check the rows, what a pause stores, and that a recycled row view
 * keeps the tick of each position.
 */
package com.norravik.elderlylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norravik.elderlylauncher.apps.AppListAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsListActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // Together with the launcher's own launcher activity, the list has three rows.
        installLaunchable("com.example.mail", "Mail");
        installLaunchable("com.example.radio", "Radio");
    }

    /** Installs a package with one MAIN/LAUNCHER activity that carries the given label. */
    static void installLaunchable(String packageName, String label) {
        // Setting nonLocalizedLabel gives loadLabel in the activity the given text to show.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main)
                .nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Clicks the custom-apps tick box in settings, checks the intent it starts and its extra, then
     * runs the picker with that exact intent through create, start and resume.
     */
    private static ActivityController<InstalledAppsListActivity> openFromSettings() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.settingsAct_customAppCheckBox).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(InstalledAppsListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("coming from settings", picker.getStringExtra("100"));
        return Robolectric.buildActivity(InstalledAppsListActivity.class, picker).setup();
    }

    private static String label(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.installed_app_list_app_name)).getText().toString();
    }

    @Test
    public void customTickOpensThePickerAndTickedAppsAreKept() {
        ActivityController<InstalledAppsListActivity> picker = openFromSettings();
        ListView list = picker.get().findViewById(R.id.installedAppsAct_list);
        Set<String> labels = new HashSet<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            labels.add(label(list, row));
            CheckBox box = list.getChildAt(row).findViewById(R.id.installed_app_list_checkbox);
            assertEquals(View.VISIBLE, box.getVisibility());
            // Every row except the launcher itself is ticked, so only the two example packages
            // should be stored.
            if (!label(list, row).equals(app.getString(R.string.app_name))) {
                box.performClick();
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Mail", "Radio", app.getString(R.string.app_name))), labels);

        // Pausing runs onPause, which writes the ticked names to preferences.
        picker.pause();
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.radio")),
                app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getStringSet("custom_apps", null));
    }

    @Test
    public void withoutTheExtraTheTickBoxesAreHidden() {
        InstalledAppsListActivity picker = Robolectric.setupActivity(InstalledAppsListActivity.class);
        ListView list = picker.findViewById(R.id.installedAppsAct_list);
        // Started without the extra, the first row's tick box is GONE, not just invisible.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.installed_app_list_checkbox).getVisibility());
    }

    @Test
    public void reusedRowKeepsEachPositionsTick() {
        ListView list = openFromSettings().get().findViewById(R.id.installedAppsAct_list);
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        // No convertView is passed, so the adapter inflates a new row for position 0.
        View row = adapter.getView(0, null, list);
        CheckBox box = row.findViewById(R.id.installed_app_list_checkbox);
        box.performClick();

        // The same view comes back for position 1, so the adapter reuses convertView.
        assertEquals(row, adapter.getView(1, row, list));
        // The tick state belongs to the adapter's positions, not to the view: binding to position
        // 1 clears it, and binding back to 0 restores it.
        assertFalse(box.isChecked());
        adapter.getView(0, row, list);
        assertTrue(box.isChecked());
        // An unticked position reads as an empty string, which onPause leaves out.
        assertTrue(adapter.getCheckedNames().get(1).isEmpty());
        assertFalse(adapter.getCheckedNames().get(0).isEmpty());
    }
}
