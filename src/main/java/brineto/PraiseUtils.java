/*
 * Loads and stores praise images and settings. Image URLs come from a JSON config file at the
 * praise cache path, parsed with Gson. Each URL maps to a local PNG named by its MD5 hash, looked
 * up in the praise folder and also, when needPics2 is set, in its pics2 subfolder. Default icons
 * come from app resources, a praise count is kept in shared preferences, and randomInRange
 * supplies random timings.
 */
package brineto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.PraiseImgBean;

import util.Md5Util;
import app.util.BitmapHelper;
import app.util2.IoUtil;
import app.util2.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞图片及配置工具
 */
public class PraiseUtils {

    public static final Random RANDOM = new Random();

    final public static String PREFS_NAME = "praise_conf";
    public static final String CONF_KEY = "praise_conf";
    /**
     * Built once at class load from the praise path.
     */
    public static final String PIC_DIR = StoragePaths.getPraisePath() + "pics2/";

    //加载默认点赞图片
    public static List<Bitmap> loadDefaultBitmaps() {
        List<Bitmap> bitmapList = new ArrayList<>();
        bitmapList.add(BitmapFactory.decodeResource(QianFanContext.getInstance().getResources(), R.drawable.ic_qf_thumb_up_1));
        bitmapList.add(BitmapFactory.decodeResource(QianFanContext.getInstance().getResources(), R.drawable.ic_qf_thumb_up_2));
        bitmapList.add(BitmapFactory.decodeResource(QianFanContext.getInstance().getResources(), R.drawable.ic_qf_thumb_up_3));

        return bitmapList;
    }

    //从配置文件读取点赞次数
    public static int getPraiseCount(Context context) {
        // The prefs file and the key are both "praise_conf"; the result is 0 when nothing was
        // saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("praise_conf", 0);
    }

    //加载点赞图片
    public static List<Bitmap> loadPraiseBitmaps(boolean needPics2) {
        List<String> picUrls = null;
        picUrls = readPraiseConfig(needPics2);
        // null means there is no config or no URLs. A non-null result can still be empty when no
        // file loads.
        if (picUrls == null || picUrls.isEmpty()) {
            return null;
        }

        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : picUrls) {
            Bitmap bitmap = BitmapHelper.loadBitmapFromPath(StoragePaths.getPraisePath() + Md5Util.md5String(url) + ".png");
            if (bitmap == null && needPics2) {
                bitmap = BitmapHelper.loadBitmapFromPath(PIC_DIR + Md5Util.md5String(url) + ".png");
            }

            // A URL whose PNG is missing in every place searched is skipped, so the list can be
            // shorter than the URL list.
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }

        return bitmaps;
    }


    /**
     * 从本地读取点赞图片list
     */
    public static List<String> readPraiseConfig(boolean needPics2) {
        try {
            String cachePath = StoragePaths.getPraiseCachePath();
            File f = new File(cachePath);
            if (!f.exists()) {
                return null;
            }

            StringBuffer configStr = new StringBuffer();

            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(f));
                String buff;

                // Lines are joined without newlines, which JSON parsing does not need.
                while ((buff = br.readLine()) != null) {
                    configStr.append(buff);
                }

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
            String jsonConfig = configStr.toString();
            PraiseImgBean praiseImgBean = new Gson().fromJson(jsonConfig, PraiseImgBean.class);
            List<String> pics1 = praiseImgBean.pics;
            // With needPics2, a new list holds pics followed by pics2; otherwise the parsed pics
            // list itself is returned.
            if (needPics2) {
                List<String> pics2 = new ArrayList<>();
                pics2.addAll(pics1);
                pics2.addAll(praiseImgBean.pics2);
                return pics2;
            }
            return pics1;
        } catch (Exception e) {
        }
        // Any failure in reading or parsing, or a null list, ends here with null.
        return null;
    }

    /**
     * 保存配置文件
     */
    public static void writePraiseConfig(String configStr) {
        try {
            String cachePath = StoragePaths.getPraiseCachePath();
            File f = new File(cachePath);
            if (!f.exists()) {
                // Parent folders are created first so that createNewFile can succeed when the
                // folder does not exist.
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            StringBuilder content = new StringBuilder(configStr);

            BufferedWriter bw = null;
            try {
                // FileWriter truncates, so the file ends up holding only configStr. Errors are
                // swallowed without telling the caller.
                bw = new BufferedWriter(new FileWriter(f));
                bw.write(content.toString());
                bw.flush();
            } finally {
                IoUtil.closeQuietly(bw);
            }
        } catch (Exception e) {
        }
    }

    //保存点赞次数
    public static void savePraiseCount(Context context, int count) {
        // apply writes to disk asynchronously but updates memory at once, so getPraiseCount sees
        // the new value right away.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt("praise_conf", count)
                .apply();
    }

    public static String getPicDir() {
        return PIC_DIR;
    }


    /**
     * 根据mod和offset确定范围内的随机值.
     */
    public static int randomInRange(int mod, int offSet) {
        // With mod 3000 and offSet 2500, nextInt gives 0..2999, mod 501 gives 0..500, and the
        // result is 2500..3000. mod must be positive.
        return RANDOM.nextInt(mod) % (mod - offSet + 1) + offSet;
    }
}
