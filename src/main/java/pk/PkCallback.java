/*
 * Receives pk updates: a status change at an index with a success flag, both scores with the
 * winner and the budget, and the final PkBean result.
 */
package pk;

import com.sohu.qianfan.live.module.pk.data.UserPropInfo;

public interface PkCallback {
    void onPkStatusChanged(int index, int status, boolean succeed);

    void onPkScoreChanged(int scoreLeft, int scoreRight, int winner, int budget);

    void onPkResult(UserPropInfo.PkBean pkBean);
}
