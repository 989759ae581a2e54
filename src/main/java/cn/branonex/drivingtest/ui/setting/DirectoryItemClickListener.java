package cn.branonex.drivingtest.ui.setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the folder picker: the first goes back to the storage root, the second up one level
 * (not above the root), any other opens that folder; the list then shows where it is.
 */
class DirectoryItemClickListener implements AdapterView.OnItemClickListener {

    private final DirectoryActivity activity;

    DirectoryItemClickListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            while (activity.pathSegments.size() > 1) {
                activity.pathSegments.removeLast();
            }
        } else if (position == 1) {
            if (activity.pathSegments.size() > 1) {
                activity.pathSegments.removeLast();
            }
        } else {
            activity.pathSegments.add(activity.adapter.getItem(position).getName());
        }
        String path = activity.currentPath();
        activity.titleView.setText(path);
        activity.adapter.setItems(activity.listDirectories(path));
    }
}
