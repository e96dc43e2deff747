/*
 * Callback for the two buttons of the local popup dialog.
 */
package org.cocos2dx.lib.widget;

/**
 * 本地弹窗回调接口
 */
public interface ButtonClickListener
{
	void onNativeButtonClick();
	void onPositionButtonClick();
}
