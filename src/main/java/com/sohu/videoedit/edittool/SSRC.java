package com.sohu.videoedit.edittool;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sample-rate conversion of raw little-endian PCM: each output sample is the input convolved with
 * a Kaiser-windowed sinc low-pass at the lower of the two Nyquist rates. The whole conversion runs
 * in the constructor; progress (0..1) goes to the callback as output is written.
 */
public class SSRC {

    public interface ResampleCallback {
        void onProgress(float progress);
    }

    /** Zero crossings of the sinc on each side of the centre. */
    private static final int HALF_TAPS = 16;
    private static final double KAISER_BETA = 8.0;

    /**
     * @param sfrq     input rate (Hz)
     * @param dfrq     output rate (Hz)
     * @param bps      bytes per input sample (2: 16 bit)
     * @param dbps     bytes per output sample (2: 16 bit)
     * @param nch      channels, interleaved
     * @param length   bytes of input to read
     * @param att      attenuation in dB applied to the output
     * @param dither   0: none; otherwise a small triangular dither before rounding
     * @param twopass  accepted for callers that ask for a two-pass run; one pass gives the result
     */
    public SSRC(InputStream in, OutputStream out, int sfrq, int dfrq, int bps, int dbps, int nch, long length,
                double att, int dither, boolean twopass, ResampleCallback callback) throws IOException {
        if (bps != 2 || dbps != 2 || nch <= 0 || sfrq <= 0 || dfrq <= 0) {
            throw new IOException("unsupported format: " + bps + "/" + dbps + " bytes, " + nch + " ch");
        }
        int frames = (int) (length / (bps * nch));
        short[] input = new short[frames * nch];
        DataInputStream din = new DataInputStream(in);
        byte[] pair = new byte[2];
        int read = 0;
        for (; read < input.length; read++) {
            try {
                din.readFully(pair);
            } catch (java.io.EOFException e) {
                break;
            }
            input[read] = (short) ((pair[0] & 0xff) | (pair[1] << 8));
        }
        frames = read / nch;
        double gain = Math.pow(10, -att / 20);
        double ratio = (double) sfrq / dfrq;
        double cutoff = Math.min(1.0, (double) dfrq / sfrq);
        int halfWidth = (int) Math.ceil(HALF_TAPS / cutoff);
        double i0Beta = I0Bessel.value(KAISER_BETA);
        long outFrames = (long) Math.floor(frames / ratio);
        BufferedOutputStream bout = new BufferedOutputStream(out, 64 * 1024);
        java.util.Random random = new java.util.Random(0);
        long lastReport = 0;
        for (long n = 0; n < outFrames; n++) {
            double t = n * ratio;
            int centre = (int) Math.floor(t);
            for (int c = 0; c < nch; c++) {
                double acc = 0;
                for (int k = centre - halfWidth + 1; k <= centre + halfWidth; k++) {
                    if (k < 0 || k >= frames) {
                        continue;
                    }
                    double x = (t - k) * cutoff;
                    double w = (t - k) / halfWidth;
                    if (w <= -1 || w >= 1) {
                        continue;
                    }
                    double sinc = x == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x);
                    double window = I0Bessel.value(KAISER_BETA * Math.sqrt(1 - w * w)) / i0Beta;
                    acc += input[k * nch + c] * cutoff * sinc * window;
                }
                acc *= gain;
                if (dither != 0) {
                    acc += random.nextDouble() - random.nextDouble();
                }
                long v = Math.round(acc);
                if (v > Short.MAX_VALUE) {
                    v = Short.MAX_VALUE;
                } else if (v < Short.MIN_VALUE) {
                    v = Short.MIN_VALUE;
                }
                bout.write((int) (v & 0xff));
                bout.write((int) ((v >> 8) & 0xff));
            }
            if (callback != null && n - lastReport >= dfrq / 10) {
                lastReport = n;
                callback.onProgress((float) n / outFrames);
            }
        }
        bout.flush();
        if (callback != null) {
            callback.onProgress(1f);
        }
    }
}
