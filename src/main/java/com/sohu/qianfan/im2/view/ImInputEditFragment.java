/*
 * Hosts one text field used for four IM inputs, chosen by the integer "tab" argument: creating a
 * group (5), renaming the current group (6), a friend request's verification message (16) and a
 * friend's remark name (17). onViewCreated sets the hint, line limit and button text for the tab,
 * and stores the tab on the commit button's tag. onClick reads that tag back, checks the trimmed
 * text and calls the matching ImApi method. Success updates ImDataManager and notifies
 * toolbarListener, while local and server errors go to the inline error label through showError.
 */
package com.sohu.qianfan.im2.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.MsgCheckBean;
import com.sohu.qianfan.location.QFLocation;

import app.util.UserPrefs;
import app.util.ToastUtils;

import location.LocationPrefs;

import app.util2.EmojiUtil;
import app.util2.ForbiddenWords;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import app.runtime.DeviceInfo;

import app.net.ResponseCallback;

import app.im3.ImApi;

import app.im.data.ImDataManager;

import app.log.qf.Logger;

/**
 * im相关输入界面, 创建群, 修改群名称, 备注姓名, 添加好友...等
 */
public class ImInputEditFragment extends IMBaseFragment implements View.OnClickListener {
    /**
     * Returned by fragmentTag and used as the logger tag when a friend request fails.
     */
    public static final String TAG = ImInputEditFragment.class.getSimpleName();

    /**
     * Set in onCreateView from the base class's view; onViewCreated finds the input widgets
     * through it.
     */
    public View rootView;
    public Activity activity;

    public EditText contentEdit;
    public TextView errorText;
    public Button commitButton;

    // 创建群需要的经纬度
    public double latitude, longitude;

    public ImInputEditFragment() {
    }

    /**
     * 初始化经纬度
     */
    public final void fetchLocation() {
        // Reads only the cached location. When nothing is cached, both fields keep their current
        // values, 0.0 unless set earlier, and createGroup sends those.
        QFLocation location = LocationPrefs.getCachedLocation(true);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Used for local validation failures and, through showFragmentError, from the network
     * callbacks.
     */
    public final void showError(String message) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);

        // The framework passes true when the fragment becomes hidden, so this runs when it is
        // shown again. It clears the old error and text so a reused fragment starts empty.
        if (!visible) {
            errorText.setVisibility(View.GONE);
            contentEdit.getText().clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_edit;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the view, and keeping it here lets onViewCreated look up the
        // inputs.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    public final void setTitleByTab(int tab) {
        // Tabs other than these four leave the title as it was set before.
        switch (tab) {
            case 5: // 创建群
                titleView.setText("创建群聊");
                break;
            case 6: // 修改群名
                titleView.setText("修改群昵称");
                break;
            case 16: // 添加好友
                titleView.setText("验证信息");
                break;
            case 17: // 修改备注
                titleView.setText("修改备注");
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // 隐藏键盘
        hideKeyboard(contentEdit);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentEdit = rootView.findViewById(R.id.et_im_content);
        errorText = rootView.findViewById(R.id.tv_im_edit_error);

        commitButton = rootView.findViewById(R.id.btn_im_edit_commit);
        commitButton.setOnClickListener(this);

        // Strips emoji from each inserted chunk of two or more chars and shows an error. An emoji
        // stored as a UTF-16 surrogate pair is two chars long, so typing one still reaches the
        // check; one-char inserts pass unchanged.
        contentEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() >= 2 && EmojiUtil.containsEmoji(source)) {
                    showError("不支持表情昵称");
                    return EmojiUtil.removeEmoji(source);
                }
                return source;
            }
        }});

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("tab")) {
            int tab = bundle.getInt("tab");
            // onClick reads the tab back from this tag rather than from the arguments.
            commitButton.setTag(tab);

            if (tab == 16) {
                // 添加好友
                contentEdit.setMaxLines(2);
                contentEdit.setHint(R.string.add_friend_request_hint);
                commitButton.setText(getContext().getString(R.string.add_friend_request));
            } else if (tab == 5) {
                // 创建群
                contentEdit.setMaxLines(1);
                contentEdit.setSingleLine();
                contentEdit.setHint(R.string.group_name_length_limit);
                commitButton.setText(getContext().getString(R.string.create));
                // Only group creation sends coordinates, so the cached location is read just for
                // this tab.
                fetchLocation();
            } else if (tab == 6) {
                // 修改群名
                GroupInfoBean infoBean = ImDataManager.getInstance().getCurrentGroup();
                contentEdit.setMaxLines(1);
                contentEdit.setSingleLine();
                // Pre-fills the current group name for editing; without a current group, the hint
                // shows the length rule instead.
                if (infoBean != null) {
                    contentEdit.setText(infoBean.name);
                } else {
                    contentEdit.setHint(R.string.group_name_length_limit);
                }
                commitButton.setText("完成");
            } else if (tab == 17) {
                // 修改备注
                MsgCheckBean friendsBean = ImDataManager.getInstance().getCurrentFriend();
                contentEdit.setHint(R.string.friends_mask_name_limit);
                contentEdit.setMaxLines(1);
                contentEdit.setSingleLine();
                // Pre-fills the remark if one is set, otherwise the nickname; with neither, the
                // field stays empty and shows the hint.
                if (friendsBean != null) {
                    if (!TextUtils.isEmpty(friendsBean.maskName)) {
                        contentEdit.setText(friendsBean.maskName);
                    } else if (!TextUtils.isEmpty(friendsBean.nickname)) {
                        contentEdit.setText(friendsBean.nickname);
                    }
                }
                commitButton.setText("完成");
            }

            setTitleByTab(tab);
        }

        // 弹出键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(contentEdit);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_im_edit_commit) {
            // Trimmed, so input of only spaces counts as empty and lengths exclude surrounding
            // whitespace; for example, "  abc  " is checked as 3 chars.
            final String content = contentEdit.getText().toString().trim();

            int tab = (int) view.getTag();
            if (tab == 5) {
                // 创建群
                if (TextUtils.isEmpty(content)) {
                    showError(getContext().getString(R.string.group_name_empty));
                    return;
                }

                // Length counts UTF-16 chars: 8 passes, and a 9-char name such as "abcdefghi" is
                // rejected.
                if (content.length() > 8) {
                    showError(getContext().getString(R.string.group_name_length_limit));
                    return;
                }

                if (ForbiddenWords.getInstance().containsForbiddenWord(content)) {
                    showError(getContext().getString(R.string.group_name_forbid));
                    return;
                }

                // Sends the name with the coordinates gathered by fetchLocation.
                ImApi.createGroup(content, latitude, longitude, new ResponseCallback<GroupInfoBean>() {
                    @Override
                    public void onSuccess(@NonNull GroupInfoBean data) throws Exception {
                        // Stores the returned group in ImDataManager, closes this input through
                        // onCreated(null), then opens FriendsListFragment with toTab 4 and tab 7
                        // in its arguments.
                        ImDataManager.getInstance().saveGroup(data);
                        toolbarListener.onCreated(null);
                        Bundle bundle = new Bundle();
                        bundle.putInt("toTab", 4);
                        bundle.putInt("tab", 7);
                        toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        // Code 106 gets a fixed message about the five-group limit; every other
                        // code shows the server's text.
                        if (code == 106) {
                            showFragmentError(ImInputEditFragment.this, "最多只能创建5个群聊");
                        } else {
                            showFragmentError(ImInputEditFragment.this, message);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        showFragmentError(ImInputEditFragment.this, "创建失败");
                    }
                });
            } else if (tab == 16) {
                // 好友请求验证信息
                if (content.length() > 20) {
                    // More than 20 chars after trimming is rejected. An empty message is allowed
                    // and is left out of the request.
                    showError(getContext().getString(R.string.add_friend_length_limit));
                    return;
                }

                // Without arguments, no request is sent and no error is shown.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // TreeMap keeps the request parameters ordered by key.
                    TreeMap<String, String> map = new TreeMap<>();
                    map.put("ver", DeviceInfo.getInstance().getAppVersion());
                    // friendId and categoryId come from the fragment arguments supplied by the
                    // opener, not from ImDataManager.
                    map.put("friendId", bundle.getString("friendId"));
                    map.put("categoryId", bundle.getString("categoryId"));
                    if (!TextUtils.isEmpty(content)) {
                        map.put("msg", content);
                    }

                    map.put("nickname", UserPrefs.getNickname());

                    // 发送好友请求
                    ImApi.addFriendWithParams(map, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String data) throws Exception {
                            ToastUtils.showToastDefault(getContext().getString(R.string.add_friend_request_success));
                            toolbarListener.onCreated(null);
                        }

                        @Override
                        public void onError(int code, @NonNull String message) throws Exception {
                            showFragmentError(ImInputEditFragment.this, message);
                        }

                        @Override
                        public void onFail(@NonNull Throwable e) {
                            super.onFail(e);
                            // Transport failures here are only logged; this tab shows no inline
                            // error for them.
                            Logger.error(fragmentTag(), "sendAddFriendRequest failed", e);
                        }
                    });
                }

            } else if (tab == 6) {
                // 修改群名称
                if (TextUtils.isEmpty(content)) {
                    showError(getContext().getString(R.string.group_name_empty));
                    return;
                }

                if (content.length() > 8) {
                    showError(getContext().getString(R.string.group_name_length_limit));
                    return;
                }

                if (ForbiddenWords.getInstance().containsForbiddenWord(content)) {
                    showError(getContext().getString(R.string.group_name_forbid));
                    return;
                }

                final GroupInfoBean infoBean = ImDataManager.getInstance().getCurrentGroup();
                // With no current group, the click is ignored without an error.
                if (infoBean == null) {
                    return;
                }

                ImApi.renameGroup(content, infoBean.groupId, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        // 操作成功, 更新群信息
                        GroupInfoBean bean = ImDataManager.getInstance().getCurrentGroup();
                        // Re-reads the current group when the request succeeds, rather than using
                        // the infoBean captured before it, then saves the new name through
                        // updateGroup.
                        bean.name = new String(content);
                        ImDataManager.getInstance().updateGroup(bean, false);

                        toolbarListener.onCreated(null);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        showFragmentError(ImInputEditFragment.this, "操作失败");
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        showFragmentError(ImInputEditFragment.this, message);
                    }
                });
            } else if (tab == 17) {
                // 修改备注
                if (TextUtils.isEmpty(content)) {
                    // Remark names share the 8-char limit of group names but skip the
                    // forbidden-word check.
                    showError("不能为空");
                    return;
                }

                if (content.length() > 8) {
                    showError(getContext().getString(R.string.friends_mask_name_limit));
                    return;
                }

                final MsgCheckBean msgBean = ImDataManager.getInstance().getCurrentFriend();
                // With no current friend, the click does nothing.
                if (msgBean == null) {
                    return;
                }

                ImApi.remarkFriend(msgBean.friendId, content, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        // 操作成功, 更新好友信息
                        FriendsBean bean = ImDataManager.getInstance().getCurrentFriend();
                        // Writes the new remark into the cached current friend and saves it with
                        // updateFriend; onViewCreated prefers maskName the next time this tab
                        // opens.
                        bean.maskName = content;
                        ImDataManager.getInstance().updateFriend(bean);

                        toolbarListener.onCreated(null);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        showFragmentError(ImInputEditFragment.this, "操作失败");
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        showFragmentError(ImInputEditFragment.this, message);
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    /**
     * Lets the anonymous ResponseCallback classes show errors on a given fragment instance.
     */
    public static void showFragmentError(ImInputEditFragment fragment, String message) {
        fragment.showError(message);
    }

    public static String fragmentTag() {
        return TAG;
    }

    /**
     * Gives static callers the input field of a given instance.
     */
    public static EditText getContentEdit(ImInputEditFragment fragment) {
        return fragment.contentEdit;
    }
}
