/*
 * Runnable that RedPackageBroadcastView posts for broadcasts of type 21, so they join the queue
 * three seconds late; once queued, it shows the next broadcast if the banner is hidden or empty.
 */
package app.envelope;

import android.view.View;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

class DelayedBroadcastShow implements Runnable {

    final CustomRoomBroadcastMessage.RedPackageBroadcast bean;
    final RedPackageBroadcastView owner;
    DelayedBroadcastShow(RedPackageBroadcastView owner, CustomRoomBroadcastMessage.RedPackageBroadcast bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        owner.addToQueue(bean);
        if (owner.view.getVisibility() != View.VISIBLE || owner.view.getTag() == null) {
            owner.showNext();
        }
    }
}
