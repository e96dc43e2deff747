/*
 * Quit handler for ForbiddenDialog: it closes the dialog, wipes cookies, stored user info, stat
 * base params, the session token and the cached home anchors and host types, then exits the app
 * through AppManager using the dialog's context.
 */
package app.dialog;

import android.view.View;

import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.utils.AppManager;
import com.sohu.qianfan.utils.CookieUtils;
import com.sohu.qianfan.utils.HomeDataCache;
import com.sohu.qianfan.utils.UserInfoStore;
import stats.report.StatParams;

class ForbiddenQuitListener implements View.OnClickListener {
    final ForbiddenDialog forbiddenDialog;

    ForbiddenQuitListener(ForbiddenDialog forbiddenDialog) {
        this.forbiddenDialog = forbiddenDialog;
    }

    @Override
    public void onClick(View v) {
        forbiddenDialog.dismiss();
        CookieUtils.clearCookies();
        UserInfoStore.clearUserInfo();

        StatParams.getInstance().resetBaseParams();

        SessionManager.getInstance().setToken(null);

        HomeDataCache.getInstance().clearAnchors();
        HomeDataCache.getInstance().clearHostTypes();
        // Runs last, so all local state listed above is already cleared when the app exits.
        AppManager.getInstance().exitAppViaProvider(forbiddenDialog.context);
    }
}
