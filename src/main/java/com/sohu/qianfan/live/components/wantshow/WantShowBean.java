/*
 * Server data for the "want to show" entry, turned into PublishData before publishing starts.
 */
package com.sohu.qianfan.live.components.wantshow;

import com.sohu.qianfan.live.bean.PublishData;

public class WantShowBean {

    public String roomId;
    public String userPhoto;
    public String anchorName;
    public int firstShow; //0不是第一次，1是第一次点击
    public int ifSign;  //是否签约
    public String todayIncome; //今日收益
    public int ifUserPhotoDefault; //头像是否是缺省头像
    public int signType;    //签约类型

    /**
     * Copies fields into a new PublishData: todayIncome becomes beanSum, anchorName becomes
     * shareAnchorName, and the int flags ifSign and ifUserPhotoDefault become true only when equal
     * to 1.
     */
    public PublishData changeToPublishData() {
        PublishData publishData = new PublishData();
        publishData.roomId = roomId;
        publishData.beanSum = todayIncome;
        publishData.shareAnchorName = anchorName;
        publishData.userPhoto = userPhoto;
        publishData.isSign = getSignAnchor();
        publishData.signType = signType;
        publishData.isUserPhotoDefault = ifUserPhotoDefault == 1;
        return publishData;
    }

    public boolean getSignAnchor() {
        return ifSign == 1;
    }

    public boolean isFirstShow() {
        return firstShow == 1;
    }

}
