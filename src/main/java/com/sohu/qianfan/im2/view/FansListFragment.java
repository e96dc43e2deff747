/*
 * Shows the anchor's fans in a list, lets the user tick several of them, and invites the ticked
 * users into the group that ImDataManager reports as current. onCreateView runs initViews and then
 * loadFirstPage. The first page goes through markStatus, which sets status 0 for users already in
 * the group so row clicks ignore them. It then goes to showFriends, which builds the
 * FriendsAdapter and, through updateList and initRecyclerView, the selection strip. friendsList,
 * page, totalCount, loading and searchKey are shared by the plain fan paging of loadMore and the
 * keyword paging of searchFans, and the scroll listener picks between them by whether searchKey
 * holds non-blank text.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.SearchFansBean;
import com.sohu.qianfan.im2.view.adapter.MultiChoiceAdapter;
import com.sohu.qianfan.im2.view.bean.FriendsBean;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;
import com.sohu.qianfan.im2.view.bean.NetGetFansList;

import app.im3.ImApi;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.ui.adapter.FriendsAdapter;

import app.util2.KeyboardUtil;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResponseCallback;

import app.im.data.ImDataManager;

public class FansListFragment extends IMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Total number of results the server reported for the current listing, either fan paging or
     * search; paging stops once friendsList reaches it, and 0 marks a new search whose total is
     * not yet known.
     */
    public int totalCount;
    public Context context2;
    public RelativeLayout noDataLayout;
    public ListView listView;
    public FriendsAdapter friendsAdapter;
    /**
     * Rows backing the ListView; loadMore and convertFans append to it, showFriends replaces its
     * contents, and itemClickListener addresses rows by the index stored in the view tag.
     */
    public List<FriendsBean> friendsList = new ArrayList<>();
    public View rootView;
    public RecyclerView multiChoiceList;
    public MultiChoiceAdapter multiChoiceAdapter;
    public TextView confirmButton;
    /**
     * Beans picked for invitation, shared with MultiChoiceAdapter and handed to
     * FriendsAdapter.setSelectMode; it stays null until initRecyclerView first runs, which happens
     * only after showFriends has shown a non-empty list.
     */
    public ArrayList<FriendsBean> selectedFriends;
    public View multiChoiceLayout;
    public EditText searchEditText;
    public GroupInfoBean groupInfo;
    /**
     * Group members keyed by userId, built by loadFirstPage and read by markStatus; it stays null
     * when there is no current group, and then no status is changed.
     */
    public HashMap<String, GroupMemberBean> groupMemberMap;
    // 搜索的关键字
    public String searchKey;
    public TextView noDataTips;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the row index from the view's tag; a missing or non-Integer tag, an index past
            // the end of the list, or a null bean ends the click without any change.
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }
            int index = (int) tag;
            if (index >= friendsList.size()) {
                return;
            }
            FriendsBean bean = friendsList.get(index);
            if (bean == null) {
                return;
            }
            // Status 0 is set by markStatus for users already in the group, so those rows cannot
            // be selected.
            if (bean.status == 0) {
                return;
            }
            toggleSelect(bean);
            friendsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Adds the bean to selectedFriends, or removes it if already present (by equals). Then it
     * either shows the strip with the button reading e.g. 确定(3) for three picks, or hides the
     * strip once the last pick is removed. It needs selectedFriends and multiChoiceAdapter, which
     * initRecyclerView creates.
     */
    public final void toggleSelect(FriendsBean bean) {
        if (bean == null) {
            return;
        }
        if (multiChoiceLayout.getVisibility() != View.VISIBLE) {
            multiChoiceLayout.setVisibility(View.VISIBLE);
        }
        if (selectedFriends.contains(bean)) {
            selectedFriends.remove(bean);
        } else {
            selectedFriends.add(bean);
        }
        if (selectedFriends.size() <= 0) {
            multiChoiceLayout.setVisibility(View.GONE);
        } else {
            multiChoiceLayout.setVisibility(View.VISIBLE);
            confirmButton.setText(String.format(Locale.getDefault(), "确定(%d)", selectedFriends.size()));
            multiChoiceAdapter.setItems(selectedFriends);
        }
    }

    public int page = 1;
    public boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout; initViews must run before loadFirstPage because
        // loadFirstPage writes to noDataTips and listView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        context2 = getContext();
        initViews(rootView);
        loadFirstPage();
        return rootView;
    }

    /**
     * Builds the member map, sets up the toolbar, attaches the paging scroll listener and requests
     * the page held in page (1 on first creation). On success it stores totalCount, marks statuses
     * and hands the list to showFriends; a null reply or a failure goes to showFriends(null),
     * which shows the empty layout while friendsList is empty.
     */
    public final void loadFirstPage() {
        // 先拿群组信息
        groupInfo = ImDataManager.getInstance().getCurrentGroup();
        if (groupInfo != null) {
            groupMemberMap = new HashMap<>();
            for (GroupMemberBean member : groupInfo.members) {
                groupMemberMap.put(member.userId, member);
            }
        }

        titleView.setText("粉丝邀请");
        rightText.setText("好友");
        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, does not size the drawable itself.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_transformation);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(drawable, null, null, null);
        rightText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.px_6));
        rightText.setVisibility(View.VISIBLE);
        noDataTips.setText("暂无粉丝");
        listView.setOnScrollListener(scrollListener);

        ImApi.getAnchorFans(page, new ResponseCallback<NetGetFansList>() {
            @Override
            public void onSuccess(@NonNull NetGetFansList bean) throws Exception {
                if (bean != null) {
                    totalCount = bean.totalCount;
                    page = 1;
                    markStatus(bean.list);
                    showFriends(bean.list);
                } else {
                    showFriends(null);
                }
            }

            @Override
            public void onErrorOrFail() {
                showFriends(null);
            }
        });
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // 距离底部不足 20 项时加载下一页
            if (listView.getLastVisiblePosition() >= totalItemCount - 20) {
                if (!loading) {
                    if (friendsList.size() < totalCount) {
                        // The page number advances before the request. loading is cleared when
                        // the request finishes.
                        page++;
                        loading = true;
                        // A blank or whitespace-only searchKey means plain fan paging; otherwise
                        // the next page of the current search is fetched.
                        if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(searchKey.trim())) {
                            loadMore();
                        } else {
                            searchFans();
                        }
                    }
                }
            }
        }
    };

    /**
     * Fetches the fan page already advanced by the scroll listener and appends it to friendsList
     * after markStatus. On failure it steps page back so the same page is requested again next
     * time, and onFinish clears loading so a later scroll can trigger another request.
     */
    public final void loadMore() {
        ImApi.getAnchorFans(page, new ResponseCallback<NetGetFansList>() {
            @Override
            public void onSuccess(@NonNull NetGetFansList bean) throws Exception {
                markStatus(bean.list);
                friendsList.addAll(bean.list);
                friendsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorOrFail() {
                page--;
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    /**
     * Looks up the views and wires the search box. The search action stores the box text in
     * searchKey; non-blank input restarts search paging at page 1 with an empty list and
     * totalCount 0, so searchFans skips its all-loaded check, while blank input only shows a
     * toast. The toolbar's right text is routed to onClick.
     */
    public final void initViews(View rootView) {
        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        listView = rootView.findViewById(R.id.country_lvcountry);
        multiChoiceList = rootView.findViewById(R.id.rl_multi_choice);
        multiChoiceLayout = rootView.findViewById(R.id.ll_multi_choice);
        confirmButton = rootView.findViewById(R.id.tv_confirm_and_num);
        noDataTips = rootView.findViewById(R.id.tv_no_data_tips);
        searchEditText = rootView.findViewById(R.id.et_search_fans);
        // 搜索框 触发 focus，弹出键盘
        searchEditText.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(searchKey) || TextUtils.isEmpty(searchKey.trim())) {
                        ToastUtils.showToastDefault("请输入要搜索的内容");
                    } else {
                        page = 1;
                        friendsList.clear();
                        totalCount = 0;
                        searchFans();
                    }
                    // Returning true consumes only the search action; other editor actions fall
                    // through to default handling.
                    return true;
                }
                return false;
            }
        });
        setRightClickListener(this);
    }

    /**
     * Sends the anchor id, searchKey, page and a page size of 20 to QianfanApi.searchFans, and
     * appends the converted results to friendsList. The reply is read as a JSON object with a data
     * array and a total count; a JSONException leaves searchBeans null, which is then handled like
     * an empty page.
     */
    public final void searchFans() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorUid", UserPrefs.getUserId());
        params.put("key", searchKey);
        params.put("page", "" + page);
        params.put("pageSize", "20");
        // When the total is known and already reached, no request is sent, so no callback resets
        // loading.
        if (totalCount != 0) {
            if (friendsList.size() >= totalCount) {
                return;
            }
        }
        QianfanApi.searchFans(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                List<SearchFansBean> searchBeans = null;
                try {
                    JSONObject json = new JSONObject(s);
                    JSONArray dataArray = json.getJSONArray("data");
                    totalCount = json.getInt("total");
                    Gson gson = new Gson();
                    searchBeans = gson.fromJson(dataArray.toString(), new TypeToken<List<SearchFansBean>>() {
                    }.getType());
                } catch (JSONException e) {
                }
                // Results are appended in place. An empty or unreadable page goes to
                // showFriends(null); with rows already loaded, that rebuilds the adapter and,
                // through updateList, clears the selection.
                if (searchBeans != null && searchBeans.size() > 0) {
                    convertFans(searchBeans, friendsList);
                    friendsAdapter.notifyDataSetChanged();
                } else {
                    showFriends(null);
                }
                loading = false;
            }

            @Override
            public void onFinish() {
                // Cleared again here so loading is released on error as well as on success; the
                // keyboard is hidden after every search.
                loading = false;
                KeyboardUtil.hideKeyboard(context2, searchEditText);
            }

            @Override
            public void onErrorOrFail() {
                showFriends(null);
            }
        });
    }

    /**
     * Copies each search hit's uid, nickname, un_id, level and avatar into a new FriendsBean
     * appended to target, then runs markStatus over the whole target list so group members are
     * marked non-selectable.
     */
    public final void convertFans(List<SearchFansBean> fans, List<FriendsBean> target) {
        for (SearchFansBean item : fans) {
            FriendsBean friend = new FriendsBean();
            friend.friendId = item.fans_uid;
            friend.nickname = item.nickname;
            friend.unid = item.un_id;
            friend.level = item.level;
            friend.avatar = item.avatar;
            target.add(friend);
        }
        markStatus(target);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_and_num:
                // Builds the id array in selection order; a null bean leaves its slot null.
                if (selectedFriends == null) {
                    return;
                }
                if (selectedFriends.size() == 0) {
                    return;
                }
                String[] ids = new String[selectedFriends.size()];
                for (int i = 0; i < selectedFriends.size(); i++) {
                    FriendsBean b = selectedFriends.get(i);
                    if (b != null) {
                        ids[i] = b.friendId;
                    }
                }
                // The group is read again at click time, and nothing is sent when none is current.
                GroupInfoBean info = ImDataManager.getInstance().getCurrentGroup();
                if (info == null) {
                    return;
                }
                ImApi.inviteGroupMembers(info.groupId, ids, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        // toTab from the fragment arguments picks the follow-up: 0 only calls
                        // toolbarListener.onCreated(null), 4 also opens InstanceMessageFragment
                        // with tab 4, and any other value only shows the success toast.
                        int toTab = getArguments().getInt("toTab");
                        if (toTab == 0) {
                            toolbarListener.onCreated(null);
                        } else if (toTab == 4) {
                            toolbarListener.onCreated(null);
                            Bundle bundle = new Bundle();
                            bundle.putInt("tab", toTab);
                            toolbarListener.onViewCreated(new InstanceMessageFragment(), bundle);
                        }
                        ToastUtils.showToastDefault("已成功发出邀请");
                    }

                    @Override
                    public void onErrorOrFail() {
                        ToastUtils.showToastDefault("操作失败");
                    }
                });
                break;
            case R.id.et_search_fans:
                // Focus is enabled explicitly before it is requested, then the keyboard is forced
                // open.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_right_toolbar:
                // Switches to FriendsListFragment with tab 7 through toolbarListener.
                toolbarListener.onCreated(null);
                Bundle bundle = new Bundle();
                bundle.putInt("tab", 7);
                toolbarListener.onViewCreated(new FriendsListFragment(), bundle);
                break;
        }
    }

    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context2
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * A non-null list replaces the contents of friendsList, and null keeps what is there. An empty
     * result shows the no-data layout; otherwise a new FriendsAdapter over friendsList is
     * installed and updateList resets the selection.
     */
    public final void showFriends(ArrayList<FriendsBean> friends) {
        if (friends != null) {
            friendsList.clear();
            friendsList.addAll(friends);
        }
        if (friendsList == null || friendsList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            friendsAdapter = new FriendsAdapter(context2, friendsList, itemClickListener);
            listView.setAdapter(friendsAdapter);
            updateList();
        }
    }

    /**
     * initRecyclerView creates or empties selectedFriends before setSelectMode hands it to the
     * list adapter, so the adapter receives a non-null list.
     */
    public final void updateList() {
        initRecyclerView();
        if (friendsAdapter == null) {
            return;
        }
        friendsAdapter.setSelectMode(true, selectedFriends);
    }

    /**
     * Clicks come from MultiChoiceAdapter, so position indexes selectedFriends; toggleSelect then
     * removes that pick, and setSelectMode refreshes the marks in the fan list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendsBean bean = selectedFriends.get(position);
        toggleSelect(bean);
        friendsAdapter.setSelectMode(true, selectedFriends);
    }

    /**
     * The first call creates selectedFriends and a one-row horizontal grid whose
     * MultiChoiceAdapter shares that list. Later calls only clear it, keeping the same instance
     * the adapters hold. The confirm button listener is set on every call.
     */
    public final void initRecyclerView() {
        confirmButton.setOnClickListener(this);
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<>();
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
            multiChoiceList.setLayoutManager(layoutManager);
            multiChoiceList.setItemAnimator(null);
            multiChoiceAdapter = new MultiChoiceAdapter(context2, selectedFriends);
            multiChoiceAdapter.setOnItemClickListener(this);
            multiChoiceList.setAdapter(multiChoiceAdapter);
        } else {
            selectedFriends.clear();
        }
    }

    /**
     * Sets status 0 for each bean whose friendId is a key of groupMemberMap and 1 otherwise; e.g.
     * with members A and B, fans A and C get 0 and 1. Null or empty input, or a missing member
     * map, leaves statuses untouched.
     */
    public final void markStatus(List<FriendsBean> friends) {
        if (friends == null || friends.size() == 0) {
            return;
        }
        if (groupMemberMap == null) {
            return;
        }
        for (int i = 0; i < friends.size(); i++) {
            FriendsBean bean = friends.get(i);
            if (groupMemberMap.get(bean.friendId) != null) {
                bean.status = 0;
            } else {
                bean.status = 1;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_list;
    }
}
