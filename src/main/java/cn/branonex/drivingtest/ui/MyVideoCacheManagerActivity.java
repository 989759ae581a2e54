package cn.branonex.drivingtest.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The videos kept on the device for watching offline (the app's movies folder), with their sizes;
 * a video can be deleted to free space.
 */
public class MyVideoCacheManagerActivity extends BaseActionBarActivity {
    public static final String EXTRA_TAB = "tab";

    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Opens on the downloaded videos. */
    public static void enter(Context context) {
        enter(context, 0);
    }

    /** @param tab the page to show first; 0 is the downloaded videos */
    public static void enter(Context context, int tab) {
        Intent intent = new Intent(context, MyVideoCacheManagerActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("我的缓存");
        ListView list = findViewById(R.id.ui1_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        TextView empty = findViewById(R.id.ui1_list_empty);
        empty.setText("还没有缓存的视频");
        list.setEmptyView(empty);
        list.setOnItemClickListener((parent, view, position, id) -> confirmDelete(files.get(position)));
        refresh();
    }

    private void refresh() {
        files.clear();
        adapter.clear();
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File[] found = dir == null ? null : dir.listFiles(File::isFile);
        if (found != null) {
            Arrays.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : found) {
                files.add(file);
                adapter.add(file.getName() + "  " + Formatter.formatFileSize(this, file.length()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete(final File file) {
        new AlertDialog.Builder(this)
                .setMessage("删除缓存的视频“" + file.getName() + "”？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> {
                    file.delete();
                    refresh();
                })
                .show();
    }
}
