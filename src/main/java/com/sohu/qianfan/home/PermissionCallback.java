/*
 * Receives the storage permission result that IntentParser.requestStoragePermission asks for and
 * decides when the held intent gets parsed. Granting runs the same initialization as
 * IntentParser.handleIntent and then parseIntent; denial reports the denied list as JSON and then
 * either parses anyway or shows a guide dialog whose listeners lead to another request or to
 * finishing the activity.
 */
package com.sohu.qianfan.home;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.qfpermission.PermissionChecker;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.runtime.DeviceInfo;
import app.runtime.StatsParams;
import app.stat.StatReporter;

import java.util.List;

public class PermissionCallback extends PermissionManager.PermissionCallbackAdapter {
    public final IntentParser intentParser;
    public final Intent intent;
    /**
     * Extra permissions checked on denial; IntentParser passes an empty array.
     */
    public final String[] extraPermissons;

    public PermissionCallback(IntentParser intentParser, Intent intent, String[] extraPermissons) {
        this.intentParser = intentParser;
        this.intent = intent;
        this.extraPermissons = extraPermissons;
    }

    @Override
    public void onGranted() {
        DeviceInfo.getInstance().init(intentParser.activity.getApplicationContext());
        QianFanContext.getInstance().initAfterPrivacyAgreed();
        intentParser.parseIntent(intent);
    }

    @Override
    public void onDenied(@NonNull List<PermissionManager.NoPermission> listDenied) {
        super.onDenied(listDenied);
        StatReporter.reportAttach("deny|permission", new Gson().toJson(listDenied), StatsParams.getInstance());
        // When PermissionChecker finds none of the extra permissions still unrequested, the intent
        // is parsed despite the denial, after the same initialization as onGranted.
        if (PermissionChecker.findUnrequested(intentParser.activity, extraPermissons).isEmpty()) {
            DeviceInfo.getInstance().init(intentParser.activity.getApplicationContext());
            QianFanContext.getInstance().initAfterPrivacyAgreed();
            intentParser.parseIntent(intent);
        } else {
            // An empty deniedPermissions shows the retry dialog wired to GuideSettingsListener;
            // otherwise the settings guide uses GuideCancelListener, which finishes the activity.
            if (deniedPermissions.isEmpty()) {
                //直接询问权限
                PermissionGuideDialog.createOneButtonPermissionDialog(intentParser.activity, requestedPermissions, new GuideSettingsListener(this)).show();
            } else {
                //进入设置引导
                PermissionGuideDialog.showActivityPermissionGuide(intentParser.activity, 2, deniedPermissions, new GuideCancelListener(this));
            }
        }
    }

    public void onCancel(@NonNull List<String> cancelPermissions) {
    }
}
