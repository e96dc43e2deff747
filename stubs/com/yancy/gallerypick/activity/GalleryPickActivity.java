// Stand-in for the GalleryPick library, which no registry serves: a grid of the device's photos to pick one or several from, or a camera shot, handed back through the configured callback; a photo held down is offered to the callback and else shown large.
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.yancy.gallerypick.bean.ImageItem;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {
    public static final String EXTRA_CAMERA = "gallery_pick_camera";
    private static final int REQUEST_CAMERA = 0x4701;

    private final List<ImageItem> photos = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private GalleryConfig config;
    private IHandlerCallBack callback;
    private File cameraFile;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().getGalleryConfig();
        if (config == null) {
            finish();
            return;
        }
        callback = config.getIHandlerCallBack();
        if (callback != null) {
            callback.onStart();
        }
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            openCamera();
        } else {
            showGrid();
        }
    }

    /**
     * There is only one flat grid of all photos, newest first, with no folder chooser and no
     * camera cell as the library offers, so a camera shot is reached only by starting the activity
     * with EXTRA_CAMERA.
     */
    private void showGrid() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    photos.add(new ImageItem(cursor.getString(1), path, cursor.getLong(2) * 1000));
                }
            }
            cursor.close();
        }
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneView = new TextView(this);
        doneView.setPadding(cell / 8, cell / 8, cell / 8, cell / 8);
        doneView.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    deliver(new ArrayList<>(selected));
                }
            }
        });
        updateDone();
        root.addView(doneView);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position).path;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GalleryImageView view = convertView instanceof GalleryImageView
                        ? (GalleryImageView) convertView : new GalleryImageView(GalleryPickActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                String path = photos.get(position).path;
                view.setAlpha(selected.contains(path) ? 0.5f : 1f);
                config.getImageLoader().displayImage(GalleryPickActivity.this, GalleryPickActivity.this, path, view, cell, cell);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = photos.get(position).path;
            if (!config.isMultiSelect()) {
                List<String> one = new ArrayList<>();
                one.add(path);
                deliver(one);
                return;
            }
            if (selected.remove(path)) {
                view.setAlpha(1f);
            } else if (selected.size() < config.getMaxSize()) {
                selected.add(path);
                view.setAlpha(0.5f);
            }
            updateDone();
        });
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            ImageItem item = photos.get(position);
            if (callback == null || !callback.onImageClick(item)) {
                showLarge(item.path);
            }
            return true;
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void showLarge(String path) {
        int width = getResources().getDisplayMetrics().widthPixels;
        GalleryImageView view = new GalleryImageView(this);
        config.getImageLoader().displayImage(this, this, path, view, width, width);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void updateDone() {
        doneView.setText("OK (" + selected.size() + "/" + config.getMaxSize() + ")");
    }

    private void openCamera() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), config.getFilePath());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(this, config.getProvider(), cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError();
            }
            close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            List<String> one = new ArrayList<>();
            one.add(cameraFile.getAbsolutePath());
            deliver(one);
        } else {
            cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void deliver(List<String> paths) {
        if (callback != null) {
            callback.onSuccess(paths);
        }
        close();
    }

    private void cancel() {
        if (callback != null) {
            callback.onCancel();
        }
        close();
    }

    private void close() {
        if (callback != null) {
            callback.onFinish();
        }
        finish();
    }
}
