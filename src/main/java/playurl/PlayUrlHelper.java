package playurl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The local play agent for short-video mp4 addresses (used when the video config sets localagent
 * to "1"): a video is kept on disk under its id, in the app's cache folder (java.io.tmpdir on
 * Android). buildUrl gives the local copy once it is complete; until then it gives the address
 * as it came and fetches the whole file in the background, once per id.
 */
public class PlayUrlHelper {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Ids being fetched in this process; a failed fetch is removed so a later play tries again.
     */
    private static final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    public static String buildUrl(final String vid, String url) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(url)) {
            return url;
        }
        final File file = new File(new File(System.getProperty("java.io.tmpdir"), "video-agent"), vid + ".mp4");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (fetching.add(vid)) {
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    fetching.remove(vid);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    File part = new File(file.getPath() + ".part");
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful() || body == null) {
                            return;
                        }
                        file.getParentFile().mkdirs();
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        }
                        if (!part.renameTo(file)) {
                            part.delete();
                        }
                    } catch (IOException e) {
                        part.delete();
                    } finally {
                        fetching.remove(vid);
                    }
                }
            });
        }
        return url;
    }
}
