/*
 * One-method callback that is handed a non-null ShareDialogBean.
 */
package app.share;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.util.share.ShareDialogBean;

public interface ShareCallback {

    /**
     * 分享回调
     */
    void onShare(@NonNull ShareDialogBean bean);
}
