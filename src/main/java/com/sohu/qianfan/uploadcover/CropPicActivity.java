/*
 * Lets the user crop one image several times in a row, each time with its own fixed aspect ratio.
 * Each crop is saved as a JPEG, and the caller gets back the list of file URIs. start packs the
 * arguments into intent extras. onCreate binds the views and then parses those extras and loads
 * the image. Each tap on the right title-bar button crops the current page, saves it, and either
 * moves on to the next ratio and title or finishes with RESULT_OK. currentIndex, ratios and
 * resultPaths carry this state between taps.
 */
package com.sohu.qianfan.uploadcover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.medivh.libjepgturbo.jepgcompress.CompressCore;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.view.TitleBar;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util2.DebounceGuard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Deprecated
public class CropPicActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_CROP = 291;
    public static final String EXTRA_CROP_URI = "crop_uri";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_TITLES = "titles";
    public static final String EXTRA_RATIO = "ratio";

    public TitleBar titleBar;
    public CropImageView cropImageView;
    public int pageCount = 1;
    public int currentIndex;
    public ArrayList<String> resultPaths;

    public Uri cropUri;
    public String[] titles;
    public List<Point> ratios;

    /**
     * Matches strings such as "100x200", which readArguments turns into Point(100, 200).
     */
    public static final String RATIO_PATTERN = "^[0-9]*x[0-9]*$";

    /**
     * Each entry in ratios must have the form "WxH", and page is the number of crops to take. The
     * caller receives the result in onActivityResult under REQUEST_CODE_CROP.
     */
    public static void start(Activity activity, Uri cropUri, int page, String[] ratios, String[] titles) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CROP_URI, cropUri.toString());
        bundle.putInt(EXTRA_PAGE, page);
        bundle.putStringArray(EXTRA_TITLES, titles);
        bundle.putStringArray(EXTRA_RATIO, ratios);
        Intent intent = new Intent(activity, CropPicActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        // bindViews must run before readArguments, because readArguments configures cropImageView
        // and titleBar.
        bindViews();
        readArguments();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        titleBar.findViewById(R.id.tb_left_layout).setOnClickListener(this);
        titleBar.findViewById(R.id.tb_right_tv).setOnClickListener(this);
    }

    public final void bindViews() {
        cropImageView = findViewById(R.id.cropImageView);
        titleBar = findViewById(R.id.title_bar);
    }

    public final void readArguments() {
        currentIndex = 0;
        resultPaths = new ArrayList<>();

        // 获取数据
        Bundle args = getIntent().getExtras();
        cropUri = Uri.parse(args.getString(EXTRA_CROP_URI));
        pageCount = args.getInt(EXTRA_PAGE, 1);
        titles = args.getStringArray(EXTRA_TITLES);
        String[] _ratios = args.getStringArray(EXTRA_RATIO);

        if (_ratios != null) {
            ratios = new ArrayList<>();
            // Any string that does not match RATIO_PATTERN throws IllegalArgumentException, which
            // aborts onCreate.
            for (String ratio : _ratios) {
                if (ratio.matches(RATIO_PATTERN)) {
                    String[] ratioArr = ratio.split("x");
                    Point p = new Point();
                    p.x = Integer.valueOf(ratioArr[0]);
                    p.y = Integer.valueOf(ratioArr[1]);
                    ratios.add(p);
                } else {
                    throw new IllegalArgumentException("zhe ratios format is 100x200.");
                }
            }
        }

        // 初始化控件
        cropImageView.setFixedAspectRatio(true);
        cropImageView.clearImage();
        cropImageView.setImageUriAsync(cropUri);
        titleBar.setRightVisibility(View.VISIBLE);
        updateTitleBar(currentIndex);
        // This line needs at least one parsed ratio; without the ratio extra, ratios is null and
        // this throws.
        cropImageView.setAspectRatio(ratios.get(currentIndex).x, ratios.get(currentIndex).y);
    }

    public final void updateTitleBar(int index) {
        // With two titles, index 0 shows the first title and the "下一步" button, and index 1 shows
        // the second title and "提交". Missing titles fall back to "截图".
        titleBar.setLeftText((titles != null && titles.length > index) ? titles[index] : "截图");
        titleBar.setRightText((titles != null && titles.length > index + 1) ? "下一步" : "提交");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tb_left_layout) {
            onBackPressed();
        } else if (id == R.id.tb_right_tv) {
            // Ignores repeat taps within one second, so a double tap cannot save the same page
            // twice.
            if (DebounceGuard.isDebounced(view, 1000L)) return;
            if (currentIndex >= ratios.size()) return;

            // The ratio values are passed as the requested output size, so "100x200" asks the
            // cropper for a 100 by 200 bitmap.
            Bitmap cropped = cropImageView.getCroppedImage(ratios.get(currentIndex).x,
                    ratios.get(currentIndex).y);
            String imgSavePath = saveBitmap(cropped, currentIndex);
            // If saving failed, a null entry is added.
            resultPaths.add(imgSavePath);
            // With pageCount 2, the first crop moves currentIndex to 1 and loads the next ratio.
            // The second crop moves it to 2 and finishes.
            if (++currentIndex < pageCount) {
                updateTitleBar(currentIndex);
                cropImageView.setAspectRatio(ratios.get(currentIndex).x, ratios.get(currentIndex).y);
            } else {
                Intent intent = new Intent();
                // The crops come back under "data" as file URI strings, in crop order.
                intent.putStringArrayListExtra("data", resultPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Returns the saved file's URI string, or null if any step throws.
     */
    public final String saveBitmap(Bitmap bitmap, int index) {
        String path = null;
        try {
            File outputFile = createImageFile(index);
            // An existing file is deleted and then recreated empty before the compressed data is
            // written.
            if (outputFile.exists()) {
                outputFile.delete();
            } else {
                outputFile.getParentFile().mkdirs();
            }
            outputFile.createNewFile();
            // Writes the JPEG at quality 100 to the absolute path.
            CompressCore.compressToFile(bitmap, 100, outputFile.getAbsolutePath(), true);
            path = Uri.fromFile(outputFile).toString();
        } catch (Exception ignore) {
        }
        return path;
    }

    /**
     * Builds a file in DCIM/Camera on external storage, named "IMG_" plus the date and time to the
     * second, then "_index.jpg". Because the index is in the name, crops saved within the same
     * second do not collide.
     */
    public final File createImageFile(int index) {
        File appDir = Environment.getExternalStorageDirectory();
        String rootPath = "/DCIM/Camera";
        new File(appDir, rootPath).mkdirs();
        String fileName = "IMG";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'" + fileName + "'_yyyyMMdd_HHmmss", Locale.getDefault());
        String path = appDir.toString() + rootPath;
        File file = new File(path, format.format(date) + "_" + index + ".jpg");
        // Removes any file already present under this name.
        if (file.isFile()) {
            file.delete();
        }
        return file;
    }
}
