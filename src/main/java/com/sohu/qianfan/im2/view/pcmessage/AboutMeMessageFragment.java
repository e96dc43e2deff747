package com.sohu.qianfan.im2.view.pcmessage;

/**
 * The about-me tab: the stored messages of the about-me conversation, listed like the system ones.
 */
public class AboutMeMessageFragment extends SystemMessageFragment {

    @Override
    String getConversationKey() {
        return "from_about_me";
    }
}
