/*
 * Handles the result of the permission request made by RegulationsDialog. A grant opens the
 * publish screen with the dialog's current publish data; a denial is reported to statistics and
 * then either still opens publishing, offers a retry dialog, or shows a guide listing the denied
 * permissions. The activity and the data come from the stored dialog, not from the publishData
 * field.
 */
package com.sohu.qianfan.live.components.wantshow;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.fluxbase.ui.activity.PublishActivity;
import com.sohu.qianfan.qfpermission.PermissionManager;

import java.util.List;

import app.stat.StatReporter;

import app.log.qf.Logger;

import app.runtime.StatsParams;

public class RegulationsPermissionCallback extends PermissionManager.PermissionCallbackAdapter {
    public final RegulationsDialog dialog;
    public final String[] permissions;
    public final int requestCode;
    public final PublishData publishData;

    public RegulationsPermissionCallback(RegulationsDialog dialog,
                                         final String[] permissions,
                                         int requestCode,
                                         PublishData publishData) {
        super();
        this.dialog = dialog;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.publishData = publishData;
    }

    @Override
    public void onGranted() {
        Logger.debug("RegulationsDialog", "startLive -- onPermissionGranted");
        // Publish data is read from the dialog at call time, so nothing starts while it is null.
        if (RegulationsDialog.getDialogPublishData(dialog) != null)
            PublishActivity.startPublishActivity(RegulationsDialog.getDialogActivity(dialog),
                    RegulationsDialog.getDialogPublishData(dialog));
    }

    @Override
    public void onDenied(List<PermissionManager.NoPermission> list) {
        // super.onDenied runs first, before the inherited deniedPermissions and
        // requestedPermissions are read below.
        super.onDenied(list);

        StatReporter.reportAttach("deny|permission", new Gson().toJson(list), StatsParams.getInstance());
        Logger.debug("RegulationsDialog", "startLive -- onPermissionDenied");
        // When findUnrequested finds no permission left to ask for, publishing starts despite the
        // denial and no guide is shown.
        if (com.sohu.qianfan.qfpermission.PermissionChecker.findUnrequested(RegulationsDialog.getDialogActivity(dialog), permissions).isEmpty()) {
            if (RegulationsDialog.getDialogPublishData(dialog) != null)
                PublishActivity.startPublishActivity(RegulationsDialog.getDialogActivity(dialog),
                        RegulationsDialog.getDialogPublishData(dialog));
            return;
        }
        // An empty denied list leads to a cancelable guide whose button retries the request
        // through PermissionGuideClickListener; otherwise the default guide lists the denied
        // permissions.
        if (deniedPermissions.isEmpty()) {
            Dialog dialog = PermissionGuideDialog.createPermissionDialog(RegulationsDialog.getDialogActivity(this.dialog),
                    false, requestedPermissions, new PermissionGuideClickListener(this));
            dialog.setCancelable(true);
            dialog.show();
        } else {
            PermissionGuideDialog.showActivityPermissionGuideDefault(RegulationsDialog.getDialogActivity(this.dialog), deniedPermissions);
        }
    }

    public void onCancel(@NonNull List<String> cancelPermissions) {

    }
}
