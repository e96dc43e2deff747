/*
 * Shows the stored friend-apply messages as a list and lets the user accept them. onCreateView
 * sets up the RecyclerView and title. loadApplyList then reads the "from_friends_apply" store,
 * keeps only entries with SystemMessage content in messages, and feeds their contents and statuses
 * to a new adapter in the same order. onActivityCreated attaches the click listeners to that
 * adapter, so it relies on loadApplyList having run first. Messages arriving through
 * messageListener are put at the front of both messages and the adapter on the main thread.
 * Accepting calls ImApi.confirmFriendRequest and, on success or error code 103, marks the entry
 * status 5 with reply 1, stores it and redraws its row.
 */
package com.sohu.qianfan.im2.view.pcmessage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.im2.view.FriendsApplyListAdapter;
import com.sohu.qianfan.im2.view.IMBaseFragment;
import com.sohu.qianfan.im2.view.InstanceMessageFragment;
import com.sohu.qianfan.im2.view.bean.FriendsBean;

import app.util.ToastUtils;

import app.im3.ImApi;

import app.login2.LoginManager;

import app.im.MessageManager2;
import app.im.MessageListener;
import app.im.data.ImDataManager;
import app.im.data.MessageStore;

import app.message2.MessageStatReporter;

import io.reactivex.functions.Consumer;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

/**
 * @Description: 好友申请列表
 */
public class FriendsApplyListFragment extends IMBaseFragment {

    /**
     * Set in initRecyclerView; loadApplyList binds the adapter only when this is non-null, so
     * initRecyclerView has to run before it.
     */
    public RecyclerView recyclerView;

    /**
     * Kept in step with the adapter's data: after loadApplyList it holds only entries whose
     * content is a SystemMessage, so an adapter position indexes the same entry here; when the
     * store returns null or an empty list it is left as returned.
     */
    public List<MessageBean> messages;
    /**
     * A new adapter is made on every loadApplyList call; item states are added alongside each data
     * item so state index and data index line up.
     */
    public FriendsApplyListAdapter adapter;
    /**
     * Created once with messageListener so incoming messages reach this screen, and released in
     * onDestroy.
     */
    public MessageManager2 messageDispatcher;

    /**
     * Replaced each time an accept starts; onFinish dismisses whatever dialog it holds at that
     * moment.
     */
    public Dialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friends_apply_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // context is set before initRecyclerView and loadApplyList, which pass it to the layout
        // manager and to MessageManager2.
        context = getContext();
        initRecyclerView(view);
        // Loading here, before onActivityCreated, means the adapter already exists when the click
        // listeners are attached to it.
        loadApplyList();
        return view;
    }

    public final void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_friends_apply);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        titleView.setText("好友申请");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every tapped row is set to state 5 before the checks below, even when they
                // return early.
                FriendsApplyListFragment.this.adapter.setItemState(position, 5);
                MessageBean messageBean = messages.get(position);

                if (!(messageBean.content instanceof MessageContent.SystemMessage)) return;
                MessageContent.SystemMessage sysMsg = ((MessageContent.SystemMessage) messageBean.content);
                // Only a SystemMessage with reply 1 goes on to open a chat; any other reply value
                // stops here.
                if (sysMsg.reply != 1) return;

                ImDataManager dataManager = ImDataManager.getInstance();
                HashMap<String, FriendsBean> cache = dataManager.getFriendCache();
                // Opens the chat only when the sender is already in the friend cache; otherwise
                // the tap does nothing more.
                if (cache.containsKey(sysMsg.senderUid)) {

                    FriendsBean friendsBean = cache.get(sysMsg.senderUid);
                    // The current friend is set on ImDataManager before InstanceMessageFragment is
                    // opened; the bundle itself carries only tab 2.
                    dataManager.setCurrentFriend(friendsBean);

                    Bundle bundle = new Bundle();
                    bundle.putInt("tab", 2);
                    toolbarListener.onViewCreated(new InstanceMessageFragment(), bundle);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessageContent.SystemMessage sysMsg = FriendsApplyListFragment.this.adapter.getItem(position);
                // Only the avatar and add views are handled; any other child view falls through to
                // the state update below.
                switch (view.getId()) {
                    case R.id.iv_applymsg_avatar: //头像上报
                        MessageStatReporter.reportGuideStatWithCount(5, 4);
                        break;
                    case R.id.ctv_applymsg_add: //接受申请
                        // acceptApplyAt only starts an asynchronous request, so this stat is
                        // reported right away whatever the request's outcome.
                        acceptApplyAt(position);
                        MessageStatReporter.reportGuideStat(10);
                        break;
                    default:
                        break;
                }
                // Runs after every child click, so the row is already in state 5 before the accept
                // request answers.
                FriendsApplyListFragment.this.adapter.setItemState(position, 5);
            }
        });
    }

    /**
     * Rebuilds the list from the store. For example, stored entries [system A, notice B, system C]
     * give messages = [A, C], adapter data = [A.content, C.content] and item states [A.status,
     * C.status]. A null or empty result leaves the adapter with no data.
     */
    public final void loadApplyList() {
        messages = MessageStore.getMessages("from_friends_apply");
        adapter = new FriendsApplyListAdapter();
        if (messages != null && messages.size() != 0) {
            List<MessageContent.SystemMessage> systemMessageArray = new ArrayList<>();
            List<MessageBean> applyMessages = new ArrayList<>();
            for (MessageBean messageBean : messages) {
                if (messageBean.content instanceof MessageContent.SystemMessage) {
                    applyMessages.add(messageBean);
                    systemMessageArray.add((MessageContent.SystemMessage) messageBean.content);
                    adapter.addItemState(messageBean.messageStatus);
                }
            }
            messages = applyMessages;
            adapter.setNewData(systemMessageArray);
        }

        // The guard keeps a single dispatcher if the list is loaded again.
        if (messageDispatcher == null) {
            messageDispatcher = new MessageManager2(context, messageListener);
        }

        if (recyclerView != null) {
            adapter.bindToRecyclerView(recyclerView);
        }
    }

    /**
     * Looks the entry up by adapter position, which matches messages because both are filled in
     * the same order. An entry whose content is not a SystemMessage is skipped, with no request
     * and no dialog.
     */
    public final void acceptApplyAt(int position) {
        final MessageBean applyBean = messages.get(position);

        if (applyBean.content instanceof MessageContent.SystemMessage) {
            MessageContent.SystemMessage sysMsg = (MessageContent.SystemMessage) applyBean.content;
            loadingDialog = LoginManager.createLoadingDialog(context);

            ImApi.confirmFriendRequest(sysMsg.senderUid, sysMsg.apId, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String result) throws Exception {

                    // reply is set on the content object the adapter holds, so the redraw posted
                    // below shows the accepted state.
                    applyBean.messageStatus = 5;
                    ((MessageContent.SystemMessage) (applyBean.content)).reply = 1;
                    MessageStore.updateMessage("from_friends_apply", applyBean);

                    // Posted to the RecyclerView so the redraw runs on the UI thread. The index is
                    // looked up again there because messageListener may have put new entries at
                    // the front since the click; -1 means the entry is no longer present and
                    // nothing is redrawn.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int index = messages.indexOf(applyBean);
                            if (index >= 0) {
                                adapter.notifyItemChanged(index);
                            }
                        }
                    });

                    //同步好友缓存
                    ImDataManager.getInstance().syncFriendsBlocking();

                    //在私聊会话中插入“已成为好友”的提示
                    MessageContent.SystemMessage applyMsg = (MessageContent.SystemMessage) applyBean.content;
                    // The notice gets messageId -1, type 102 and status 5, and is saved under
                    // "from_private_" plus the sender uid, e.g. "from_private_1001" for sender
                    // 1001.
                    MessageBean messageBean = new MessageBean();
                    messageBean.messageStatus = 5;
                    messageBean.messageId = -1L;
                    messageBean.messageType = 102;
                    MessageContent.NoticeMessage noticeBody = new MessageContent.NoticeMessage();
                    messageBean.content = noticeBody;
                    noticeBody.msg = "双方已成为好友";
                    messageBean.sentTime = System.currentTimeMillis();
                    MessageStore.saveMessage("from_private_" + applyMsg.senderUid, messageBean);
                }

                @Override
                public void onError(int code, @NonNull String reason) throws Exception {

                    // Code 103 updates the list entry the same way as success (status 5, reply 1,
                    // stored, redrawn) but skips the friend sync and the notice; the server's
                    // reason is shown as a toast for every error code.
                    if (code == 103) {
                        applyBean.messageStatus = 5;
                        ((MessageContent.SystemMessage) (applyBean.content)).reply = 1;
                        MessageStore.updateMessage("from_friends_apply", applyBean);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                int index = messages.indexOf(applyBean);
                                if (index >= 0) {
                                    adapter.notifyItemChanged(index);
                                }
                            }
                        });
                    }

                    ToastUtils.showToastDefault(reason);
                }

                @Override
                public void onFail(@NonNull Throwable ex) {
                    // A failure here leaves the entry unchanged and shows a generic toast.
                    super.onFail(ex);
                    ToastUtils.showToastDefault("操作失败");
                }

                @Override
                public void onFinish() {
                    // Closes the loading dialog that was set when the request started.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Every stored apply entry still in status 4 becomes 5 before super.onDestroy runs.
        MessageStore.updateStatus("from_friends_apply", 4, 5);
        super.onDestroy();
        if (messageDispatcher != null) {
            messageDispatcher.release();
        }
    }

    /**
     * Registered through MessageManager2 in loadApplyList. It ignores every target other than
     * "from_friends_apply" and any content that is not a SystemMessage.
     */
    public MessageListener messageListener = new MessageListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onReceive(String chatTarget, final MessageBean messageBean) {
            if (!TextUtils.equals("from_friends_apply", chatTarget)) return;
            if (!(messageBean.content instanceof MessageContent.SystemMessage)) return;
            //message在非ui线程，需切换线程处理页面交互
            Observable.just(messageBean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MessageBean>() {
                @Override
                public void accept(MessageBean t) throws Exception {
                    // A null or empty list is replaced by a new list with the message appended.
                    // Otherwise the message goes to index 0 in messages, the item states and the
                    // adapter data together, so all three keep matching positions.
                    if (messages == null || messages.size() <= 0) {
                        messages = new ArrayList<>();
                        messages.add(t);
                        // New arrivals start in state 4, which onDestroy turns into 5 in the
                        // store.
                        adapter.addItemState(4);
                        adapter.addData((MessageContent.SystemMessage) t.content);
                        return;
                    }

                    messages.add(0, t);
                    adapter.insertItemState(0, 4);
                    adapter.addData(0, ((MessageContent.SystemMessage) (t.content)));
                }
            });
        }
    };
}
