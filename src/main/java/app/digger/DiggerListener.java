/*
 * Receives two events: a gift chosen at an index, and a removal reported by type.
 */
package app.digger;

import com.sohu.qianfan.live.bean.DiggerResult;

public interface DiggerListener {

    void onGiftSelected(int idx, DiggerResult.DiggerGift gift);

    void onDiggerRemoved(int type);
}
