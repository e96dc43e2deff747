package app.turntable;

import com.sohu.qianfan.live.module.turntable.bean.GiftItem;

//转盘监听
public interface TurntableListener {
    //设置中奖弹窗中的奖品信息
    void setAward(GiftItem item);

    //中奖弹窗关注按钮是否展示
    void setFocus(boolean hasFocused);
}
