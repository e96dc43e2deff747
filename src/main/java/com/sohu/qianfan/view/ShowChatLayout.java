/*
 * Builds the chat-list line for a gift message in the show room, and uses the parent live chat
 * layout for the message list, adapter and new-message tip. The constructors keep the hosting
 * ShowActivity so that appendGiftMessage can compare the gift's target with the room anchor from
 * its liveDataManager. The text is added to the caller's builder as coloured spans, then an inline
 * gift icon and an optional count.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.phonelive.views.LiveChatLayout;
import com.sohu.qianfan.ui.activity.ShowActivity;

public class ShowChatLayout extends LiveChatLayout {

    protected ShowActivity activity3;

    public ShowChatLayout(Context context) {
        this(context, null);
    }

    public ShowChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a ShowActivity; any other context fails this cast when the view is
        // constructed.
        this.activity3 = (ShowActivity) context;
        this.activity = (BaseActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void initViews() {
        // Unlike the private-chat subclass, this set-up also creates the new-message tip after the
        // adapter.
        messageList = (RecyclerView) findViewById(R.id.message_listview);
        initAdapter();
        initNewMsgTip();
    }

    @Override
    protected void appendGiftMessage(GiftMessage info, SpannableStringBuilder builder) {
        // A gift to someone other than the anchor, with a non-empty target name, names the target.
        // Gifts to the anchor, or with an empty target name, use the short form.
        if (!TextUtils.equals(info.tUserId, activity3.liveDataManager.getAnchorUid()) && !TextUtils.isEmpty(info.tUserName)) {
            builder.append("给 ");
            int len = builder.length();
            builder.append(info.tUserName + " ");
            // The colour covers only the name, not the space after it: if the builder has length 7
            // before "Bob " is appended, the span runs from 7 to 10.
            builder.setSpan(new ForegroundColorSpan(0xCCFEB14A), len, len + info.tUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" 送出 ");
        } else {
            builder.append("送 ");
        }
        int len = builder.length();
        final String giftInfo = info.giftName + " ";
        builder.append(giftInfo);
        builder.setSpan(new ForegroundColorSpan(0xFF46DCDE), len, len + giftInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // gift icon
        len = builder.length();
        // Gift id -100 and any id that isSpecialGiftId rejects get an icon; other special ids get
        // none.
        if (info.giftId == -100 || !GiftMessage.isSpecialGiftId(info.giftId)) {
            builder.append("* ");
            // The image replaces only the placeholder character, so the following space stays as
            // text between the icon and the count.
            builder.setSpan(new ImageSpan(createGiftIcon(info.giftId), ImageSpan.ALIGN_BASELINE), len, len + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A single gift shows no count; an amount of 3 appends " x3" in the gift-name colour.
        if (info.amount > 1) {
            len = builder.length();
            final String amount = " x" + info.amount;
            builder.append(amount);
            builder.setSpan(new ForegroundColorSpan(0xFF46DCDE), len, len + amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
