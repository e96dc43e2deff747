/*
 * When the stop-show request finishes, broadcasts the global show_live_finish event and then
 * closes the loading dialog that LiveNetApi.stopShow created.
 */
package app.live;

import android.app.Dialog;

import app.live.controller.EventCenter;
import com.sohu.qianfan.net.ApiRequest;

final class DismissDialogCallback extends ApiRequest.StringCallback {
    final Dialog dialog;

    DismissDialogCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        EventCenter.getInstance().dispatchGlobal("show_live_finish");
        dialog.dismiss();
    }
}
