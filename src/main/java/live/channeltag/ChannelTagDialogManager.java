/*
 * Holds at most one channel-tag dialog behind a lazily created shared instance. showChannelTag
 * builds or refreshes the dialog without showing it, and showDialog then displays it. dismiss
 * closes the dialog and drops the reference, so the next showChannelTag builds a fresh one. The
 * query methods return null or false while no dialog is held.
 */
package live.channeltag;

import android.app.Dialog;
import android.content.Context;

import com.sohu.qianfan.live.module.channelTag.ChannelTagBean;
import com.sohu.qianfan.live.module.channelTag.LiveChannelTagDialog;

public class ChannelTagDialogManager {

  public LiveChannelTagDialog mChannelTagDialog;
  public static ChannelTagDialogManager instance;


  public static ChannelTagDialogManager getInstance() {
    if (instance == null) {
      instance = new ChannelTagDialogManager();
    }
    return instance;
  }

  public ChannelTagBean getChannelTag() {
    if (mChannelTagDialog == null) {
      return null;
    } else {
      return mChannelTagDialog.getTagBean();
    }
  }

  public boolean isShowing() {
    Dialog dialog = mChannelTagDialog;
    if (dialog == null) {
      return false;
    } else {
      return dialog.isShowing();
    }
  }

  public void dismiss() {
    Dialog dialog = mChannelTagDialog;
    if (dialog != null) {
      dialog.dismiss();
    }
    mChannelTagDialog = null;
  }

  public void showChannelTag(Context context, ChannelTagBean channelTagBean) {
    // The held dialog is reused and refreshed when the bean is null or has the same tag id. A
    // different id, or no dialog yet, replaces the reference with a new dialog, even when the bean
    // is null.
    if (mChannelTagDialog != null && (channelTagBean == null || mChannelTagDialog.getTagId() == channelTagBean.tagId)) {
      mChannelTagDialog.updateData(channelTagBean);
    } else {
      mChannelTagDialog = new LiveChannelTagDialog(context, channelTagBean);
    }
  }

  public void showDialog() {
    Dialog dialog = mChannelTagDialog;
    if (dialog != null) {
      dialog.show();
    }
  }
}
