package app.qq;

import android.content.Intent;

/**
 * Sharing to QQ and Qzone; the QQ app hands its result back through onActivityResult.
 */
public interface QqShareApi {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void shareToQzone();

    void shareToQQ();
}
