/*
 * Wraps another request body so that every chunk written to the network is counted and reported as
 * progress. writeTo routes the delegate's output through a forwarding sink. Each write adds to the
 * running total and posts a main-thread update that computes speed and percent and calls the
 * listener.
 */
package net.zallario;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import util.MainThread;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class ProgressRequestBody extends RequestBody {

    public final RequestBody delegate;
    public final UploadCallback listener;
    public long lastTimeMillis;
    public long lastBytes;
    /**
     * Holds the last positive bytes-per-second figure, which is kept when a new sample computes
     * zero or less.
     */
    public long speed;

    public ProgressRequestBody(RequestBody delegate, UploadCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushing pushes the buffered tail through ProgressSink so the final bytes are counted.
        bufferedSink.flush();
    }

    public final class ProgressSink extends ForwardingSink {
        public long bytesWritten = 0L;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The runnable reads bytesWritten when it runs on the main thread, so a report can
            // include bytes from later writes.
            synchronized (ProgressRequestBody.class) {
                bytesWritten += byteCount;
                MainThread.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            try {
                                long newTimeMillis = System.currentTimeMillis();
                                if (newTimeMillis > lastTimeMillis) {
                                    // Computes bytes per second since the last report: 64000 bytes
                                    // over 500 ms gives 128000. The step is skipped when no time
                                    // has passed, which avoids dividing by zero.
                                    long currentSpeed = (bytesWritten - lastBytes) * 1000L / (newTimeMillis - lastTimeMillis);
                                    if (currentSpeed > 0) {
                                        speed = currentSpeed;
                                    }
                                }
                                lastTimeMillis = newTimeMillis;
                                lastBytes = bytesWritten;
                                // Percent is truncated to an integer, so 1500 of 4000 bytes gives
                                // 37. Any exception thrown here, by the listener or by the
                                // arithmetic, is passed to onFail.
                                listener.onProgress(bytesWritten, contentLength(), speed, (int) (bytesWritten * 100L / contentLength()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFail(e);
                            }
                        }
                    }
                });
            }

        }
    }

}
