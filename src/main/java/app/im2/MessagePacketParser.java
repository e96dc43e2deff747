/*
 * Reports upload progress for an OkHttp request body by wrapping another body and counting the
 * bytes that pass through its sink. ProgressRequestBody passes content type and length through
 * from the wrapped body. On the first writeTo it wraps the given sink in a counting ForwardingSink
 * and buffers it. Each write then reports the running total to the listener.
 */
package app.im2;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.BufferedSink;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class MessagePacketParser {

    public static final class ProgressRequestBody extends RequestBody {

        public final RequestBody delegate;
        /**
         * May be null, in which case bytes still pass through but no progress is counted or
         * reported.
         */
        public UploadCallbacks.UploadListener listener;
        public BufferedSink bufferedSink;

        public ProgressRequestBody(RequestBody body, UploadCallbacks.UploadListener listener) {
            this.delegate = body;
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
            // The buffered wrapper is created once and kept, so later calls write through the sink
            // seen on the first call.
            if (bufferedSink == null) {
                bufferedSink = Okio.buffer(wrapSink(sink));
            }
            delegate.writeTo(bufferedSink);
            // Flush pushes any bytes still held in the buffer through the counting sink, so the
            // final progress call happens before writeTo returns.
            bufferedSink.flush();
        }

        public final Sink wrapSink(Sink sink) {
            return new ForwardingSink(sink) {
                public long bytesWritten = 0L;
                public long totalBytes = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    if (listener != null) {
                        // Total is read lazily from the wrapped body's length. For a 1000-byte
                        // body written as 600 then 400, the listener gets (600, 1000, false) and
                        // then (1000, 1000, true).
                        if (totalBytes == 0) {
                            totalBytes = contentLength();
                        }
                        bytesWritten += byteCount;
                        listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                    }
                }
            };
        }
    }
}
