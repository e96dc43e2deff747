/*
 * Reports the level number, from 1 to 4, chosen in the level dialog.
 */
package org.cocos2dx.lib.widget;

/**
 * 点击选择等级回调
 */
public interface OnGameLevelClickListener {
    void onLevelItemClick(int currentItem);
}
