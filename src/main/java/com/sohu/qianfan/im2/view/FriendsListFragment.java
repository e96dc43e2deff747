/*
 * Shows a list of friends or fans in one of three modes chosen by the "tab" argument and lets the
 * user open chats, swipe to edit or delete friends, or pick several people to invite into the
 * current group. onCreateView reads the tab, configureTab sets the mode flags, loadFriendsByTab
 * fetches the data, and setFriends builds the adapter before refreshViews pushes the flags into
 * it. Click listeners find their row through an Integer view tag that indexes friendsList, so that
 * list and the adapter must stay in step. Picked people are held in selectedFriends, which also
 * backs the horizontal strip above the confirm button. The fans mode pages further results in as
 * the list nears its end.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.adapter.MultiChoiceAdapter;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.NetGetFansList;
import com.sohu.qianfan.im2.view.friends.FriendsListSideBar;

import app.im.data.ImDataManager;
import app.im3.ImApi;
import app.message2.MessageStatReporter;
import app.net.ResponseCallback;
import app.ui.adapter.FriendsAdapter;
import com.sohu.qianfan.utils.CharacterParser;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FriendsListFragment extends IMBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Mode id read from the "tab" argument. It is 3 for the friend list, 7 for friend invites and
     * 8 for fan invites. It stays -1 when no "tab" is given, and then nothing is loaded.
     */
    private int tabType = -1;

    /**
     * The mode flags below are reset and set again by configureTab on each call, so they always
     * match the current tabType.
     */
    private boolean showGroupEntry;
    private boolean sortByLetter;
    private boolean multiChoiceMode;

    /**
     * popupWindow for the right-btn
     */
    private IMMenuPopupWindow mMenuPopup;

    private TextView mDialogText;
    private FriendsListSideBar mSideBar;
    private FriendsAdapter mFriendsAdapter;
    private ListView mListView;
    private RecyclerView recyclerView;
    private View mLayoutConfirm;
    private TextView confirmBtn;
    private TextView emptyTips;
    private RelativeLayout emptyLayout;
    private Context viewContext;
    private View rootView;

    //好友对象集合
    private List<FriendsBean> friendsList;
    /**
     * The same list object is handed to MultiChoiceAdapter, so changes made here are what the
     * strip shows after setItems or a refresh.
     */
    private ArrayList<FriendsBean> selectedFriends;
    private MultiChoiceAdapter multiChoiceAdapter;

    /**
     * Paging state used only in fans mode. pageIndex is the last page asked for, and loadingMore
     * stops a second request while one is running.
     */
    private int pageIndex;
    private int totalPages;
    private boolean loadingMore;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SortComparator mSortComparator;
    private CharacterParser mCharacterParser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friends_list;
    }

    /**
     * Reconfiguring here runs a full reload, with fresh requests and a new adapter, each time the
     * height is reapplied.
     */
    @Override
    public void reapplyHeight(Bundle arg) {
        super.reapplyHeight(arg);
        configureTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_toolbar:
                if (mMenuPopup == null) {
                    initPopupMenu();
                }
                // The popup is created on first use and then reused on later taps.
                mMenuPopup.showAtAnchor(contentView);
                break;
            case R.id.tv_confirm_and_num:
                //提交确认的结果到服务器
                if (tabType == 7) {
                    if (selectedFriends == null || selectedFriends.size() == 0) {
                        return;
                    }

                    // Ids keep the order of selection. A null entry leaves a null slot in the
                    // array rather than shrinking it.
                    String[] friendIdStr = new String[selectedFriends.size()];

                    for (int i = 0; i < selectedFriends.size(); i++) {
                        FriendsBean friend = selectedFriends.get(i);
                        if (friend != null) {
                            friendIdStr[i] = friend.friendId;
                        }
                    }

                    GroupInfoBean currentGroup = ImDataManager.getInstance().getCurrentGroup();
                    if (currentGroup == null) {
                        return;
                    }

                    ImApi.inviteGroupMembers(currentGroup.groupId, friendIdStr, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String json) throws Exception {
                            // "toTab" says where to go after a successful invite. 0 only calls
                            // onCreated(null), 4 also opens InstanceMessageFragment with tab 4,
                            // and any other value only shows the toast.
                            final int toTab = getArguments().getInt("toTab");

                            if (toTab == 0) {
                                toolbarListener.onCreated(null);

                            } else if (toTab == 4) {
                                toolbarListener.onCreated(null);
                                Bundle arg = new Bundle();
                                arg.putInt("tab", toTab);
                                toolbarListener.onViewCreated(new InstanceMessageFragment(), arg);
                            }

                            ToastUtils.showToastDefault("已成功发出邀请");
                        }

                        @Override
                        public void onErrorOrFail() {
                            ToastUtils.showToastDefault("操作失败");
                        }
                    });
                }
                break;
            case R.id.tv_title_one:
                // open MyMessageFragment
                Bundle arg = new Bundle();
                arg.putInt("tab", 1);
                arg.putBoolean("popSelf", true);
                toolbarListener.onViewCreated(new MyMessageFragment(), arg);
                break;
            case R.id.tv_right_toolbar:
                // Swaps between the two invite modes: from 7 it opens FansListFragment with tab 8,
                // and from 8 it opens a fresh FriendsListFragment with tab 7.
                switch (tabType) {
                    case 7:
                        //switch to fans-list
                        toolbarListener.onCreated(null);
                        Bundle arg1 = new Bundle();
                        arg1.putInt("tab", 8);
                        toolbarListener.onViewCreated(new FansListFragment(), arg1);
                        break;
                    case 8:
                        // switch to friends-list
                        toolbarListener.onCreated(null);
                        Bundle arg2 = new Bundle();
                        arg2.putInt("tab", 7);
                        toolbarListener.onViewCreated(new FriendsListFragment(), arg2);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swipe action: opens the input editor for the tapped friend.
     */
    private View.OnClickListener noteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // refreshLayouts runs before the tag is read, so it also runs when the tap is ignored.
            mFriendsAdapter.refreshLayouts();

            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }
            // The tag is an index into friendsList, not into any filtered copy.
            int postion = (Integer) tag;

            FriendsBean friendsBean = friendsList.get(postion);
            if (friendsBean == null) {
                return;
            }

            // The chosen friend is passed through ImDataManager, not through the Bundle, so the
            // edit screen reads it from there.
            ImDataManager.getInstance().setCurrentFriend(friendsBean);

            Bundle arg = new Bundle();
            arg.putInt("tab", 17);
            toolbarListener.onViewCreated(new ImInputEditFragment(), arg);
        }
    };

    /**
     * Swipe action: deletes the tapped friend.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mFriendsAdapter.refreshLayouts();
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }
            int postion = (Integer) tag;

            final FriendsBean friendsBean = friendsList.get(postion);
            if (friendsBean == null) {
                return;
            }

            // The row is removed locally only after the server agrees. Return code 105 is handled
            // the same as success. Other errors show the server message and keep the row.
            ImApi.deleteFriend(friendsBean.friendId, new ResponseCallback<String>() {
                @Override
                public void onSuccess(@NonNull String json) throws Exception {
                    ImDataManager.getInstance().removeFriendAsync(friendsBean.friendId);
                    friendsList.remove(friendsBean);
                    //更新UI
                    mFriendsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int retCode, @NonNull String msg) throws Exception {
                    if (retCode == 105) {
                        ImDataManager.getInstance().removeFriendAsync(friendsBean.friendId);
                        friendsList.remove(friendsBean);
                        //更新UI
                        mFriendsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastDefault(msg);
                    }
                }

                @Override
                public void onFail(@NonNull Throwable t) {
                    super.onFail(t);
                    ToastUtils.showToastDefault("操作失败");
                }
            });
        }
    };

    /**
     * Handles row taps. In the friend list, a tap while any swipe row is open only closes the open
     * rows and is not passed on.
     */
    private View.OnClickListener friendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (showGroupEntry) {
                if (mFriendsAdapter.getOpenPositions().size() != 0) {
                    mFriendsAdapter.refreshLayouts();
                    return;
                }
                mFriendsAdapter.refreshLayouts();
            }

            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }
            int position = (Integer) tag;

            FriendsBean friend = friendsList.get(position);
            if (friend == null) {
                return;
            }

            if (multiChoiceMode) {
                //选择的好友没有跳转私信功能
                if (friend.status != 0 || !TextUtils.isEmpty(friend.unid)) {
                    toggleSelection(friend);
                    mFriendsAdapter.notifyDataSetChanged();
                }
                return;
            }

            openChat(position);
        }
    };

    private AbsListView.OnScrollListener loadMoreScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page when the last visible row is within 20 of the end. For example,
            // with 40 items and the last visible row at 20, the test 20 >= 20 passes, but only if
            // no load is running and pageIndex < totalPages.
            if (mListView.getLastVisiblePosition() >= totalItemCount - 20 && !loadingMore && pageIndex < totalPages) {
                // The index is raised before the request, so a failure has to undo it (see
                // onErrorOrFail).
                pageIndex = pageIndex + 1;
                loadingMore = true;
                //load next page
                loadNextFansPage();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        private void loadNextFansPage() {
            ImApi.getAnchorFans(pageIndex, new ResponseCallback<NetGetFansList>() {
                @Override
                public void onSuccess(@NonNull NetGetFansList fansList) throws Exception {
                    // New fans are added to the shared list in place. They are not sorted, and no
                    // new adapter is built.
                    friendsList.addAll(fansList.list);
                    mFriendsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onErrorOrFail() {
                    pageIndex = pageIndex - 1;
                }

                @Override
                public void onFinish() {
                    // Runs after both success and failure, so the next scroll may try again.
                    loadingMore = false;
                }
            });
        }
    };

    /**
     * Orders rows by sortLetter. Equal letters give 0, "@" sorts before every other letter, "#"
     * sorts after every other letter, and the rest use String order. For example, "B" against "#"
     * gives -1, so B comes first.
     */
    private static final class SortComparator implements Comparator<FriendsBean> {

        @Override
        public int compare(FriendsBean o1, FriendsBean o2) {
            if (o1.sortLetter.equals(o2.sortLetter)) {
                return 0;
            }
            if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#")) {
                return -1;
            } else if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@")) {
                return 1;
            } else {
                return o1.sortLetter.compareTo(o2.sortLetter);
            }
        }
    }

    private void toggleSelection(FriendsBean friend) {
        if (friend == null) {
            return;
        }

        // The bar is forced visible first. The size check below then hides it again if this toggle
        // removed the last pick.
        if (mLayoutConfirm.getVisibility() != View.VISIBLE) {
            mLayoutConfirm.setVisibility(View.VISIBLE);
        }

        // contains/remove rely on FriendsBean equality, so tapping the same person again unselects
        // them.
        if (selectedFriends.contains(friend)) {
            selectedFriends.remove(friend);
        } else {
            selectedFriends.add(friend);
        }
        if (selectedFriends.size() <= 0) {
            mLayoutConfirm.setVisibility(View.GONE);
        } else {
            mLayoutConfirm.setVisibility(View.VISIBLE);
            // The count in the label follows selectedFriends. For example, three picks show
            // "确定(3)".
            confirmBtn.setText(String.format(Locale.getDefault(), "确定(%d)", selectedFriends.size()));
            multiChoiceAdapter.setItems(selectedFriends);
        }
    }

    private void clearSelection() {
        if (selectedFriends != null) {
            selectedFriends.clear();
            if (multiChoiceAdapter != null) {
                multiChoiceAdapter.setItems(selectedFriends);
            }
        }
        // Hiding the bar is done even when selectedFriends is null, so mLayoutConfirm must already
        // be bound by initViews.
        if (mLayoutConfirm.getVisibility() != View.GONE) {
            mLayoutConfirm.setVisibility(View.GONE);
        }
    }

    private void assignSortLetters(List<FriendsBean> iterate) {
        for (int i = 0; i < iterate.size(); i++) {
            FriendsBean country = iterate.get(i);
            // The first character of the name's spelling is upper-cased. getSpelling must return
            // at least one character for substring(0, 1). A name spelled "zhang" gets "Z", and one
            // starting with a digit or symbol gets "#".
            String pinyin = mCharacterParser.getSpelling(country.nickname)
                    .substring(0, 1).toUpperCase();

            if (pinyin.matches("[A-Z]")) {
                country.sortLetter = pinyin.toUpperCase();
            } else {
                country.sortLetter = "#";
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterFriends(String search) {
        List<FriendsBean> filterDate = new ArrayList<>();
        if (TextUtils.isEmpty(search)) {
            // With no search text the real friendsList is used, not a copy, so the sort below
            // reorders the backing list itself.
            filterDate = friendsList;
        } else {
            filterDate.clear();
            for (FriendsBean country : friendsList) {
                String name = country.nickname;
                // A row matches when the nickname contains the text or its spelling starts with
                // it. The spelling test is case-sensitive.
                if (name.indexOf(search) != -1 || mCharacterParser.getSpelling(name).startsWith(search)) {
                    filterDate.add(country);
                }
            }
        }
        Collections.sort(filterDate, mSortComparator);
        mFriendsAdapter.setFriends(filterDate);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position here comes from the selected-people strip, so it indexes selectedFriends.
        // Toggling an entry that is already picked removes it.
        final FriendsBean friendsBean = selectedFriends.get(position);
        toggleSelection(friendsBean);
        // The main list is given the new selection so its row states match the strip.
        mFriendsAdapter.setSelectMode(multiChoiceMode, selectedFriends);
    }

    /**
     * 获取数据并更新视图
     */
    private void loadFriendsByTab() {
        // The toolbar is set before the data arrives, so titles show even if loading fails.
        updateToolbar(tabType);

        switch (tabType) {
            case 3:
                // The friend list is built from the local cache with no network call. Only entries
                // with isFriend() are kept, and the order of HashMap keys does not matter because
                // setFriends sorts them.
                HashMap<String, FriendsBean> friendCache = ImDataManager.getInstance().getFriendCache();
                ArrayList<FriendsBean> friends = new ArrayList<>();
                for (String uid : friendCache.keySet()) {
                    FriendsBean friend = friendCache.get(uid);
                    if (friend != null && friend.isFriend()) {
                        friends.add(friend);
                    }
                }
                setFriends(friends);
                break;
            case 7:
                GroupInfoBean currentGroup = ImDataManager.getInstance().getCurrentGroup();
                // With no current group, or a group with an empty id, the empty view is shown
                // right away and no request is made.
                if (currentGroup == null || TextUtils.isEmpty(currentGroup.groupId)) {
                    setFriends(null);
                    return;
                }

                ImApi.getGroupInvitees(currentGroup.groupId, new ResponseCallback<ArrayList<FriendsBean>>() {
                    @Override
                    public void onSuccess(@NonNull ArrayList<FriendsBean> members) throws Exception {
                        setFriends(members);
                    }

                    @Override
                    public void onErrorOrFail() {
                        setFriends(null);
                    }
                });
                break;
            case 8:
                emptyTips.setText("暂无粉丝");
                // The paging listener is attached only in fans mode.
                mListView.setOnScrollListener(loadMoreScrollListener);
                pageIndex = 0;
                ImApi.getAnchorFans(pageIndex, new ResponseCallback<NetGetFansList>() {
                    @Override
                    public void onSuccess(@NonNull NetGetFansList fansList) throws Exception {
                        if (fansList != null) {
                            // The first request asks for page 0, but pageIndex becomes 1 on
                            // success, and the scroll listener raises it again before the next
                            // request.
                            totalPages = fansList.totalPages;
                            pageIndex = 1;
                            setFriends(fansList.list);
                        } else {
                            setFriends(null);
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        setFriends(null);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void initPopupMenu() {
        mMenuPopup = new IMMenuPopupWindow(viewContext);
        // Each popup item opens its screen, closes the popup and reports its own stat id: 11 for
        // the input editor with tab 5, and 12 for add-friend with tab 15.
        mMenuPopup.setFirstClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arg = new Bundle();
                arg.putInt("tab", 5);
                toolbarListener.onViewCreated(new ImInputEditFragment(), arg);
                mMenuPopup.dismiss();
                MessageStatReporter.reportGuideStat(11);
            }
        });
        mMenuPopup.setSecondClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arg1 = new Bundle();
                arg1.putInt("tab", 15);
                toolbarListener.onViewCreated(new AddFriendFragment(), arg1);
                mMenuPopup.dismiss();
                MessageStatReporter.reportGuideStat(12);
            }
        });
    }

    private void initMultiChoiceView() {
        confirmBtn.setOnClickListener(this);

        // The strip is built only once, as a horizontal grid with one row. On later calls only the
        // selection is emptied, because the adapter still holds the same list.
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<>();
            RecyclerView.LayoutManager layoutManager =
                    new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);

            multiChoiceAdapter = new MultiChoiceAdapter(viewContext, selectedFriends);
            multiChoiceAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(multiChoiceAdapter);
        } else {
            selectedFriends.clear();
        }
    }

    private void initViews(View root) {
        mCharacterParser = CharacterParser.getInstance();
        mSortComparator = new SortComparator();

        emptyLayout = root.findViewById(R.id.rl_no_data);

        // 索引列表
        mSideBar = root.findViewById(R.id.sidrbar);
        mDialogText = root.findViewById(R.id.dialog);
        mSideBar.setTextView(mDialogText);
        // 设置右侧[A-Z]快速导航栏触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new FriendsListSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = mFriendsAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        mListView = root.findViewById(R.id.country_lvcountry);
        recyclerView = root.findViewById(R.id.rl_multi_choice);
        mLayoutConfirm = root.findViewById(R.id.ll_multi_choice);
        confirmBtn = root.findViewById(R.id.tv_confirm_and_num);
        emptyTips = root.findViewById(R.id.tv_no_data_tips);

        //config right-btn
        setRightClickListener(this);
    }

    /**
     * 打开私信
     */
    private void openChat(int position) {
        FriendsBean friend = friendsList.get(position);
        if (friend == null) {
            return;
        }

        // Only the friend list opens anything. In the other modes the tap is ignored.
        if (tabType == 3) {
            // An empty friendId marks the "群聊" row that setFriends adds, so it opens the group
            // list instead of a chat.
            if (TextUtils.isEmpty(friend.friendId)) {
                //打开群组面板
                Bundle arg = new Bundle();
                arg.putInt("tab", 12);
                toolbarListener.onViewCreated(new GroupListFragment(), arg);
            } else {
                ImDataManager.getInstance().setCurrentFriend(friend);

                Bundle arg = new Bundle();
                arg.putInt("tab", 2);
                toolbarListener.onViewCreated(new InstanceMessageFragment(), arg);
            }
        }
    }

    private void setFriends(ArrayList<FriendsBean> friends) {
        // A null argument keeps the previous list. Failed loads and missing groups therefore show
        // the empty view only when no earlier list exists.
        if (friends != null) {
            this.friendsList = friends;
        }
        if (sortByLetter) {
            assignSortLetters(this.friendsList);
            Collections.sort(this.friendsList, mSortComparator);
        }

        if (tabType == 3) {
            // The group-chat row is added after sorting so it always stays at index 0. Because of
            // it, the friend list is never empty here.
            this.friendsList.add(0,new FriendsBean("群聊", R.drawable.group_chat, ""));
        }

        if (friendsList == null || friendsList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        emptyLayout.setVisibility(View.GONE);

        // A new adapter is built for each load, and refreshViews then applies the mode flags to
        // it.
        mFriendsAdapter = new FriendsAdapter(viewContext, friendsList, friendClickListener);
        mListView.setAdapter(mFriendsAdapter);

        refreshViews();
    }

    /**
     * Resetting all three flags first makes sure no flag from an earlier mode is left on. Only
     * tabs 3, 7 and 8 turn any flag on.
     */
    private void configureTab() {
        //init
        showGroupEntry = false;
        sortByLetter = false;
        multiChoiceMode = false;

        //config
        switch (tabType) {
            case 3:
                showGroupEntry = true;
                sortByLetter = true;
                break;

            case 7:
            case 8:
                multiChoiceMode = true;
                break;

            default:
                break;
        }

        loadFriendsByTab();
    }

    /**
     * 设置标题和右侧按钮
     */
    private void updateToolbar(int tabType) {
        switch (tabType) {
            case 3:
                // right add-friend
                if (isLive) {
                    setRightIcon(R.drawable.add_to2);
                } else {
                    setRightIcon(R.drawable.icon_add_black);
                }
                selectTab(false);
                break;
            case 8:
                titleView.setText("粉丝邀请");
                // In fans mode the right text offers a switch back to friends (see the
                // tv_right_toolbar case in onClick).
                rightText.setText("好友");
                rightText.setVisibility(View.VISIBLE);
                break;
            case 7:
                titleView.setText("好友邀请");
                // The "粉丝" switch appears only for anchors whose sign type is not 3. Everyone else
                // sees no right text in this mode.
                if (UserPrefs.isAnchor() && UserPrefs.getSignType() != 3) {
                    // 主播才有“粉丝”2个字
                    rightText.setText("粉丝");
                    rightText.setVisibility(View.VISIBLE);
                    Drawable right = getResources().getDrawable(R.drawable.icon_transformation);
                    // setCompoundDrawables draws a drawable using the bounds it already has, so
                    // they are set to its own size first.
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    rightText.setCompoundDrawables(right, null, null, null);
                    rightText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.px_6));
                }
                break;
            default:
                break;
        }
    }

    private void refreshViews() {
        if (sortByLetter) {
            mSideBar.setVisibility(View.VISIBLE);
        } else {
            mSideBar.setVisibility(View.GONE);
        }

        // Multi-choice modes create or reset the selection. Other modes clear it and hide the
        // confirm bar.
        if (multiChoiceMode) {
            initMultiChoiceView();
        } else {
            clearSelection();
        }

        // Mode settings are sent to the adapter only when one exists, which happens only after
        // setFriends has had data to show.
        if (mFriendsAdapter != null) {
            mFriendsAdapter.setSelectMode(multiChoiceMode, selectedFriends);
            mFriendsAdapter.setSectionEnabled(sortByLetter);
            mFriendsAdapter.setSwipeOptions(showGroupEntry, noteClickListener, deleteClickListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The context is kept so that adapters and the popup built in later callbacks use the same
        // one.
        viewContext = getContext();

        initViews(rootView);

        final Bundle arg = getArguments();
        // Setup needs views first, so initViews runs before the tab is read. With no "tab"
        // argument the screen stays empty.
        if (arg != null && arg.containsKey("tab")) {
            tabType = arg.getInt("tab");
            configureTab();
        }

        return rootView;
    }
}
