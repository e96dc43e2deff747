/*
 * Displays a question's prize snapshot image, loaded from the snapshot URL of the
 * QuestionDetailBean passed to start, in a LargeImageView. The loader's callback keeps the decoded
 * bitmap in a field and switches the state view between content and error, and tapping the error
 * view retries. A long press opens a two-item dialog. Sharing writes the bitmap to a cache JPEG
 * and opens the share dialog, while saving writes a full-quality JPEG to the public DCIM folder. A
 * single tap closes the screen.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.StatReporter;
import app.image.ConfigHolder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.shizhefei.view.largeimage.LargeImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.util.share.ShareDialogCallbacks;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.QuestionDetailBean;
import com.sohu.qianfan.live.ui.dialog.CustomItemDialog;
import app.util2.StoragePaths;

import app.image.ImageOptions;

import app.imageload.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.log.qf.Logger;

/**
 *小视频得奖快照
 * <p>
 */
@SuppressWarnings("ALL")
@NBSInstrumented
public class QuestionSnapshotActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start puts the Parcelable bean that initData reads.
     */
    private static final String BEAN_KEY = "key_bean";
    private static final String TAG = QuestionSnapshotActivity.class.getSimpleName();

    private QuestionDetailBean bean;

    private MultiStateView stateView;
    private LargeImageView imageView;

    /**
     * Last decoded snapshot. loadSnapshot's callback sets it, shareSnapshot and saveSnapshot read
     * it, and onDestroy drops the reference.
     */
    private Bitmap bitmap;

    public static void start(Context context, QuestionDetailBean dataBean) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, QuestionSnapshotActivity.class));
        intent.putExtra(BEAN_KEY, dataBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the translucent status bar flag before the layout is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_question_snapshot);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bitmap = null;
    }

    private void initViews() {
        stateView = (MultiStateView) findViewById(R.id.state_view);
        // 1: error state, 3: loading state
        stateView.getView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view switches to the loading state and requests the image
                // again.
                stateView.setViewState(3);
                loadSnapshot();
            }
        });

        imageView = (LargeImageView) findViewById(R.id.large_view);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CustomItemDialog dialog = new CustomItemDialog(QuestionSnapshotActivity.this);
                // Item order matters: onItemClick2 maps position 0 to share and position 1 to
                // save.
                List<CustomItemDialog.CustomItem> dialogItems = new ArrayList<>(2);
                dialogItems.add(new CustomItemDialog.CustomItem("分享快照"));
                dialogItems.add(new CustomItemDialog.CustomItem("保存图片"));
                dialog.setData(dialogItems);
                dialog.setListener(new CustomItemDialog.ItemClickListener() {
                    @Override
                    public void onItemClick2(CustomItemDialog dialog, View view, int position) {
                        dialog.dismiss();
                        if (position == 0) {
                            shareSnapshot();
                        } else if (position == 1) {
                            saveSnapshot();
                        }
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so the single-tap listener that finishes
                // the activity does not also fire.
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            bean = (QuestionDetailBean) intent.getParcelableExtra(BEAN_KEY);
        }
        loadSnapshot();
    }

    private void loadSnapshot() {
        // The image is displayed into a throwaway ImageView only to get the callback. The listener
        // passed through setTransformation receives the bitmap and hands it to the LargeImageView.
        // Disk caching lets a retry or reopen reuse the downloaded file.
        ConfigHolder.getFreshConfig().display(bean.getQuestion().getSnapUrl(), new ImageView(this),
                new ImageOptions.OptionsBuilder().setUseDiskCache(true).setTransformation(new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Stored so that share and save work from the bitmap already on screen.
                        QuestionSnapshotActivity.this.bitmap = bitmap;
                        imageView.setImage(bitmap);
                        // 0: content state
                        stateView.setViewState(0);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception e) {
                        // 1: error state
                        stateView.setViewState(1);
                    }

                }).build());
    }

    private void shareSnapshot() {
        StatReporter.reportSvideo(102065);
        String shareUrl = bean.getQuestion().getSnapUrl();
        QFShareUtil.ShareConfig shareConfig = new QFShareUtil.ShareConfig();
        // The name is built from the question id, so repeated shares of one question reuse a
        // single cache file. An existing copy is deleted first, so the file only exists if this
        // run creates it.
        String path = StoragePaths.getCachePath()
                + "snap_" + bean.getQuestion().getId() + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            // JPEG quality 70 keeps the shared file smaller than the saved copy, which uses 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Whether the share goes ahead is decided only by whether the cache file exists at this
        // point.
        if (file.exists()) {
            shareConfig.isShareImage = true;
            shareConfig.imageUrl = file.getAbsolutePath();
            // Falls back to a fixed page URL when the snapshot URL is empty.
            shareConfig.shareUrl = TextUtils.isEmpty(shareUrl) ? "https://live.example" : shareUrl;
            shareConfig.shareTitle = "示例直播";
            shareConfig.shareDes = bean.getQuestion().getSnapTitle();
            ShareDialogCallbacks.show(getFragmentManager(), shareConfig).
                    setShareListener(new QFShareUtil.ShareCallback() {
                        @Override
                        public void onShare(int platform, int statusCode, String message) {
                            // The first report value is 0 when the share status code is 200 and 1
                            // otherwise, and the second is the platform number.
                            StatReporter.reportSvideo(102066,
                                    new String[]{(statusCode == 200 ? 0 : 1) + "", platform + ""});
                        }
                    });
        } else {
            ToastUtil.show(R.string.share_failed);
        }
    }

    private void saveSnapshot() {
        StatReporter.reportSvideo(102064);
        //保存图片
        if (null != bitmap) {
            //已挂载sd卡
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Writes to the shared public DCIM directory, where gallery apps can see the file.
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault());
                // The second-level timestamp (yyyyMMdd_HHmmss) gives each save a new name, so
                // saves made in different seconds do not overwrite each other.
                String fileName = "示例小视频得奖快照" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
                File file_out = new File(file, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file_out);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    ToastUtil.show(getString(R.string.save_success_with_snapshot));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.show(getString(R.string.save_fail));
                } finally {
                    if (null != fos) {
                        try {
                            // Flush and close run in finally. A failure here also shows the
                            // save-failed toast.
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.show(getString(R.string.save_fail));
                        }
                    }
                }
            }
        } else {
            // Reached when the image has not been loaded yet or failed to load.
            Logger.e(TAG, "save_fail, bitmap is null");
            ToastUtil.show(getString(R.string.save_fail));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
