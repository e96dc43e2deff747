package app.sina;

import android.content.Intent;

/**
 * Sharing to Weibo; the Weibo app hands its result back as an intent.
 */
public interface SinaShareApi {
    void handleResultIntent(Intent data);

    void shareToSina(boolean devConfig);
}
