/*
 * Shows one of three lists, picked by the integer "tab" argument: the user's groups (12), the
 * current group's members (11), or those members with multi-select for kicking (9). refreshData
 * sets the selection mode and calls loadGroupMembers, which builds the list on a new thread and
 * hands it to showList on the main thread. showList creates GroupListAdapter once and then only
 * swaps its items. Row taps go through tagClickListener to onItemSelected: in multi-choice mode
 * toggleSelection keeps `selected`, the bottom bar and the chip strip in step, otherwise
 * openGroupChat runs. A MessageListener, registered through MessageManager2 in initViews, renames
 * groups shown on tab 12 when a notice message arrives.
 */
package com.sohu.qianfan.im2.view;

import app.adapter.GroupListAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.im2.view.adapter.MultiChoiceAdapter;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;

import app.util.UserPrefs;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.im.MessageManager2;
import app.im.MessageListener;

import app.net.ResponseCallback;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.login2.LoginManager;

import app.im3.ImApi;

import app.im.data.ImDataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class GroupListFragment extends IMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public String tag = "GroupListFragment";
    public Context context;
    public View rootView;
    /**
     * Stays -1 until onCreateView reads the "tab" argument; the values 9, 11 and 12 each pick a
     * data source, a title and a selection mode.
     */
    public int tab = -1;

    public RelativeLayout emptyView;
    public ListView listView;
    public RecyclerView recyclerView;
    public View bottomBar;
    public TextView confirmButton;
    public RelativeLayout rlSearch;
    public EditText searchEdit;

    /**
     * Only replaced on tab 12; openGroupChat indexes it by list position and the message listener
     * searches it to rename groups.
     */
    public ArrayList<GroupInfoBean> groups = new ArrayList<>();
    public GroupInfoBean group;
    /**
     * The list bound to the adapter right now, which may be a search result; row positions from
     * tagClickListener index this list.
     */
    public List listData;
    /**
     * Created by initMultiChoice, so it stays null until a multi-choice load; the chip-strip
     * adapter and the list adapter are both given this same list.
     */
    public ArrayList selected;
    public GroupListAdapter listAdapter;
    public IMMenuPopupWindow menuPopup;
    public MultiChoiceAdapter selectAdapter;
    /**
     * Set by refreshData and true only on tab 9.
     */
    public boolean isMultiChoice;
    public MessageManager2 messageListener2;

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_and_num:
            /*
             * 踢人的交互操作
             */
                if (group == null || selected == null || selected.size() == 0) {
                    return;
                }

                // The array has one slot per selected entry; an entry that is not a
                // GroupMemberBean leaves its slot null.
                String[] userIds = new String[selected.size()];
                for (int i = 0; i < selected.size(); i++) {
                    Object tmp = selected.get(i);
                    if (tmp instanceof GroupMemberBean) {
                        userIds[i] = ((GroupMemberBean) tmp).userId;
                    }
                }

                // The loading dialog stays up until onFinish dismisses it, after either success or
                // failure.
                final Dialog loadingDialog = LoginManager.createLoadingDialog(context);
                ImApi.kickGroupMembers(group.groupId, userIds, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String result) throws Exception {
                        if (group != null) {
                            // On tab 9 the displayed list is group.members itself unless a search
                            // replaced it, so this removal also takes the kicked members out of
                            // the list data.
                            for (int i = 0; i < selected.size(); i++) {
                                Object tmp = selected.get(i);
                                if (tmp instanceof GroupMemberBean) {
                                    GroupMemberBean bean = (GroupMemberBean) tmp;
                                    group.members.remove(bean);
                                }
                            }
                        }

                        ToastUtils.showToastDefault("操作成功");
                        // Control is passed back through toolbarListener with no bundle once the
                        // members are removed locally.
                        toolbarListener.onCreated(null);
                    }

                    @Override
                    public void onErrorOrFail() {
                        ToastUtils.showToastDefault("操作失败");
                    }

                    @Override
                    public void onFinish() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.iv_right_toolbar:
            /*
             * 弹PopupWindow
             */
                if (menuPopup == null) {
                    initMenuPopup();
                }
                menuPopup.showAtAnchor(contentView);
                break;
            case R.id.et_search_fans:
                // Focus is enabled only when the box is tapped; the keyboard is then shown for it.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard(searchEdit);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registered on the chip strip, so the position indexes `selected`; tapping a chip toggles
        // that entry off, and the list adapter is then given the new selection.
        Object tmp = selected.get(position);
        toggleSelection(tmp);

        listAdapter.setSelectionMode(isMultiChoice, selected);
    }

    /**
     * Reads the row position from the view's tag; a null or non-Integer tag is ignored.
     */
    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tmpTag = v.getTag();
            if (tmpTag != null && tmpTag instanceof Integer) {
                int position = (int) tmpTag;
                onItemSelected(position);
            }
        }
    };

    public final void onItemSelected(int position) {
        // In multi-choice mode a tap toggles the item, otherwise it opens the chat.
        Object tmpObject = listData.get(position);
        if (tmpObject == null) {
            return;
        }

        if (isMultiChoice) {
            toggleSelection(tmpObject);

            listAdapter.notifyDataSetChanged();
        } else {
            openGroupChat(position);
        }
    }

    /**
     * contains and remove use equals, so a second toggle of the same object removes it. Example on
     * tab 9: selecting two members shows the bar with the label "踢出(2)"; other tabs use "确定(n)".
     */
    public final void toggleSelection(Object object) {
        if (object == null) {
            return;
        }

        // The bar is shown first and then corrected below once the new size is known.
        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        if (selected.contains(object)) {
            selected.remove(object);
        } else {
            selected.add(object);
        }

        if (selected.size() <= 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            if (tab == 9) {
                confirmButton.setText(String.format(Locale.getDefault(), "踢出(%d)", selected.size()));
            } else {
                confirmButton.setText(String.format(Locale.getDefault(), "确定(%d)", selected.size()));
            }
            // The strip is only refreshed while something is selected; when the last item goes,
            // the bar is hidden instead.
            selectAdapter.setItems(selected);
        }
    }

    /**
     * Only acts on tab 12, where listData and groups are the same list, so the position indexes
     * groups directly; a position past its end is ignored.
     */
    public final void openGroupChat(int position) {
        /**群组列表点击进入群组*/
        if (tab == 12) {
            if (position >= groups.size()) {
                return;
            }
            GroupInfoBean groupInfoBean = groups.get(position);

            // The chosen group is stored globally; a later GroupListFragment reads it back through
            // getCurrentGroup in loadGroupMembers.
            ImDataManager.getInstance().setCurrentGroup(groupInfoBean);

            Bundle mBundle = new Bundle();
            mBundle.putInt("tab", 4);
            toolbarListener.onViewCreated(new InstanceMessageFragment(), mBundle);
        }
    }

    /**
     * Empties the shared selection in place and hides the bar; the adapters keep pointing at the
     * same list.
     */
    public final void clearSelection() {
        if (selected != null) {
            selected.clear();
            if (selectAdapter != null) {
                selectAdapter.setItems(selected);
            }
        }
        if (bottomBar.getVisibility() != View.GONE) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public final void loadGroupMembers() {
        // The current group is read on the calling thread before the background work starts, and
        // tabs 9 and 11 rely on it.
        group = ImDataManager.getInstance().getCurrentGroup();

        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
                ArrayList tmp = null;
                switch (tab) {
                    case 12:
                        // Blocks the new thread until the group map is synced.
                        HashMap<String, GroupInfoBean> groupList = ImDataManager.getInstance().syncGroupsBlocking();

                        ArrayList<GroupInfoBean> loaded = new ArrayList<>();
                        for (String key : groupList.keySet()) {
                            GroupInfoBean item = groupList.get(key);
                            // Only groups with status 1 are listed, in HashMap key order, so the
                            // order is not fixed.
                            if (item != null && item.status == 1) {
                                loaded.add(item);
                            }
                        }

                        tmp = loaded;
                        break;
                    case 9:
                        // Tabs 9 and 11 show the current group's own members list.
                        tmp = group.members;
                        break;
                    case 11:
                        tmp = group.members;
                        break;
                }

                e.onNext(tmp);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList value) {
                // groups is only replaced on tab 12, so position lookups match the shown list.
                if (tab == 12 && value != null) {
                    groups = value;
                }
                if (value != null) {
                    showList(value);
                }
                // The title is updated even when no list came back.
                updateTitle(tab, group);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    public final void showList(ArrayList list) {
        // An empty or null list only shows the empty view and returns, leaving the adapter's
        // previous items in place.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The first non-empty load creates the adapter and runs updateAdapter; later loads only
        // swap items and keep the selection mode already set.
        if (listAdapter == null) {
            listData = list;

            listAdapter = new GroupListAdapter(context, listData, tagClickListener);
            listView.setAdapter(listAdapter);

            updateAdapter();
        } else {
            listData = list;
            listAdapter.setItems(list);
        }
    }

    public final void initViews(View view) {
        emptyView = view.findViewById(R.id.rl_no_data);
        listView = view.findViewById(R.id.country_lvcountry);
        recyclerView = view.findViewById(R.id.rl_multi_choice);
        bottomBar = view.findViewById(R.id.ll_multi_choice);
        confirmButton = view.findViewById(R.id.tv_confirm_and_num);
        rlSearch = view.findViewById(R.id.rl_search);
        searchEdit = view.findViewById(R.id.et_search_fans);
        searchEdit.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action filters; other editor actions are not
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String editText = searchEdit.getText().toString();
                    ArrayList result = new ArrayList();
                    // Blank or whitespace-only text restores the full member list.
                    if (TextUtils.isEmpty(editText) || TextUtils.isEmpty(editText.trim())) {
                        result.addAll(group.members);
                    } else {
                        // search text is matched literally, not as a regular expression
                        Pattern pattern = Pattern.compile(Pattern.quote(editText), Pattern.CASE_INSENSITIVE);
                        for (int i = 0; i < group.members.size(); i++) {
                            GroupMemberBean member = group.members.get(i);
                            // find() accepts a match anywhere in the name, ignoring case, so "ab"
                            // matches "Cabin".
                            if (member != null && pattern.matcher(member.userName).find()) {
                                result.add(member);
                            }
                        }
                    }
                    // The filtered list becomes listData, so later row taps refer to its
                    // positions.
                    showList(result);
                    handled = true;
                }
                return handled;
            }
        });

        setRightClickListener(this);

        // The listener is registered through MessageManager2, which onDestroy releases.
        if (messageListener2 != null) {
            // Releasing the previous instance keeps a second initViews call from leaving two
            // registrations.
            messageListener2.release();
        }
        messageListener2 = new MessageManager2(context, messageListener);
    }

    public final void refreshData() {
        // Selection mode depends only on the tab: multi-choice for tab 9, single tap otherwise.
        isMultiChoice = false;
        if (tab == 9) {
            isMultiChoice = true;
        }

        loadGroupMembers();
    }

    /**
     * Built in mode 1 with two actions: the first opens the friends list with tab 7, the second
     * opens a new GroupListFragment with tab 9 for kicking; both close the popup.
     */
    public final void initMenuPopup() {
        menuPopup = new IMMenuPopupWindow(context);
        menuPopup.setMode(1);
        menuPopup.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*菜单中添加好友点击*/
                Bundle mBundle = new Bundle();
                mBundle.putInt("tab", 7);
                toolbarListener.onViewCreated(new FriendsListFragment(), mBundle);

                menuPopup.dismiss();
            }
        });
        menuPopup.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*菜单中踢出成员点击*/
                Bundle mBundle = new Bundle();
                mBundle.putInt("tab", 9);
                toolbarListener.onViewCreated(new GroupListFragment(), mBundle);

                menuPopup.dismiss();
            }
        });
    }

    public final void updateAdapter() {
        // Entering multi-choice clears any old selection through initMultiChoice; leaving it
        // clears the selection and hides the bar.
        if (isMultiChoice) {
            initMultiChoice();
        } else {
            clearSelection();
        }
        if (listAdapter != null) {
            listAdapter.setSelectionMode(isMultiChoice, selected);
        }

        // The search bar is only shown on tab 9.
        if (tab == 9) {
            rlSearch.setVisibility(View.VISIBLE);
        }
    }

    public final void updateTitle(int tab, GroupInfoBean group) {
        switch (tab) {
            case 12:
            /*群聊列表*/
                titleView.setText("群聊");
                break;
            case 9:
                titleView.setText("踢出成员");
                break;
            case 11:
            /*查看群成员*/
                String uid = UserPrefs.getUserId();
                boolean isOwner = false;
                if (group != null) {
                    isOwner = TextUtils.equals(group.ownerId, uid);
                }
                if (isOwner && !ImDataManager.getInstance().hasLabeledGroup(group.groupId)) {
                    setRightIcon(R.drawable.more2);
                }
                titleView.setText(String.format(Locale.getDefault(), "全部成员（%d）", group.members.size()));
                break;
        }
    }

    /**
     * ****** MultiChoice 相关 *******
     */
    public final void initMultiChoice() {
        confirmButton.setOnClickListener(this);

        if (selected == null) {
            selected = new ArrayList();

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);

            selectAdapter = new MultiChoiceAdapter(context, selected);
            selectAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(selectAdapter);
        } else {
            selected.clear();
        }
    }

    public MessageListener messageListener = new MessageListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onReceive(String channelId, MessageBean msg) {
            // Only message type 7 on tab 12 is handled; characters from index 11 on are taken as
            // the group id and compared with each group's groupId.
            if (tab == 12 && msg.messageType == 7) {
                final String finalChannelId = channelId.substring(11);
                if (TextUtils.isEmpty(finalChannelId)) {
                    return;
                }
                final MessageContent.NoticeMessage noticeMessage = (MessageContent.NoticeMessage) msg.content;
                // The update is moved to the main thread because it changes groups and the
                // adapter; only the first group with a matching id is renamed.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                for (int i = 0; i < groups.size(); i++) {
                                    GroupInfoBean tmp = groups.get(i);
                                    if (TextUtils.equals(finalChannelId, tmp.groupId)) {
                                        tmp.name = noticeMessage.newName;
                                        listAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        });

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the listener registered in initViews.
        if (messageListener2 != null) {
            messageListener2.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        // Views are bound before refreshData because loading writes to them; with no "tab"
        // argument nothing is loaded.
        initViews(rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("tab")) {
                tab = bundle.getInt("tab");
                refreshData();
            }
        }

        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_groups_list;
    }

}
