package org.cocos2dx.lib;

import android.app.Activity;

/**
 * 本地弹窗接口定义
 */
public interface ICocosGameActivity {

	/**
	 * 显示对话框
	 * @param msg 标题
	 * @param content 内容
	 */
	void showDialog(String msg, String content);

	/**
	 * 获取Activity
	 * @return activity
	 */
	Activity getActivity();

	/**
	 * 获取GLSurfaceView
	 * @return Cocos2dxGLSurfaceView
	 */
	Cocos2dxGLSurfaceView getGLSurfaceView();

	/**
	 * 在GL线程中执行任务
	 * @param run 要执行的任务
	 */
	void runOnGLThread(Runnable run);
}
