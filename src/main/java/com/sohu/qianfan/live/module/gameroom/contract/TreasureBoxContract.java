/*
 * Pairs a view that is handed the opened Treasure with a presenter that checks for boxes and
 * claims them for an anchor.
 */
package com.sohu.qianfan.live.module.gameroom.contract;

import com.sohu.qianfan.live.module.gameroom.model.Treasure;
import com.sohu.qianliyanlib.videoedit.BaseView;

public interface TreasureBoxContract {

    interface View extends BaseView<Presenter> {
         void openSucc(Treasure treasure);
    }

    interface Presenter {
         void getBox(String anchorId);

         void takeBox(int userBoxId,String anchorId);

    }
}
