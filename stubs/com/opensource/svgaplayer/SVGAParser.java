// Stand-in for the SVGAPlayer library, which no registry serves: reads the size, frame rate and frame count of an SVGA file (a zlib-packed protobuf movie, or the older zip with a JSON movie.spec); layers are not decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        // Each call starts its own thread, whereas SVGAPlayer runs decoding on a shared thread
        // pool.
        new Thread(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                finish(parse(readAll(in)), callback);
            } catch (IOException | RuntimeException e) {
                finish(null, callback);
            }
        }, "SVGAParser").start();
    }

    public void decodeFromURL(final java.net.URL url, final ParseCompletion callback) {
        new Thread(() -> {
            // The URL is read straight through with no disk cache, whereas SVGAPlayer stores
            // downloads under a key made from the URL and reuses them on later calls.
            try (InputStream in = url.openStream()) {
                finish(parse(readAll(in)), callback);
            } catch (IOException | RuntimeException e) {
                finish(null, callback);
            }
        }, "SVGAParser").start();
    }

    /** The play callback and alias of the original are not used: nothing is cached or pre-played. */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream, Object playCallback, String alias) {
        new Thread(() -> {
            try {
                finish(parse(readAll(inputStream)), callback);
            } catch (IOException | RuntimeException e) {
                finish(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // nothing left to release
                    }
                }
            }
        }, "SVGAParser").start();
    }

    private void finish(final SVGAVideoEntity entity, final ParseCompletion callback) {
        main.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    static SVGAVideoEntity parse(byte[] data) throws IOException {
        // Only the first two bytes are checked here; SVGAPlayer tests the full four-byte zip
        // signature before treating the data as a zip.
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            return parseZip(data);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(chunk, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException("not an SVGA file", e);
        } finally {
            inflater.end();
        }
        return parseMovie(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
    }

    /** MovieEntity field 2 holds MovieParams: 1 viewBoxWidth, 2 viewBoxHeight (floats), 3 fps, 4 frames. */
    private static SVGAVideoEntity parseMovie(ByteBuffer buf) throws IOException {
        while (buf.hasRemaining()) {
            int key = (int) readVarint(buf);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int length = (int) readVarint(buf);
                ByteBuffer params = buf.slice().order(ByteOrder.LITTLE_ENDIAN);
                params.limit(length);
                double width = 0;
                double height = 0;
                int fps = 0;
                int frames = 0;
                while (params.hasRemaining()) {
                    int pkey = (int) readVarint(params);
                    int field = pkey >>> 3;
                    if ((pkey & 7) == 5) {
                        float value = params.getFloat();
                        if (field == 1) {
                            width = value;
                        } else if (field == 2) {
                            height = value;
                        }
                    } else if ((pkey & 7) == 0) {
                        long value = readVarint(params);
                        if (field == 3) {
                            fps = (int) value;
                        } else if (field == 4) {
                            frames = (int) value;
                        }
                    } else {
                        skip(params, pkey & 7);
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            skip(buf, key & 7);
        }
        throw new IOException("SVGA movie has no params");
    }

    private static SVGAVideoEntity parseZip(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Only movie.spec is looked for, and nothing is unpacked to disk. SVGAPlayer
                // extracts the zip into its cache and also accepts a movie.binary entry; a zip
                // holding only movie.binary ends here with the missing-spec error.
                if ("movie.spec".equals(entry.getName())) {
                    JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8)).getJSONObject("movie");
                    JSONObject viewBox = movie.getJSONObject("viewBox");
                    return new SVGAVideoEntity(viewBox.optDouble("width"), viewBox.optDouble("height"),
                            movie.optInt("fps"), movie.optInt("frames"));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException("bad movie.spec", e);
        }
        throw new IOException("SVGA zip has no movie.spec");
    }

    private static long readVarint(ByteBuffer buf) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (!buf.hasRemaining()) {
                throw new IOException("truncated varint");
            }
            byte b = buf.get();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("bad varint");
    }

    private static void skip(ByteBuffer buf, int wireType) throws IOException {
        switch (wireType) {
            case 0:
                readVarint(buf);
                break;
            case 1:
                buf.position(buf.position() + 8);
                break;
            case 2:
                int length = (int) readVarint(buf);
                buf.position(buf.position() + length);
                break;
            case 5:
                buf.position(buf.position() + 4);
                break;
            default:
                throw new IOException("unsupported wire type " + wireType);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
