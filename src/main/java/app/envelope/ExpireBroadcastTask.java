/*
 * Runs ten seconds after a broadcast is queued. If the banner is visible and shows this broadcast
 * or nothing, it moves to the next one. In every case it then drops the broadcast from the queue.
 */
package app.envelope;

import android.view.View;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

class ExpireBroadcastTask implements Runnable {

    final RedPackageBroadcastView owner;
    final CustomRoomBroadcastMessage.RedPackageBroadcast bean;
    ExpireBroadcastTask(RedPackageBroadcastView owner, CustomRoomBroadcastMessage.RedPackageBroadcast bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        if (owner.view.getVisibility() == View.VISIBLE && (owner.view.getTag() == null || bean == owner.view.getTag())) {
            owner.showNext();
        }
        owner.queue.remove(bean);
    }
}
