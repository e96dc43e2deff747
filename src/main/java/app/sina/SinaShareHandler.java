package app.sina;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ysbing.yshare.YShare;
import com.ysbing.yshare_base.YShareConfig;

/**
 * Shares one configuration to Weibo through the share library, which also delivers the result.
 */
public class SinaShareHandler implements SinaShareApi {
    public final YShare share;

    public SinaShareHandler(@NonNull Activity activity, @NonNull YShareConfig config) {
        share = new YShare(activity, config);
    }

    @Override
    public void handleResultIntent(Intent data) {
    }

    @Override
    public void shareToSina(boolean devConfig) {
        share.shareToWeibo();
    }
}
