/*
 * Asks a user who has just published and has no stored mobile number to bind one, using a
 * three-item list dialog. Bind opens BindPhoneActivity, "don't remind" stores a flag that stops
 * later prompts, and cancel only reports a stat; every choice reports its own stat event and then
 * closes the dialog. showIfNeeded checks both conditions and builds the dialog lazily on the first
 * show. dismiss does nothing when the dialog was never built or is not showing.
 */
package com.sohu.qianfan.shortvideo.publish;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.util.UserPrefs;
import com.sohu.qianfan.base.view.dialog.CommonListDialog;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;

import app.stat.StatReporter;
import listener.ItemClickListener;
import app.prefs.PrefsStore;

public class VideoPublishCheckPhoneDialog {

    /**
     * Preference key stored through PrefsStore; once true, showIfNeeded no longer opens the
     * dialog.
     */
    private static final String IGNORE_KEY = "ignore_show_check_phone";
    private CommonListDialog listDialog;
    private Context context;

    public VideoPublishCheckPhoneDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog only on the first call and reuses it after that; the item positions 0 to 2
     * follow the order of the labels in the array.
     */
    public void create(){
         if (listDialog==null){
             listDialog = new CommonListDialog(context,new String[]{"立即绑定","不再提示","取消"});
             listDialog.setTitle("发布成功").setMessage("上小视频热门推荐、分享给好友，需绑定手机");
             listDialog.setItemClickListener(new ItemClickListener() {
                 @Override
                 public void onItemClick(RecyclerView parent, View itemView, int position) {
                     switch (position){
                         case 0:
                             //绑定手机
                             StatReporter.report(109036, 109, "");
                             Intent intent = new Intent(context, BindPhoneActivity.class);
                             context.startActivity(intent);
                             break;
                         case 1:
                             StatReporter.report(109037, 109, "");
                             PrefsStore.put(IGNORE_KEY,true);
                             break;
                         case 2:
                             StatReporter.report(109038, 109, "");
                             break;
                     }
                     // The dialog is closed after every choice, including after BindPhoneActivity
                     // is started.
                     listDialog.dismiss();
                 }
             });
         }
    }

    public void showIfNeeded() {
        // The dialog is shown only when no mobile number is stored and the ignore flag is not
        // true; false is the default when the key is absent.
        if (TextUtils.isEmpty(UserPrefs.loadMobile()) && !(boolean) PrefsStore.get(IGNORE_KEY, false)) {
            create();
            listDialog.show();
        }
    }

    public void dismiss() {
        if (listDialog!=null && listDialog.isShowing()){
            listDialog.dismiss();
        }
    }
}
