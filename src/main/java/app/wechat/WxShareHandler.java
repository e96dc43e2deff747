package app.wechat;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ysbing.yshare.YShare;
import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_wechat.WxProgramBean;

/**
 * Shares one configuration to WeChat through the share library.
 */
public class WxShareHandler implements WxShareApi {
    public final YShare share;

    public WxShareHandler(@NonNull Activity activity, @NonNull YShareConfig config) {
        share = new YShare(activity, config);
    }

    /**
     * A mini program card goes to a chat, as a friend share.
     */
    @Override
    public void shareToWxProgram(@NonNull WxProgramBean bean) {
        share.shareToWxFriends();
    }

    @Override
    public void shareToWxMoments() {
        share.shareToWxMoments();
    }

    @Override
    public void shareToWxFriends() {
        share.shareToWxFriends();
    }
}
