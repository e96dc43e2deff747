/*
 * A main-thread Handler drives a decode loop. It asks the camera for one preview frame, decodes it
 * on a private worker thread, and posts the outcome back to itself. A miss asks for the next
 * frame; a hit stops the loop and goes to the activity. Only one frame is ever in flight. The
 * running flag gates every result, so after a hit or after quit nothing further reaches the
 * activity.
 */
package com.sohu.qianfan.sweep.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sohu.qianfan.sweep.SweepActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: asks the camera for one preview frame at a time, decodes it on its own thread,
 * and on the main thread either hands the first code read to SweepActivity.handleDecode or asks
 * for the next frame. Without given formats it reads QR codes.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Codes for messages the worker posts back to this main-thread handler.
     */
    private static final int MSG_DECODED = 1;
    private static final int MSG_NOT_FOUND = 2;

    private final SweepActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("SweepDecode");
    private final Handler decodeHandler;
    /**
     * Set to false exactly once, by the first decoded result or by quit; after that handleMessage
     * ignores everything.
     */
    private boolean running = true;

    public CaptureActivityHandler(SweepActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR only, so a caller passing nothing still
        // scans QR codes.
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // getLooper is only usable once the thread has started, which is why start comes first.
        decodeHandler = new Handler(decodeThread.getLooper());
        // The loop starts in the constructor, so the camera must already be open.
        // requestPreviewFrame does nothing on a closed camera, and then no frame and no retry ever
        // follow.
        requestFrame();
    }

    private void requestFrame() {
        activity.getCameraManager().requestPreviewFrame(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // Preview size is read on the callback's thread and captured, so the worker
                // decodes with the size in effect for this frame.
                final Camera.Size size = camera.getParameters().getPreviewSize();
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decode(data, size.width, size.height);
                    }
                });
            }
        });
        activity.drawViewfinder();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the crop area, so the full width times height luminance bytes are
            // scanned, not just the viewfinder square.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            // The reader is reset after every attempt, hit or miss, so state from one frame does
            // not carry into the next.
            reader.reset();
        }
        // Posted to this handler and so handled on the main thread; a null result becomes
        // MSG_NOT_FOUND.
        obtainMessage(result != null ? MSG_DECODED : MSG_NOT_FOUND, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == MSG_DECODED) {
            // Cleared before the hand-off so that any message still queued cannot deliver a second
            // result.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == MSG_NOT_FOUND) {
            // The next frame is asked for only after this miss, which keeps decoding to one frame
            // at a time.
            requestFrame();
        }
    }

    /**
     * Stops the scan: no further frame is asked for and results still on their way are dropped.
     */
    public void quit() {
        running = false;
        // Ends the worker thread's looper; a decode already running may still post, and the
        // removals and the running flag discard that message.
        decodeThread.quit();
        removeMessages(MSG_DECODED);
        removeMessages(MSG_NOT_FOUND);
    }
}
