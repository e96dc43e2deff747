/*
 * When run, hands its message to dispatchMessage on the fragment's activity. That activity must be
 * a BaseFragmentActivity, because it is cast.
 */
package com.sohu.qianfan.base;

class PostMessageRunnable implements Runnable {

    final BaseFragment fragment;
    final Message2 message;

    PostMessageRunnable(BaseFragment fragment, Message2 message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        ((BaseFragmentActivity) fragment.activity).dispatchMessage(message);
    }


}
