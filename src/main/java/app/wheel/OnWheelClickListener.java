package app.wheel;

import com.kankan.widget.WheelView;

/**
 * WheelView的点击事件监听
 */
public interface OnWheelClickListener {
    /**
     * @param wheel WheelView
     * @param itemIndex 点击的item在所有item中的次序，按从上到下的次序计算
     */
    void onClick(WheelView wheel, int itemIndex);
}
