package com.sohu.qianfan.live.bean;

import androidx.annotation.Keep;

/**
 * @Description:请求连线
 */
@Keep
public class AnchorLinkInfo {
    /**
     * 发起连线时 所需要的参数
     * isUserRemind    “1“或“0”	是否允许对方添加关注
     * mode      是否是双人本地连线1是，0不是，如果是,请求的时候传2
     */
    public String toRoomId;
    public String toAnchorId;
    public String toAnchorName;
    public String isUserRemind;
    public String mode;
    public String ifFocusAnchor;
}
