/*
 * Stand-in for me.iwf.photopicker.PhotoPickerActivity (PhotoPicker library): a grid of the device's images
 * (MediaStore, newest first); a tap selects or unselects one, up to the count asked for, and Done (android.R.id
 * .button1) returns the chosen paths, in the order chosen, under PhotoPicker.KEY_SELECTED_PHOTOS. The grid is
 * android.R.id.list.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final int COLUMNS = 3;
    private static final int SELECTED_COLOR = 0xFF2E7DD2;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        loadPhotos(getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setId(android.R.id.button1);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
            finish();
        });
        root.addView(done);
        TextView empty = new TextView(this);
        empty.setText("No photos on this device");
        root.addView(empty);

        final int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        final int frame = Math.round(4 * getResources().getDisplayMetrics().density);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public String getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(PhotoPickerActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.setPadding(frame, frame, frame, frame);
                }
                cell.setBackgroundColor(selected.contains(getItem(position)) ? SELECTED_COLOR : 0);
                PhotoPagerActivity.display(cell, getItem(position));
                return cell;
            }
        };
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        grid.setEmptyView(empty);
        grid.setOnItemClickListener(this);
        if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, false)) {
            grid.setOnItemLongClickListener((parent, view, position, id) -> {
                PhotoPreview.builder().setPhotos(photos).setCurrentItem(position).setShowDeleteButton(false)
                        .start(this);
                return true;
            });
        }
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();
    }

    private void loadPhotos(boolean showGif) {
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = showGif ? null : new String[]{"image/gif"};
        // Loads every image into one flat list, with none of the PhotoPicker library's folder
        // chooser that groups photos by album.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String photo = photos.get(position);
        if (!selected.remove(photo)) {
            if (selected.size() >= maxCount) {
                Toast.makeText(this, "You can choose up to " + maxCount + " photos", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("Done (" + selected.size() + "/" + maxCount + ")");
        done.setEnabled(!selected.isEmpty());
    }
}
