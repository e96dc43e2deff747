package com.sohu.qianfan.home;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.qfpermission.PermissionManager;
import app.runtime.DeviceInfo;
import app.runtime.StatsParams;
import app.stat.StatReporter;

import java.util.List;

public class PermissionCallback extends PermissionManager.b_2 {
    public final IntentParser intentParser;
    public final Intent intent;
    public final String[] extraPermissons;

    public PermissionCallback(IntentParser intentParser, Intent intent, String[] extraPermissons) {
        this.intentParser = intentParser;
        this.intent = intent;
        this.extraPermissons = extraPermissons;
    }

    @Override
    public void a() {
        DeviceInfo.getInstance().init(intentParser.activity.getApplicationContext());
        QianFanContext.getInstance().initAfterPrivacyAgreed();
        intentParser.parseIntent(intent);
    }

    @Override
    public void b(@NonNull List<PermissionManager.NoPermission> listDenied) {
        super.b(listDenied);
        StatReporter.logEventWithValue("deny|permission", new Gson().toJson(listDenied), StatsParams.getInstance());
        if (com.ysbing.ypermission.a_2.a(intentParser.activity, extraPermissons).isEmpty()) {
            DeviceInfo.getInstance().init(intentParser.activity.getApplicationContext());
            QianFanContext.getInstance().initAfterPrivacyAgreed();
            intentParser.parseIntent(intent);
        } else {
            if (a.isEmpty()) {
                //直接询问权限
                PermissionGuideDialog.createRequestDialog(intentParser.activity, b, new GuideSettingsListener(this)).show();
            } else {
                //进入设置引导
                PermissionGuideDialog.showSettingsGuide(intentParser.activity, 2, a, new GuideCancelListener(this));
            }
        }
    }

    @Override
    public void c(@NonNull List<String> cancelPermissions) {
    }
}
