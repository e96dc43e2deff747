/*
 * Decodes a MaxiCode symbol only when the caller flags the image as a pure barcode. decode takes
 * the bitmap's black matrix, samples it on a fixed 30×33 grid in sampleGrid, passes that grid and
 * the hints to the ZXing MaxiCode decoder, and wraps the text and raw bytes in a Result with no
 * result points. The grid is laid over the bounding box of all black pixels, so no locating or
 * rotation is done. The reader keeps no per-call state, which is why reset does nothing.
 */
package app.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.ResultPoint;
import com.google.zxing.Result;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

public final class MaxiCodeReader implements Reader {
    public static final int COLUMNS = 30;
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public static final int ROWS = 33;
    public final Decoder decoder = new Decoder();

    public static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle means the image has no black pixel at all, so there is nothing to
        // sample.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Samples the centre of row band y out of 33 equal bands, e.g. height 330: y=0 gives
            // 165/33=5, y=1 gives 495/33=15.
            int iy = (height / 2 + y * height) / 33 + top;
            // With width 300, x=0 reads column 150/30=5 on even rows and (150+150)/30=10 on odd
            // rows, the half-module shift.
            for (int x = 0; x < 30; x++) {
                // odd rows are shifted by half a module
                int ix = (width / 2 + x * width + width / 2 * (y & 0x1)) / 30 + left;
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return this.decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        // Any call without PURE_BARCODE is rejected, including decode(image), which passes null
        // hints.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = MaxiCodeReader.sampleGrid(image.getBlackMatrix());
        DecoderResult decoderResult = this.decoder.decode(bits,
                hints);
        ResultPoint[] points = NO_POINTS;
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                BarcodeFormat.MAXICODE);


        // The error-correction level is added as metadata only when the decoder reported one.
        String errString = decoderResult.getECLevel();
        if (errString != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, errString);

        }

        return result;
    }
}
