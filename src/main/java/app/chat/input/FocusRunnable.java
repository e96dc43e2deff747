package app.chat.input;

import com.sohu.qianfan.utils.AppUtil;

class FocusRunnable implements Runnable {

    final LiveShowInputDialog owner;
    FocusRunnable(LiveShowInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Requesting focus also fires FocusListener, which shows the keyboard as well.
        this.owner.inputEditText.requestFocus();
        AppUtil.showKeyboard(owner.context, owner.inputEditText);
    }
}
