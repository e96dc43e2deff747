/*
 * Shows a comment sheet for one product, loaded page by page, with an input bar for posting new
 * comments or replies. The dialog swaps between the comment content, the soft keyboard and an
 * emoji panel. Keyboard callbacks from KeyboardObserverManager and the face button decide which of
 * these is visible, and emojiPending carries an emoji request across a keyboard hide. Posting
 * needs a logged-in user; otherwise the dialog registers a login broadcast receiver and retries
 * after login. Comments are requested on every resume, and each successful page advances
 * currentPage until it passes pageTotal.
 */
package com.sohu.qianfan.space.replay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.bean.CommentListBean;
import com.sohu.qianfan.space.adapter.VideoCommentAdapter;
import com.sohu.qianfan.view.LoadMoreRecyclerView;
import com.sohu.qianfan.view.SmileyPanelLayout;

import app.keyboard.KeyboardListener;
import app.keyboard.KeyboardObserverManager;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.KeyboardUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放页评论窗口
 */

public class VideoCommentDialog extends DialogFragment implements LoadMoreRecyclerView.OnLoadMoreListener
        , BaseRecyclerViewAdapter.ItemClickListener<Comment>, View.OnClickListener, KeyboardListener {

    /**
     * Comment category sent with both fetching and posting.
     */
    public final String commentType = "dynamic";
    public Activity activity;
    public View contentLayout;
    public View titleLayout;
    public View emptyView;
    public EditText inputEdit;
    public View faceButtonContainer;    // 底栏输入框容器
    public Button sendButton;           // 发送按钮
    public ImageView faceButton;

    /**
     * Id of the item whose comments are shown. It is read from the "prdId" argument in onCreate
     * and stays 0 if there are no arguments.
     */
    public long productId;
    public VideoCommentAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter. loadComments clears and fills it, so it must be the
     * same instance the adapter was built with.
     */
    public List<Comment> comments;
    /**
     * Total comment count from the server. It is bumped locally after each successful post so the
     * title stays current without a reload.
     */
    public int commentCount;
    public TextView titleText;
    public BroadcastReceiver loginReceiver;  // 监听登录广播
    /**
     * Comment being replied to, or null for a top-level comment. It is cleared after every send
     * attempt.
     */
    public Comment replyTarget;              // 回复的目标
    public View commentPanel;                // 评论面板
    public View commentContent;              // 评论内容区（除了键盘和键盘面板）
    public View emojiPanel;
    public LoadMoreRecyclerView commentList;
    /**
     * Next page to request, starting at 1. It advances only when a load succeeds.
     */
    public int currentPage = 1;
    /**
     * Updated only by the keyboard observer callbacks, never by polling.
     */
    public boolean keyboardVisible = false;
    /**
     * onKeyboardHide consumes this flag and then opens the panel.
     */
    public boolean emojiPending = false;              // 显示表情面板请求是否待处理 (点击显示表情面板时，隐藏键盘)

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Notified just before the dialog actually closes, not when dismiss only collapses the
     * keyboard or the emoji panel.
     */
    public DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The product id travels in the arguments Bundle so it survives the fragment being recreated.
     */
    public static VideoCommentDialog newInstance(long productId) {
        VideoCommentDialog dialog = new VideoCommentDialog();
        Bundle args = new Bundle();
        args.putLong("prdId", productId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so keyboard callbacks
        // can arrive for the whole fragment life.
        KeyboardObserverManager.getInstance().register(getActivity(), this);
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBaseTheme);
        Bundle args = getArguments();
        if (args != null) {
            productId = args.getLong("prdId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_comment, container, false);
        initViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keeps the keyboard hidden when the dialog opens, and resizes the window when the
        // keyboard appears instead of panning it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        //打开界面同时，加载评论
        loadComments();
    }

    @Override
    public void onDestroy() {
        // Removes the login receiver if a login never completed, so it is not left registered on
        // the context.
        KeyboardObserverManager.getInstance().unregister(getActivity(), this);
        if (loginReceiver != null) {
            getContext().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; otherwise activity stays null. It is used to show and
        // hide the keyboard.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * 关闭窗口，或先收起键盘和表情面板
     */
    @Override
    public void dismiss() {
        //评论内容区可见且表情面板已收起时，直接关闭窗口
        if (commentContent.getVisibility() == View.VISIBLE && emojiPanel.getVisibility() == View.GONE) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            super.dismissAllowingStateLoss();
            return;
        }
        // Otherwise the dialog collapses one level. A visible keyboard is hidden first, and
        // onKeyboardHide then restores the content; with no keyboard, the content is shown
        // directly.
        emojiPanel.setVisibility(View.GONE);
        if (keyboardVisible) {
            KeyboardUtil.hideKeyboard(activity, inputEdit);
            return;
        }
        showCommentContent();
    }

    /**
     * 表情按钮选中时显示表情面板，否则收起表情面板
     */
    public final void toggleEmojiPanel() {
        // A selected faceButton means the emoji panel is closed. It is set true at start and in
        // hideEmojiPanel, and false only when showEmojiPanel actually shows the panel.
        if (faceButton.isSelected()) {
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    public final void hideEmojiPanel() {
        emojiPanel.setVisibility(View.GONE);
        // Selecting faceButton again marks the panel closed. The content returns now only if the
        // keyboard is not up; otherwise onKeyboardHide brings it back.
        faceButton.setSelected(true);
        if (!keyboardVisible) {
            showCommentContent();
        }
    }

    /**
     * 显示表情面板时，隐藏键盘
     */
    public final void showEmojiPanel() {
        if (keyboardVisible) {
            // The panel is deferred: onKeyboardHide sees emojiPending and calls this method again
            // once the keyboard is gone.
            emojiPending = true;
            KeyboardUtil.hideKeyboard(getContext(), inputEdit);
        } else {
            emojiPanel.setVisibility(View.VISIBLE);
            faceButton.setSelected(false);
            hideCommentContent();
        }
    }

    public final void showCommentContent() {
        // Content stays hidden while the emoji panel is open, so callers need not check the panel
        // first.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        commentContent.setVisibility(View.VISIBLE);
        // Makes the parent re-measure after the visibility change.
        contentLayout.requestLayout();
    }

    public final void hideCommentContent() {
        commentContent.setVisibility(View.GONE);
        contentLayout.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_chat_face:
                // Both branches toggle. When the panel was open (button not selected), the toggle
                // closes it and the keyboard opens in its place for typing.
                if (faceButton.isSelected()) {
                    toggleEmojiPanel();
                } else {
                    toggleEmojiPanel();
                    inputEdit.requestFocus();
                    KeyboardUtil.showKeyboard(getContext(), inputEdit);
                }
                break;
            case R.id.input_send:
                sendComment();
                break;
            // Tapping the outer content layout acts like back: it closes the dialog or collapses
            // it one level through dismiss.
            case R.id.rl_content:
                dismiss();
                break;
        }
    }

    /**
     * 分页获取评论
     */
    public final void loadComments() {
        QianfanApi.fetchFeedComments(productId, currentPage, commentType, new ResponseCallback<CommentListBean>() {
            @Override
            public void onSuccess(@NonNull CommentListBean result) throws Exception {
                // Page 1 replaces the list and later pages append to it. For example, after pages
                // 1 and 2 of 20 comments each, the list holds 40.
                if (result.currentPage == 1) {
                    comments.clear();
                }
                titleText.setText(String.format(getString(R.string.video_total_comment), result.count));
                commentCount = result.count;
                comments.addAll(result.comments);
                commentAdapter.notifyDataSetChanged();
                commentList.resetLoading();
                //加载成功后，更新下一页页码
                currentPage = result.currentPage + 1;
                // With pageTotal 3, a success on page 3 sets currentPage to 4. That exceeds
                // pageTotal and turns off load-more.
                if (currentPage > result.pageTotal) {
                    commentList.setLoadable(false);
                }
            }

            @Override
            public void onErrorOrFail() {
                // getString throws if the fragment is detached, so this path catches exceptions.
                // The title falls back to 0 while any comments already loaded stay in the list.
                try {
                    commentAdapter.notifyDataSetChanged();
                    commentList.resetLoading();
                    titleText.setText(String.format(getString(R.string.video_total_comment), 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    public void initViews(View root) {
        emptyView = root.findViewById(R.id.empty_view);
        titleText = root.findViewById(R.id.tv_title);
        titleLayout = root.findViewById(R.id.rl_title);
        faceButtonContainer = root.findViewById(R.id.rl_input);
        emojiPanel = root.findViewById(R.id.fl_emoji_panel);
        commentPanel = root.findViewById(R.id.panel_comment);
        commentContent = root.findViewById(R.id.rl_comment_content);
        commentList = root.findViewById(R.id.recycler_view_comments);
        sendButton = root.findViewById(R.id.input_send);
        // Created before the adapter, so the adapter and loadComments share this one list.
        comments = new ArrayList<>();

        //RecyclerView
        commentAdapter = new VideoCommentAdapter(getContext(), comments);
        commentAdapter.setEmptyView(emptyView);
        // Load-more starts enabled, and loadComments turns it off once the last page is reached.
        commentList.setLoadable(true);
        commentList.setOnLoadMoreListener(this);
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentList.setAdapter(commentAdapter);
        commentAdapter.setItemClickListener(this);

        contentLayout = root.findViewById(R.id.rl_content);
        contentLayout.setOnClickListener(this);

        faceButton = root.findViewById(R.id.iv_show_chat_face);
        // Selected is the starting state and means the emoji panel is closed.
        faceButton.setSelected(true);
        faceButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        //底部输入框
        inputEdit = root.findViewById(R.id.et_input);
        final SmileyPanelLayout smileyPanelLayout = root.findViewById(R.id.smiley_panel);
        // Lets the smiley panel insert into inputEdit.
        smileyPanelLayout.bindEditText(inputEdit, 140);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the input holds any text, whitespace included.
                // sendComment trims the text and rejects a blank comment separately.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送评论：
     * 1. 未登录时，启动登录窗口
     * 2. 去掉换行，空评论不发送
     * 3. 调用接口等待回调，成功时添加到评论列表并且刷新
     * 4. 失败时需要判断错误码
     * 5. 评论成功后隐藏键盘
     */
    public void sendComment() {
        //1. 未登录时，启动登录窗口
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            sendCommentAfterLogin();
            return;
        }

        String input = inputEdit.getText().toString().trim();
        // 去掉换行
        input = input.replace("\n", "");
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToastDefault("不能发空评论");
            return;
        }
        // The local Comment is built up front so it can be shown on success without a reload.
        // CreateTime is in seconds.
        final Comment comment = new Comment();
        comment.Nickname = UserPrefs.getNickname();
        comment.Avatar = UserPrefs.getAvatar();
        comment.Content = input;
        comment.CreateTime = System.currentTimeMillis() / 1000;
        comment.Uid = UserPrefs.getUserId();
        if (replyTarget != null) {
            comment.ToUid = replyTarget.Uid;
            comment.ToNickname = replyTarget.Nickname;
        }

        // Without a reply target, both reply fields are null and a top-level comment is posted.
        String replyUid = replyTarget != null ? replyTarget.Uid : null;
        String replyId = replyTarget != null ? replyTarget.Id : null;
        QianfanApi.addFeed(productId, UserPrefs.getUserId(), replyUid, replyId, input,
                commentType, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        // The server's response text becomes the new comment's id.
                        comment.Id = result;
                        // Inserted at position 0 and scrolled into view. The title then shows the
                        // locally bumped count.
                        commentAdapter.addItem(0, comment);
                        commentList.scrollToPosition(0);
                        commentCount++;
                        titleText.setText(String.format(getString(R.string.video_total_comment), commentCount));
                        ToastUtils.showToastRes(R.string.video_comment_success);
                        hideEmojiPanel();
                        KeyboardUtil.hideKeyboard(getContext(), inputEdit);
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        super.onError(code, message);
                        // Code 106 shows the server's own message; any other error code shows the
                        // generic failure text.
                        if (code == 106) {
                            ToastUtils.showToastDefault(message);
                        } else {
                            ToastUtils.showToastRes(R.string.video_comment_failed);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        ToastUtils.showToastRes(R.string.video_comment_failed);
                    }
                });
        // These resets run right after the request is queued, not in the callbacks, so the input
        // is cleared even if posting later fails.
        replyTarget = null;
        inputEdit.setHint("我来评论两句:");
        inputEdit.setText("");
    }

    /**
     * 监听登录广播，完成登录之后继续评论
     */
    public final void sendCommentAfterLogin() {
        // The receiver is created once and reused. It resends the comment after login and then
        // unregisters itself.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sendComment();
                    if (null != loginReceiver) {
                        // Clearing loginReceiver here keeps onDestroy from unregistering it a
                        // second time.
                        getContext().unregisterReceiver(this);
                        loginReceiver = null;
                    }
                }
            };
        }
        getContext().registerReceiver(loginReceiver, new IntentFilter("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS"));
        LoginActivityDialog.startLoginActivity(getContext());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Comment data, Object[] objects) {
        int id = view.getId();
        if (id == R.id.item_root) {
            KeyboardUtil.showKeyboard(activity, inputEdit);
            // Tapping someone else's comment starts a reply to it, while tapping your own resets
            // to a top-level comment. The keyboard opens either way.
            if (!UserPrefs.getUserId().equals(data.Uid)) {
                replyTarget = data;
                inputEdit.setHint("回复@" + data.Nickname + ":");
            } else {
                replyTarget = null;
                inputEdit.setHint("我来评论两句:");
            }
        }
    }

    @Override
    public void onKeyboardHeightChange(int height) {

    }

    @Override
    public void onKeyboardShow(int height) {
        // The content hides while the keyboard is up, and any open emoji panel closes, leaving the
        // input bar and the keyboard.
        keyboardVisible = true;
        hideCommentContent();
        //隐藏表情面板
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
        }
    }

    @Override
    public void onKeyboardHide(int height) {
        keyboardVisible = false;
        // A deferred emoji request from showEmojiPanel is served now that the keyboard is gone;
        // otherwise the content returns.
        if (emojiPending) {
            emojiPending = false;
            showEmojiPanel();
        } else {
            showCommentContent();
        }
    }

    @Override
    public void onWindowSizeChange(int currentHeight) {

    }
}
