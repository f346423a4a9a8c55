/*
 * Stand-in for me.iwf.photopicker.PhotoPagerActivity (PhotoPicker library): the preview, a pager over the photos
 * (file paths or image addresses, shown through Universal Image Loader) opened at the one asked for, with "n/total"
 * above. With the delete button (android.R.id.button1), leaving returns the photos left under
 * PhotoPicker.KEY_SELECTED_PHOTOS.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PhotoPagerActivity extends Activity {
    private ArrayList<String> photos;
    private boolean showDelete;
    private ViewPager pager;
    private TextView position;

    /** Shows a file path or an image address in the view. */
    static void display(ImageView view, String photo) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.displayImage(photo.startsWith("/") ? "file://" + photo : photo, view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        showDelete = getIntent().getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        position = new TextView(this);
        bar.addView(position, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (showDelete) {
            Button delete = new Button(this);
            delete.setId(android.R.id.button1);
            delete.setText("Delete");
            delete.setOnClickListener(v -> deleteCurrent());
            bar.addView(delete);
        }
        root.addView(bar);

        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView page = new ImageView(PhotoPagerActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                display(page, photos.get(index));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                updatePosition();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updatePosition();
    }

    private void deleteCurrent() {
        // Removes the photo at once, unlike the PhotoPicker library's preview, which offers undo
        // on a snackbar and asks for confirmation before deleting the last photo.
        photos.remove(pager.getCurrentItem());
        if (photos.isEmpty()) {
            onBackPressed();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        updatePosition();
    }

    private void updatePosition() {
        position.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onBackPressed() {
        if (showDelete) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        }
        super.onBackPressed();
    }
}
