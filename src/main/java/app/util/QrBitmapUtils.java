/*
 * Renders text as a black-and-white QR code Bitmap with ZXing, optionally with a logo centred on
 * top. createQrBitmap encodes with high error correction and crops the matrix to its dark modules
 * through cropBitMatrix. It then paints each module into an RGB_565 bitmap and passes that bitmap
 * to overlayBitmap when a logo is given. The three short overloads fix the margin hint at 0 and
 * the logo width at one third of the code width, unless a ratio is supplied.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码Util类
 */
public class QrBitmapUtils {

    /**
     * Returns null when ZXing cannot encode the content. Because of cropping, the result can be
     * smaller than w by h: with w and h of 300 and an enclosing rectangle of 12, 12, 276, 276, the
     * bitmap is 276 pixels square.
     */
    public static Bitmap createQrBitmap(String url, int w, int h, int margin, Bitmap logoBmp, float logoRatioMax) {
        try {
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H can recover the largest damaged area of the four levels, which leaves room
            // for the logo drawn over the centre.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 高级纠错
            hst.put(EncodeHintType.MARGIN, margin);//边界留白尺寸
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, w, h, hst);
            // Trims the white border, including any margin from the hint, down to the smallest
            // rectangle that holds every set module.
            bitMatrix = cropBitMatrix(bitMatrix);
            int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                for (int x = 0; x < bitMatrix.getWidth(); x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and the others opaque white, in
                        // row-major order that matches the stride passed to setPixels.
                        pixels[y * bitMatrix.getWidth() + x] = 0xff000000;
                    } else {
                        pixels[y * bitMatrix.getWidth() + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用RGB_565
            Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(),
                    bitMatrix.getHeight(), Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(),
                    bitMatrix.getHeight());
            if (logoBmp != null) {
                return QrBitmapUtils.overlayBitmap(bitmap, logoBmp, logoRatioMax);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or zero-sized background or if drawing throws. Returns the
     * background unchanged for a null or zero-sized logo.
     */
    public static Bitmap overlayBitmap(Bitmap bg, Bitmap srcBitmap, float overScaleRatio) {
        if (bg == null) {
            return null;
        } else if (srcBitmap == null) {
            return bg;
        }
        // The logo first gets rounded corners and a white border of width 5, so the measured size
        // below includes that border.
        Bitmap src = BitmapHelper.makeRoundedBorderedBitmap(srcBitmap, true, 5, Color.WHITE);
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }
        if (srcWidth == 0 || srcHeight == 0) {
            return bg;
        }
        // Scale that makes the drawn logo overScaleRatio of the background width: a 300 wide code,
        // a 50 wide logo and a ratio of 1/3 give 300 × 0.333 / 50 = 2, so the logo is drawn 100
        // wide.
        float ratio = (bgWidth * overScaleRatio) / srcWidth;
        Bitmap newMap = null;
        Bitmap canvasBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(bg, 0, 0, null);
            // Scaling about the centre and then drawing the logo centred in unscaled coordinates
            // keeps the logo centred after scaling.
            canvas.scale(ratio, ratio, bgWidth / 2, bgHeight / 2);
            int retX = (bgWidth - srcWidth) / 2;
            int retY = (bgHeight - srcHeight) / 2;
            canvas.drawBitmap(src, retX, retY, null);
            canvas.save();
            canvas.restore();
            newMap = canvasBitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }

        return newMap;
    }

    public static BitMatrix cropBitMatrix(BitMatrix ori) {
        int[] rect = ori.getEnclosingRectangle();
        // rect[0] and rect[1] are used as the read offset into ori, and rect[2] and rect[3] as
        // the new size.
        int w = rect[2];
        int h = rect[3];
        BitMatrix newMatrix = new BitMatrix(w, h);
        newMatrix.clear();
        // Column j and row i of the new matrix come from offset rect[0] + j, rect[1] + i in the
        // source.
        for (int j = 0; j < w; j++) {
            for (int i = 0; i < h; i++) {
                if (ori.get(rect[0] + j, rect[1] + i)) {
                    newMatrix.set(j, i);
                }
            }
        }
        return newMatrix;
    }

    public static Bitmap createQrBitmapSimple(String content, int size) {
        return createQrWithLogo(content, size, null);
    }

    public static Bitmap createQrWithLogo(String content, int size, Bitmap logo) {
        // Defaults the logo width to one third of the code width.
        return createQrWithLogoSize(content, size, logo, 1 / 3f);
    }

    public static Bitmap createQrWithLogoSize(String content, int size, Bitmap logo, float logoRatio) {
        // Square output with a margin hint of 0; cropping removes the border in any case.
        return QrBitmapUtils.createQrBitmap(content, size, size, 0, logo, logoRatio);
    }
}
