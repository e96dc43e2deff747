/*
 * Shows a bottom-anchored action menu for one tapped user, with rows to add them as a friend, open
 * their space, and either chat privately (group chat) or toggle the blacklist (other chats).
 * Callers must call setChatType before bindUser, because bindUser branches on chatType. bindUser
 * reads cached friend, member and stranger records to show or hide the space row. It also starts
 * two network checks whose callbacks later set isFriend and inBlackList. onClick reads that state
 * to choose the action, and hands new screens to the navigator set through setNavigator.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;
import com.sohu.qianfan.im2.view.bean.MsgCheckBean;
import com.sohu.qianfan.space.ui.SpaceActivity;

import app.im3.FragmentListener;
import app.im3.ImApi;

import app.im.data.ImDataManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import app.net.ResponseCallback;

import org.json.JSONObject;

import app.util.ToastUtils;

/**
 * Title:PersonClickMenuPopupDialog
 * <p/>
 * Description:操作弹出框
 */
public class PersonClickMenuPopupDialog extends CustomGravityDialog implements View.OnClickListener {


    /**
     * Kept so updateFriendButton can change its text, colour and clickability after the friend
     * check returns.
     */
    public TextView addFriendsView;
    public LinearLayout hisSpaceLayout;
    public TextView blackListOrTalkView;

    /**
     * Set only by the checkFriend callbacks in bindUser; read by updateFriendButton.
     */
    public boolean isFriend;
    // 11 表示群聊
    public int chatType;
    /**
     * Set by bindUser; every cache lookup, network call and click action is keyed on it.
     */
    public String userId;
    /**
     * Chooses between removeFromBlacklist and addToBlacklist in onClick, and picks the toast and
     * label text in blackListCallback.
     */
    public boolean inBlackList;


    /**
     * Receives the fragments opened by the add-friend and private-chat actions.
     */
    public FragmentListener navigator;

    /**
     * initViews runs right after super(context) and finds its views by id in this layout.
     */
    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_person_click_menu;
    }

    public PersonClickMenuPopupDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Returns null when the data manager or its friend cache is missing, or when userId has no
     * cached entry.
     */
    public final FriendsBean getFriend() {
        ImDataManager dm = ImDataManager.getInstance();
        if (dm == null) {
            return null;
        }

        HashMap<String, FriendsBean> cache = dm.getFriendCache();
        if (cache == null) {
            return null;
        }
        return cache.get(userId);
    }

    /**
     * Scans the current group's members in order and returns the first whose userId matches;
     * TextUtils.equals also treats two nulls as equal. Returns null when nothing matches.
     */
    public final GroupMemberBean getGroupMember() {
        GroupInfoBean g = ImDataManager.getInstance().getCurrentGroup();
        for (int i = 0; i < g.members.size(); i++) {
            GroupMemberBean member = g.members.get(i);
            if (TextUtils.equals(userId, member.userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns the manager's current stranger record, not one looked up by userId.
     */
    public final MsgCheckBean getStrangerCheck() {
        ImDataManager dm = ImDataManager.getInstance();
        if (dm == null) {
            return null;
        }

        return dm.getCurrentMsgCheck();
    }

    /**
     * Either lookup may be null when the user is absent from that map. The current member is
     * cleared so the chat opened with tab 2 uses the friend or stranger record.
     */
    public final void openPrivateChat() {
        MsgCheckBean msgCheckBean = ImDataManager.getInstance().getStrangers().get(userId);
        FriendsBean friendsBean = ImDataManager.getInstance().getFriendCache().get(userId);
        ImDataManager.getInstance().setCurrentFriend(friendsBean);
        ImDataManager.getInstance().setCurrentMember(null);
        ImDataManager.getInstance().setCurrentMsgCheck(msgCheckBean);
        Bundle args = new Bundle();
        args.putInt("tab", 2);
        navigator.onViewCreated(new InstanceMessageFragment(), args);
    }

    /**
     * The add-friend and blacklist/chat views are kept in fields because later code changes their
     * text. The space and cancel rows only need the click listener.
     */
    public final void initViews() {
        addFriendsView = (TextView) findViewById(R.id.tv_add_friends);
        hisSpaceLayout = (LinearLayout) findViewById(R.id.ll_his_space);
        blackListOrTalkView = (TextView) findViewById(R.id.tv_add_black_list_or_private_talk);
        addFriendsView.setOnClickListener(this);
        blackListOrTalkView.setOnClickListener(this);
        findViewById(R.id.tv_his_zone).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * checkFriendBlocking runs on an io thread; the chat then opens on the main thread. A failure
     * goes to the empty onError, so the chat does not open and the dialog stays up.
     */
    public final void clearAndOpenChat() {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                ImDataManager.getInstance().checkFriendBlocking(userId);
                // The empty string only signals completion, so that onNext runs openPrivateChat on
                // the main thread.
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        openPrivateChat();
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * In a non-group chat, bindUser later replaces this label with the result of the blacklist
     * check.
     */
    public void setChatType(int type) {
        this.chatType = type;
        if (type == 11) {
            blackListOrTalkView.setText("私聊");
        } else {
            blackListOrTalkView.setText("加入黑名单");
        }
    }

    /**
     * The space row starts hidden and is shown only when a record found for the user has isAnchor
     * == 1. In a group that record is the member; otherwise it is the friend or the current
     * stranger record.
     */
    public void bindUser(String userId) {
        this.userId = userId;
        hisSpaceLayout.setVisibility(View.GONE);

        if (chatType == 11) {
            GroupMemberBean m = getGroupMember();
            if (m != null) {
                if (m.isAnchor == 1) {
                    hisSpaceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            FriendsBean f = getFriend();
            MsgCheckBean s = getStrangerCheck();

            if (f != null) {
                if (f.isAnchor == 1) {
                    hisSpaceLayout.setVisibility(View.VISIBLE);
                }
            }
            if (s != null) {
                if (s.isAnchor == 1) {
                    hisSpaceLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // A response counts as a friend only when it is non-empty and contains "true". So "true"
        // gives a friend, while "" or "false" give a non-friend. onFinish refreshes the button
        // after success or failure alike.
        ImApi.checkFriend(userId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                if (!TextUtils.isEmpty(s) && s.contains("true")) {
                    isFriend = true;
                } else {
                    isFriend = false;
                }
            }

            @Override
            public void onErrorOrFail() {
                isFriend = false;
            }

            @Override
            public void onFinish() {
                updateFriendButton();
            }
        });

        // Only outside groups does this button toggle the blacklist. A result of 1 means listed; a
        // missing or other value means not listed.
        if (chatType != 11) {
            ImApi.isInBlacklist(userId, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String s) throws Exception {
                    JSONObject object = new JSONObject(s);
                    inBlackList = object.optInt("result") == 1;
                    blackListOrTalkView.setText(inBlackList ? R.string.remove_in_black : R.string.add_in_black);
                }
            });
        }
    }

    /**
     * A friend gets the hint colour and a disabled click; a non-friend gets black text and a
     * clickable view.
     */
    public final void updateFriendButton() {
        if (isFriend) {
            addFriendsView.setText("添加好友(已添加)");
            addFriendsView.setTextColor(context.getResources().getColor(R.color.edit_hint_text));
            addFriendsView.setClickable(false);
        } else {
            addFriendsView.setText("添加好友");
            addFriendsView.setTextColor(context.getResources().getColor(R.color.black));
            addFriendsView.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the edit screen with tab 16, the user as friendId and category "0". The dialog
            // closes even when no navigator is set.
            case R.id.tv_add_friends:
                if (navigator != null) {
                    Bundle args = new Bundle();
                    args.putInt("tab", 16);
                    args.putString("friendId", userId);
                    args.putString("categoryId", "0");
                    navigator.onViewCreated(new ImInputEditFragment(), args);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_add_black_list_or_private_talk:

                // With a known member, the member becomes current and the friend and stranger
                // records are cleared before the chat opens. Without one, clearAndOpenChat
                // dismisses only after its background step finishes.
                if (chatType == 11) {
                    GroupMemberBean member = getGroupMember();
                    if (member != null) {
                        ImDataManager.getInstance().setCurrentFriend(null);
                        ImDataManager.getInstance().setCurrentMember(member);
                        ImDataManager.getInstance().setCurrentMsgCheck(null);

                        Bundle args = new Bundle();
                        args.putInt("tab", 2);
                        navigator.onViewCreated(new InstanceMessageFragment(), args);

                        dismiss();
                    } else {
                        clearAndOpenChat();
                    }
                } else {
                    // The dialog closes at once, so blackListCallback's toast and label update
                    // arrive after dismissal.
                    if (inBlackList) {
                        ImApi.removeFromBlacklist(userId, blackListCallback);
                    } else {
                        ImApi.addToBlacklist(userId, blackListCallback);
                    }
                    dismiss();
                }
                break;
            // A group member needs isAnchor == 1 and a non-empty roomId. Otherwise the friend
            // record wins over the stranger record, and each needs a non-empty roomId. The dialog
            // closes either way.
            case R.id.tv_his_zone:
                if (chatType == 11) {
                    GroupMemberBean member = getGroupMember();
                    if (member != null && member.isAnchor == 1 && !TextUtils.isEmpty(member.roomId)) {
                        SpaceActivity.startByUid(context, member.userId);
                    }
                } else {
                    FriendsBean f = getFriend();
                    MsgCheckBean s = getStrangerCheck();

                    if (f != null && !TextUtils.isEmpty(f.roomId)) {
                        SpaceActivity.startByUid(context, f.friendId);
                    } else if (s != null && !TextUtils.isEmpty(s.roomId)) {
                        SpaceActivity.startByUid(context, s.friendId);
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * The toast is chosen from the flag before it is flipped, so it describes the action just
     * done. For example, false (an add) shows add-success, then flips to true, changes the label
     * to remove, and removes the friend. Failure leaves the flag unchanged.
     */
    public ResponseCallback<String> blackListCallback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(@NonNull String s) throws Exception {
            ToastUtils.showToastRes(inBlackList ? R.string.remove_in_black_success : R.string.add_in_black_success);
            inBlackList = !inBlackList;
            blackListOrTalkView.setText(inBlackList ? R.string.remove_in_black : R.string.add_in_black);
            if (inBlackList) {
                ImDataManager.getInstance().removeFriendAsync(userId);
            }
        }

        @Override
        public void onErrorOrFail() {
            ToastUtils.showToastRes(inBlackList ? R.string.remove_in_black_failed : R.string.add_in_black_failed);
        }
    };

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Must be set before the add-friend or private-chat actions run.
     */
    public void setNavigator(FragmentListener navigator) {
        this.navigator = navigator;
    }
}
