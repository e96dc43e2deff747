package wheel;

import com.sohu.qianfan.live.module.turntable.view.wheel.WheelView;

/**
 * Wheel scrolling listener interface.
 * <p>Interface has two methods each of which should be called when wheel scrolling animation is begins and finishes.
 */
public interface WheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);

}
