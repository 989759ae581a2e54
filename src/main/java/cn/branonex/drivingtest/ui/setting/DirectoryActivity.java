/*
 * Shows a folder picker that starts at the external storage root. The current path is kept as a
 * list of segments, which currentPath joins and listDirectories reads. Every list it produces
 * starts with two fixed entries, one to return to the root and one to go up a level, followed by
 * the subfolders. Confirm, cancel and item taps go to listener objects that receive this activity.
 */
package cn.branonex.drivingtest.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.setting.DirectoryAdapter;
import cn.branonex.drivingtest.model.setting.DirectoryItem;
import cn.branonex.drivingtest.ui.CancelClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DirectoryActivity extends Activity {

    /**
     * Segment 0 is the absolute path of the storage root, and deeper folder names follow it.
     */
    LinkedList<String> pathSegments = new LinkedList<String>();
    ListView listView;
    DirectoryAdapter adapter;
    TextView titleView;
    private Button sureButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);
        initViews();
    }

    private void initViews() {
        pathSegments.add(Environment.getExternalStorageDirectory().getAbsolutePath());

        listView = findViewById(R.id.listView);
        adapter = new DirectoryAdapter(this);
        listView.setAdapter(adapter);
        titleView = findViewById(R.id.title);
        cancelButton = findViewById(R.id.cancel);
        sureButton = findViewById(R.id.sure);
        sureButton.setOnClickListener(new SureClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        List<DirectoryItem> paths = listDirectories(currentPath());
        titleView.setText(currentPath());
        adapter.setItems(paths);
        listView.setOnItemClickListener(new DirectoryItemClickListener(this));
    }

    /**
     * These two rows take positions 0 and 1 of every list, so folder rows start at position 2.
     */
    private void addRootEntries(List<DirectoryItem> result) {
        DirectoryItem rootItem = new DirectoryItem();
        rootItem.setImg(R.drawable.widget_rank_icon);
        rootItem.setName("返回根目录");
        result.add(rootItem);

        DirectoryItem upItem = new DirectoryItem();
        upItem.setImg(R.drawable.widget_rank_icon);
        upItem.setName("返回上一级");
        result.add(upItem);
    }

    /**
     * Joins the segments with the platform separator and adds no trailing one. For example,
     * "/sdcard" and "DCIM" give "/sdcard/DCIM", and the root segment alone gives just the root.
     */
    final String currentPath() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pathSegments.size(); i++) {
            sb.append(pathSegments.get(i));
            if (i != pathSegments.size() - 1) {
                sb.append(File.separator);
            }
        }
        return sb.toString();
    }

    List<DirectoryItem> listDirectories(String path) {
        List<DirectoryItem> result = new ArrayList<DirectoryItem>();
        addRootEntries(result);
        File directory = new File(path);
        // listFiles returns null when the path can't be listed, and then only the two fixed rows
        // remain. Plain files are skipped, and folders keep listFiles order, which is not
        // guaranteed.
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    DirectoryItem item = new DirectoryItem();
                    item.setName(files[i].getName());
                    item.setImg(R.drawable.widget_rank_icon);
                    result.add(item);
                }
            }
        }
        return result;
    }
}
