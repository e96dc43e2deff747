package com.sohu.qianfansdk.varietyshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The invite poster that the games share as a picture: the game's title, the player's nickname,
 * the invite code and the bonus line, drawn on a plain card and kept in one file, which
 * {@link #getShareImageFile} names. The share dialogs delete the old file first and share the
 * picture only once it exists.
 */
public class ShareImageUtil {

    private static final int WIDTH = 720;
    private static final int HEIGHT = 1080;

    public static File getShareImageFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "qfsdk_share_image.png");
    }

    public static void generateShareImage(Context context, String code, String name,
                                          InviteShareDialog.ShareParams params) {
        generateShareImage(context, code, name, params, params == null ? null : params.message, null, true);
    }

    public static void generateShareImage(Context context, String code, String name,
                                          InviteShareDialog.ShareParams params, String title,
                                          String bonusTitle, boolean win) {
        generateShareImage(context, code, name, params, title, bonusTitle, win, null);
    }

    public static void generateShareImage(Context context, String code, String name,
                                          InviteShareDialog.ShareParams params, String title,
                                          String bonusTitle, boolean win, String groupName) {
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(title)) {
            lines.add(title);
        }
        if (!TextUtils.isEmpty(groupName)) {
            lines.add(groupName);
        }
        if (!TextUtils.isEmpty(name)) {
            lines.add(name);
        }
        if (!TextUtils.isEmpty(bonusTitle)) {
            lines.add(bonusTitle);
        }
        if (!TextUtils.isEmpty(code)) {
            lines.add("邀请码 " + code);
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(win ? Color.rgb(0xFF, 0x4C, 0x6A) : Color.rgb(0x5B, 0x4C, 0xFF));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48);
        float y = HEIGHT / 3f;
        for (String line : lines) {
            canvas.drawText(line, WIDTH / 2f, y, paint);
            y += 90;
        }
        File file = getShareImageFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // No picture: the share dialogs then report that it is not ready.
            file.delete();
        } finally {
            bitmap.recycle();
        }
    }
}
