package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.view.ChatInputLayout;

import chat.ChatMessageHelper;

/**
 * The room's input row told the room what changed: switching to a whisper opens the private chat
 * (to the anchor when no one is picked), a new private target retitles the private panel, and going
 * back to the public chat closes the private panel.
 */
class ChatInputListener implements ChatInputLayout.ChatInputListener {

    final ShowActivity activity;

    ChatInputListener(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageChanged(ChatMessageHelper.ChatMessage message) {
        activity.openChat(message);
    }

    @Override
    public void onPrivateTargetChanged(String targetName) {
        activity.setPersonChatTitle(targetName);
    }

    @Override
    public void onInputModeChanged(boolean isEmoji) {
        if (!isEmoji && activity.personChatLayout != null
                && activity.personChatLayout.getVisibility() == android.view.View.VISIBLE) {
            activity.setPersonChatVisible(false);
            activity.showChatInput();
        }
    }
}
