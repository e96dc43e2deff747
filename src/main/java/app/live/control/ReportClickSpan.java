/*
 * A chat-text span that, when tapped, opens the user operation dialog for the room's guards. It
 * passes report details taken from the message, and it draws without the default underline.
 */
package app.live.control;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.User;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;
import com.sohu.qianfan.live.ui.infocards.bean.ReportInfoBean;

public class ReportClickSpan extends ClickableSpan {

    public RoomGuardsBean guards;
    public Context context;
    public UserMessage message;

    public ReportClickSpan(RoomGuardsBean guards, UserMessage message, Context context) {
        this.guards = guards;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        ReportInfoBean reportInfoBean = null;
        // A message of type 3 gets no report details. Any other non-null message is cast to User,
        // so this relies on such messages being User instances.
        if (message != null && message.type != 3) {
            reportInfoBean = new ReportInfoBean(((User) message).uid, message.userName, message.msg);
        }
        // The dialog still opens when the message is null or of type 3, just with a null report
        // bean.
        LiveShowOperateUserDialog2.newInstance(context, guards, reportInfoBean);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
