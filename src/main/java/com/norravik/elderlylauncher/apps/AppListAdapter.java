package com.norravik.elderlylauncher.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norravik.elderlylauncher.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    /**
     * Index i in apps, checkedStates and checkedNames all refer to the same app, so apps must keep
     * the size it had when the adapter was built.
     */
    private List<AppInfo> apps; //list of AppInfo objects holding information about installed apps
    private LayoutInflater inflater;
    private ArrayList<Boolean> checkedStates; //array to hold all states of checkboxes
    /**
     * Holds the app name at checked positions and "" at unchecked ones, so it always has one entry
     * per app.
     */
    private ArrayList<String> checkedNames; //array to hold checked names by user
    private boolean hideCheckBoxes = false;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.apps = apps;
        checkedStates = new ArrayList<>(this.apps.size());
        for (int i = 0; i < this.apps.size(); i++) {
            checkedStates.add(false);
        }
        checkedNames = new ArrayList<>(this.apps.size());
        for (int i = 0; i < this.apps.size(); i++) {
            checkedNames.add("");
        }
    }

    //constructor
    public AppListAdapter(Context context, List<AppInfo> apps, boolean hideCheckBoxes) {
        this(context, apps); //constructor chaining
        this.hideCheckBoxes = hideCheckBoxes;
    }

    /**
     * method to get names of checked items
     * @return checked names as array list
     */
    public ArrayList<String> getCheckedNames() {
        // Returns the live list, with "" at unchecked positions, so callers see later ticks and
        // should skip the empty entries.
        return checkedNames;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.installed_app_list, parent, false);
            holder.label = rowView.findViewById(R.id.installed_app_list_app_name); //find label for app name
            holder.icon = rowView.findViewById(R.id.installed_app_list_app_icon); //find imageview for icon
            holder.checkBox = rowView.findViewById(R.id.installed_app_list_checkbox); //find checkbox
            // Visibility is only set when a row is inflated, which works because hideCheckBoxes is
            // fixed after construction.
            if (hideCheckBoxes) {
                holder.checkBox.setVisibility(View.GONE);
            }
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
            // The old listener must be removed before setChecked below, or restoring this row's
            // state would fire it and overwrite the stored state.
            holder.checkBox.setOnCheckedChangeListener(null);
        }

        //set text, icon and checkbox
        holder.label.setText(apps.get(position).getLabel()); //set app name as text on install_list
        holder.icon.setImageDrawable(apps.get(position).getIcon()); //set app icon...
        // The position is stored as a tag because the listener reads it back, so it follows the
        // row's current position when the view is recycled.
        holder.checkBox.setTag(String.valueOf(position));
        holder.checkBox.setChecked(checkedStates.get(position));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //get listener for every checkbox
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final int getPosition = Integer.parseInt(buttonView.getTag().toString());
                if(isChecked){
                    checkedStates.set(getPosition, true); //set checkbox to true/ticked
                    apps.get(getPosition).setChecked(true); //set checkbox of particular app to true/ticked
                    checkedNames.set(getPosition, apps.get(getPosition).getName());
                } else {
                    checkedStates.set(getPosition, false); //set checkbox to false/unticked
                    apps.get(getPosition).setChecked(false); //set checkbox of particular app to false/unticked
                    checkedNames.set(getPosition, "");
                } //end if
            } //end onCheckedChanged method
        }); //end CompoundButton.OnCheckedChangeListener
        return rowView;
    } //end getView

    //static class holding the views of one list row
    static class ViewHolder {
        TextView label;
        ImageView icon;
        CheckBox checkBox;
    }
}
