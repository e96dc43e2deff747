/*
 * Watches the clipboard for a lock code and uses it to offer entry into a private show.
 * checkClipboard takes the first clip item as text and finds the first run of eight word
 * characters wrapped in '#'. It strips the hashes, passes the code to enterPrivateRoom, and then
 * empties the clipboard. enterPrivateRoom keeps a loading dialog up while it looks up the anchor,
 * and opens an entry dialog on success.
 */
package com.sohu.qianfan.base;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sohu.qianfan.bean.ChargeAnchorInfo;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.dialog.EnterPrivateShowDialog;
import com.sohu.qianfan.utils.LiveApi;

import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.login2.LoginManager;

/**
 * 类描述：传送锁
 */

public class LockCommandManager {
    private ClipboardManager clipboardManager;

    private Context context;

    public LockCommandManager(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns without doing anything when the constructor got no clipboard service, there is no
     * context, or no primary clip exists; only item 0 of the clip is read.
     */
    public void checkClipboard() {
        if (clipboardManager == null || context == null) {
            return;
        }
        boolean hasPrimary = clipboardManager.hasPrimaryClip();
        if (!hasPrimary) {
            return;
        }
        if (clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemAt(0) != null) {
            String content = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
            // 口令格式：#八位字符#
            Matcher matcher = Pattern.compile("#\\w{8}#").matcher(content);
            // For "hi #AB12cd34# bye" the match is "#AB12cd34#", so the code is "AB12cd34";
            // emptying the clipboard afterwards means a later check will not act on the same code
            // again.
            if (matcher.find()) {
                enterPrivateRoom(matcher.group(0).replace("#", ""));
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
            }
        }
    }

    /**
     * 检查码
     */
    public void enterPrivateRoom(String code) {
        // The dialog is shown before the request and dismissed only in onFinish, so it covers
        // success and error alike.
        final Dialog mDialog = LoginManager.createLoadingDialog(context);
        mDialog.show();
        LiveApi.getAnchorInfoByLockCode(code, new ResponseCallback<ChargeAnchorInfo>() {
            @Override
            public void onSuccess(@NonNull ChargeAnchorInfo anchorInfo) throws Exception {
                super.onSuccess(anchorInfo);
                // A code that belongs to the current user's own anchor id opens nothing.
                if (TextUtils.equals(anchorInfo.getAnchorId(), UserPrefs.getUserId())) {
                    return;
                }
                // The looked-up info carries the code into the entry dialog.
                anchorInfo.setCode(code);
                EnterPrivateShowDialog dialog = new EnterPrivateShowDialog(anchorInfo, context);
                dialog.show();
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                // Only status 107 shows the server message; other errors stay silent here.
                if (code == 107) {
                    ToastUtils.showToastDefault(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mDialog.dismiss();
            }
        });
    }
}
