/*
 * Pairs a view that gets the outcome of a rescue request with a presenter that starts the request
 * for one punish record.
 */
package com.sohu.qianfan.live.module.gameroom.contract;

import com.sohu.qianliyanlib.videoedit.BaseView;

public interface PunishCardContract {

    interface View extends BaseView<Presenter> {

        void requestRescueSuccess();

        void requestRescuefailed(int status, String errMsg);


    }

    interface Presenter {

        void requestRescue(long punishRecordId);


    }
}
