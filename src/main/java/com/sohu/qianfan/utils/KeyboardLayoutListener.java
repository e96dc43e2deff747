/*
 * Turns changes in the window's visible display frame height into keyboard and window-size
 * callbacks. Each global layout compares the new visible height with the stored baseline and takes
 * the first matching case: initialize, rotation reset, display size change, keyboard height
 * change, keyboard show, keyboard hide, or a silent rebase. Every case except the rotation reset
 * stores the new height as the baseline.
 */
package com.sohu.qianfan.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardHeightObserver observer;

    KeyboardLayoutListener(final KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        observer.contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        // The display size, not the visible frame, becomes windowHeight, so later passes can tell
        // rotations and window resizes apart from the keyboard.
        if ((observer.rootViewVisibleHeight == 0) || (observer.windowHeight == 0)) {
            AppLogger.e("keyboard","init RootView ++ WindowHeight");
            observer.rootViewVisibleHeight = visibleHeight;
            //初始化窗口高度，以全屏窗口的高度为准。后面用于和调用activity的windowheight 比较，防止横竖屏转换状态。
            Point point = new Point();
            observer.window.getWindowManager().getDefaultDisplay().getSize(point);
            observer.windowHeight = point.y;
            observer.landscape = point.y < point.x;
            return;
        }
        // An unchanged visible height ends the pass with no callback.
        if (observer.rootViewVisibleHeight != visibleHeight) {
            Point point = new Point();
            observer.window.getWindowManager().getDefaultDisplay().getSize(point);
            //获取 横竖屏状态
            boolean landscape = point.y < point.x;
            int windowHeight = point.y;
            if (observer.landscape != landscape) {
                //横竖屏转换，更新横竖屏位，初始化mPanHeight，初始化 rootViewVisibleHeight
                observer.windowHeight = windowHeight;
                observer.landscape = landscape;
                observer.panHeight = 0;
                // A zero baseline sends the next pass to the init branch. keyboardShowing is left
                // unchanged; the zero panHeight lets the next drop report a show, as the keyboard
                // may have gone during the rotation.
                observer.rootViewVisibleHeight = 0;
                AppLogger.e("keyboard", "onWindowOrientationChange + landscape:" + observer.landscape + " mWindowHeight:" + observer.windowHeight + " rootViewVisibleHeight:" + observer.rootViewVisibleHeight);
                return;
            }
            // A positive distance means the display got shorter; the keyboard state is left
            // untouched.
            if (windowHeight != observer.windowHeight) {
                //最大窗口的变化（相对上个值）
                if (observer.listener != null) {
                    observer.listener.onWindowSizeChange(observer.windowHeight - windowHeight);
                }
                observer.windowHeight = windowHeight;
                observer.rootViewVisibleHeight = visibleHeight;
                AppLogger.e("keyboard", "onWindowSizeChange + mWindowHeight:" + observer.windowHeight + " rootViewVisibleHeight:" + observer.rootViewVisibleHeight);
                return;
            } else if (observer.keyboardShowing && observer.panHeight > 0 && Math.abs(observer.rootViewVisibleHeight - visibleHeight) != observer.panHeight) {
                observer.panHeight = observer.panHeight + (observer.rootViewVisibleHeight - visibleHeight);
                if (observer.listener != null) {
                    observer.listener.onKeyboardChange((observer.rootViewVisibleHeight - visibleHeight));
                }
                observer.rootViewVisibleHeight = visibleHeight;
                AppLogger.e("keyboard", "onKeyBoardChange + mPanHeight:" + observer.panHeight + " rootViewVisibleHeight:" + observer.rootViewVisibleHeight);
                return;
            }

            // With no keyboard up, or with panHeight 0 after a rotation, a drop larger than
            // minKeyboardHeight counts as a show. Example: baseline 1800, new height 1000,
            // threshold 450: the drop of 800 gives panHeight 800 and onKeyboardShow(800).
            if ((observer.keyboardShowing == false || observer.panHeight == 0) && (observer.rootViewVisibleHeight - visibleHeight) > observer.minKeyboardHeight) {
                observer.keyboardShowing = true;
                observer.panHeight = observer.rootViewVisibleHeight - visibleHeight;
                if (observer.listener != null) {
                    observer.listener.onKeyboardShow(observer.panHeight);
                }
                observer.rootViewVisibleHeight = visibleHeight;
                AppLogger.e("keyboard", "onKeyBoardShow + min:" + observer.minKeyboardHeight + "mPanHeight:" + observer.panHeight + " rootViewVisibleHeight:" + observer.rootViewVisibleHeight);
                return;
            } else if (observer.keyboardShowing == true && (visibleHeight - observer.rootViewVisibleHeight) > observer.minKeyboardHeight) {
                //键盘隐藏
                observer.keyboardShowing = false;
                observer.panHeight = visibleHeight - observer.rootViewVisibleHeight;
                if (observer.listener != null) {
                    observer.listener.onKeyboardHide((observer.rootViewVisibleHeight - visibleHeight));
                }
                observer.rootViewVisibleHeight = visibleHeight;
                AppLogger.e("keyboard", "onKeyBoardHide + min:" + observer.minKeyboardHeight + "mPanHeight:" + observer.panHeight + " rootViewVisibleHeight:" + observer.rootViewVisibleHeight);
            } else {
                //其他情况引发的rootViewVisibleHeight 变化 不做回调
                AppLogger.e("keyboard", " special situation + visibleHeight:" + visibleHeight);
                // Rebasing here means a later, larger change is measured from this height.
                observer.rootViewVisibleHeight = visibleHeight;
            }
        }
    }
}
