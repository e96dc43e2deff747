/*
 * Bottom-anchored dialog for picking a game from a list and confirming a switch. Views are bound
 * in initDialogView, and the list reloads its running-game data each time show() runs. Confirming
 * reports a switch event, sends the chosen id to the server and closes at once without waiting for
 * the reply. A successful reply stores the new game id in the shared LiveDataManager; a failure
 * shows a toast.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live.controller.BlurBackground;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

public class LiveGameChooseDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Flag for hotfix.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Bound in initDialogView and null until then, which is why onClick and show check it before
     * use.
     */
    private LiveGameListChooseRecyclerView mRecyclerView;
    public LiveGameChooseDialog(Context context) {
        super(context);
    }

    @Override
    protected int setupGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int onCreateView(Context context) {
        return R.layout.layout_live_game_choose;
    }

    @Override
    protected void initDialogView(View decorView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{decorView}, this, changeQuickRedirect, false, 4051)) {
            PatchProxy.accessDispatchVoid(new Object[]{decorView}, this, changeQuickRedirect, false, 4051);
            return;
        }
        super.initDialogView(decorView);
        findViewById(R.id.tv_switch_game_cancel).setOnClickListener(this);
        findViewById(R.id.tv_switch_game_sure).setOnClickListener(this);
        mRecyclerView = (LiveGameListChooseRecyclerView) findViewById(R.id.rcv_game_publish_setting);
        // Blur is applied to the inherited decor view after the buttons and the list are bound.
        BlurBackground.getInstance().applyBlur(mDecorView, 315, false);
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4052)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 4052);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_switch_game_cancel:
                dismiss();
                break;
            case R.id.tv_switch_game_sure:
                // The switch is reported even when nothing is selected; only the server request
                // depends on a selection.
                LiveStatisticManager.getInstance().reportSwitch();
                if (mRecyclerView != null && mRecyclerView.getSelectGameData() != null) {
                    changeGame(mRecyclerView.getSelectGameData().getId());
                }
                // Dismisses right away on confirm; the request's result arrives later in its
                // callback, whether or not the dialog is still shown.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * On success only the stored game id changes; nothing here reloads or restarts the game that
     * is already running.
     */
    private void changeGame(final String gameId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{gameId}, this, changeQuickRedirect, false, 4053)) {
            PatchProxy.accessDispatchVoid(new Object[]{gameId}, this, changeQuickRedirect, false, 4053);
            return;
        }
        LiveApi.switchGame(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) throws Exception {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{json}, this, changeQuickRedirect, false, 4049)) {
                    PatchProxy.accessDispatchVoid(new Object[]{json}, this, changeQuickRedirect, false, 4049);
                    return;
                }
                super.onSuccess(json);
                // gameId is the final parameter captured by the callback, so the id stored is the
                // one that was sent, even if the selection changes before the reply.
                getLiveDataManager().setGameId(gameId);
            }
            @Override
            public void onErrorOrFail() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4050)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4050);
                    return;
                }
                super.onErrorOrFail();
                ToastUtil.show("");
            }
        }, gameId);
    }

    /**
     * Goes through the same hotfix check as the other methods, then returns the shared
     * LiveDataManager instance.
     */
    private LiveDataManager getLiveDataManager() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4054)) {
            return (LiveDataManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4054);
        }
        return LiveDataManager.getInstance();
    }

    @Override
    public void show() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4055)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4055);
            return;
        }
        super.show();
        // Runs after super.show() on every opening, so the reused dialog refreshes its list each
        // time; if the list is not yet bound, the refresh is skipped.
        if (mRecyclerView != null) {
            mRecyclerView.updateRunningData();
        }
    }
}
