/*
 * Three WeChat share targets: a mini program card, moments and a friend chat.
 */
package app.wechat;

import androidx.annotation.NonNull;

import com.ysbing.yshare_wechat.WxProgramBean;

/**
 * Sharing to WeChat.
 */
public interface WxShareApi {
    void shareToWxProgram(@NonNull WxProgramBean bean);

    void shareToWxMoments();

    void shareToWxFriends();
}
