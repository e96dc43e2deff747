package app.sina;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ysbing.yshare.c_2;
import com.ysbing.yshare_base.YShareConfig;

/**
 * Shares one configuration to Weibo through the share library, which also delivers the result.
 */
public class SinaShareHandler implements SinaShareApi {
    public final c_2 share;

    public SinaShareHandler(@NonNull Activity activity, @NonNull YShareConfig config) {
        share = new c_2(activity, config);
    }

    @Override
    public void handleResultIntent(Intent data) {
    }

    @Override
    public void shareToSina(boolean devConfig) {
        share.e();
    }
}
