/*
 * When run, passes its tag and message to tagMessage on the fragment's activity. The activity is
 * read and cast to BaseFragmentActivity at that moment.
 */
package com.sohu.qianfan.base;

class PostTaggedMessageRunnable implements Runnable {

    final BaseFragment fragment;
    final String tag;
    final Message2 message;

    PostTaggedMessageRunnable(BaseFragment fragment, String tag, Message2 message) {
        this.fragment = fragment;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        ((BaseFragmentActivity) fragment.activity).tagMessage(tag, message);
    }

}
