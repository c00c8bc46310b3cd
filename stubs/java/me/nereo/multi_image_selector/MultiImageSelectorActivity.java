/*
 * Stand-in for MultiImageSelector's MultiImageSelectorActivity (me.nereo.multi_image_selector), which no
 * registry serves: lists the jpg/jpeg/png files under Environment.getExternalStorageDirectory() (a few folder
 * levels deep) by path. Tapping one adds it to the selection; once "max_select_count" are picked (1 for every
 * caller), or on back with some picked, it returns RESULT_OK with ArrayList<String> "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {

    private static final int MAX_DEPTH = 4;
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra("max_select_count", 9));
        final List<String> images = new ArrayList<>();
        // Images are found by walking the folders under external storage, at most MAX_DEPTH levels
        // down and skipping folders whose names start with a dot, and are listed as plain sorted
        // paths; the library itself reads the device's images from MediaStore and shows them as a
        // grid of thumbnails.
        collectImages(Environment.getExternalStorageDirectory(), 0, images);
        Collections.sort(images);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
                row.setPadding(32, 32, 32, 32);
                row.setText(getItem(position));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!selected.contains(images.get(position))) selected.add(images.get(position));
                if (selected.size() >= maxCount) returnSelection();
            }
        });
        setContentView(list);
    }

    @Override
    public void onBackPressed() {
        if (selected.isEmpty()) super.onBackPressed();
        else returnSelection();
    }

    private void returnSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        finish();
    }

    private static void collectImages(File dir, int depth, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.US);
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH && !name.startsWith(".")) collectImages(f, depth + 1, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(f.getAbsolutePath());
            }
        }
    }
}
