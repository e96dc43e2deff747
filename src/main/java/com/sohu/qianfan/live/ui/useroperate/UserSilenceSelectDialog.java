/*
 * Bottom-gravity picker for how long to silence a user in a room. Both duration buttons send
 * operate type 1 through UserAdminDialog.sendOperateRequest, with min 5 or 60, and every button
 * closes the dialog.
 */
package com.sohu.qianfan.live.ui.useroperate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

/**
 * des: 设置禁言时间
 */
public class UserSilenceSelectDialog extends BaseGravityDialog implements View.OnClickListener {

    public String userId;
    public String roomId;

    public UserSilenceSelectDialog(Context context, String nickName, String roomId, String userId) {
        super(context);
        this.userId = userId;
        this.roomId = roomId;
        // The title view is looked up right after the base constructor; the null check skips the
        // nickname title when the layout has no such view.
        TextView title = (TextView) findViewById(R.id.tv_report_type_title);
        if (title != null) {
            title.setText(this.context.getString(R.string.live_user_operate_silence_title, nickName));
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public void onContentReady(View root) {
        findViewById(R.id.btn_silence_type_min).setOnClickListener(this);
        findViewById(R.id.btn_silence_type_hour).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_user_operate_admin_silence_select;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_silence_type_min) {//禁言5分钟
            // The shared sender drops the request silently if userId or roomId is empty.
            UserAdminDialog.sendOperateRequest(userId, roomId, "1", "5");
            dismiss();
        } else if (id == R.id.btn_silence_type_hour) {//禁言1小时
            UserAdminDialog.sendOperateRequest(userId, roomId, "1", "60");
            dismiss();
        }
    }

}
