/*
 * Carries one share choice to InviteShareDialog.ShareListener. The dialog sets isShareImage, picks
 * shareChannel 1, 2 or 3, and replaces imageUrl with the local poster path, keeping the other
 * defaults.
 */
package com.sohu.qianfansdk.varietyshow.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享对话框分享按钮所携带的信息. <br>
 */
public class ShareMessage {

    public int fromTag;
    /**
     * 哪个渠道选择的分享
     */
    public int shareChannel;

    /** 是否选择的分享图片 */
    public boolean isShareImage;

    public String shareTitle = "示例应用";
    public String shareUrl = "https://share.example";
    public String shareDes = "看看现在的我";
    public String imageUrl = "http://files.example/style/common/base/v2/img/logoForShare.png";

    public Map<String, String> other = new HashMap<>();
}
