/*
 * Runs one second after a fly-screen animation ends and shows the next item only if the scroll
 * view's pending list is non-empty.
 */
package com.sohu.qianfan.view;

class FlyScreenHideRunnable implements Runnable {

    final FlyScreenAnimationListener listener;

    FlyScreenHideRunnable(FlyScreenAnimationListener flyScreenAnimationListener) {
        this.listener = flyScreenAnimationListener;
    }

    @Override
    public void run() {
        if (listener.scrollView.pendingBeans.size() > 0) {
            listener.scrollView.showNext();
        }
    }
}
