package app.qq;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ysbing.yshare.YShare;
import com.ysbing.yshare_base.YShareConfig;

/**
 * Shares one configuration to QQ or Qzone through the share library, which also delivers the
 * result; the activity result needs no handling of its own here.
 */
public class QqShareHandler implements QqShareApi {
    public final YShare share;

    public QqShareHandler(@NonNull Activity activity, @NonNull YShareConfig config) {
        share = new YShare(activity, config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void shareToQzone() {
        share.shareToQzone();
    }

    @Override
    public void shareToQQ() {
        share.shareToQQ();
    }
}
