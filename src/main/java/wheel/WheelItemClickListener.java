package wheel;

import com.sohu.qianfan.live.module.turntable.view.wheel.WheelView;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever some item is being clicked on wheel view.
 */
public interface WheelItemClickListener {
    /**
     * Callback method to be invoked when item clicked
     *
     * @param wheel the wheel view
     * @param item  the item being clicked
     */
    void onItemClicked(WheelView wheel, int item);

}
