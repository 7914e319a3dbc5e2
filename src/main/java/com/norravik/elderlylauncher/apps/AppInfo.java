package com.norravik.elderlylauncher.apps;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a row of the app list: the label shown, its icon, the package name that is
 * kept when the row is ticked, and whether it is ticked.
 */
public class AppInfo {
    private final CharSequence label;
    private final Drawable icon;
    private final String name;
    private boolean checked;

    public AppInfo(CharSequence label, Drawable icon, String name) {
        this.label = label;
        this.icon = icon;
        this.name = name;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
