package com.sohu.qianfan.ui.dialog;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.base.util.share.ShareDialog;

import app.live2.ShareManager;
import app.runtime.StatsParams;
import app.stat.StatReporter;

/**
 * The older phone live room's share: it opens the room share the built room uses
 * (ShareManager.share, the share dialog fragment under ShareDialog.TAG) and reports the share with
 * the room's parameters.
 */
public class ShareDialog2 {

    private final FragmentActivity activity;
    private boolean shareFlag;
    private StatsParams reportParams;

    public ShareDialog2(FragmentActivity activity, boolean shareFlag) {
        this.activity = activity;
        this.shareFlag = shareFlag;
    }

    /** The room's parameters sent with the "room|share" report. */
    public void setReportParams(StatsParams reportParams) {
        this.reportParams = reportParams;
    }

    /** The flag the room opened the share with, kept for the next show. */
    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }

    public boolean getShareFlag() {
        return shareFlag;
    }

    public void show() {
        StatReporter.reportStat("room|share", reportParams != null ? reportParams : StatsParams.getInstance());
        ShareManager.getInstance().share(activity);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
    }

    public boolean isShowing() {
        Fragment dialog = shown();
        return dialog != null && dialog.isAdded();
    }

    public void dismiss() {
        Fragment dialog = shown();
        if (dialog instanceof ShareDialog && dialog.isAdded()) {
            ((ShareDialog) dialog).dismissAllowingStateLoss();
        }
    }

    /** A share SDK's activity result (QQ's 10103/10104) goes to the share dialog that started it. */
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        Fragment dialog = shown();
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
