/*
 * Declares the listener an upload calls with byte progress, with the HTTP response and its body
 * text, or with an I/O failure.
 */
package app.im2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class UploadCallbacks {
    public interface UploadListener {
        void onProgress(long currentLength, long allLength, boolean isDone);

        void onResponse(Call call, Response response, String content);

        void onFailure(Call call, IOException e);
    }
}
