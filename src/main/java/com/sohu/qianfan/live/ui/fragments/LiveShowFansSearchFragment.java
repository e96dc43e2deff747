/*
 * Pages through the anchor's fans in a dialog. searchFans sends one page request built from
 * searchKey, page and roomId, and appends the reply's rows to fans, which the adapter shows.
 * Scrolling to the end asks for the next page, and the keyboard's search action starts over at
 * page 1 with the new key. requestSeq ties each reply to its request so only the latest one
 * changes the list, and loading blocks further page requests while one is out.
 */
package com.sohu.qianfan.live.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.SearchFansBean;
import com.sohu.qianfan.live.ui.adapter.LiveShowFansAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.net.ResponseCallback;
import app.util.UserPrefs;
import app.util2.KeyboardUtil;
import app.util2.QianfanApi;

/**
 * 直播间主播端：搜索粉丝 (opened from LiveShowPublishInviteDialog's "invite fans"). Lists the anchor's
 * fans for the room through the same search request as the IM fan list (20 a page, more on
 * scrolling to the end); each row shows whether the fan is watching, invited or can be invited.
 * It uses the fan list layout (search box, list, no-data tip).
 */
public class LiveShowFansSearchFragment extends DialogFragment {
    private static final String KEY_ROOM_ID = "roomId";
    private static final int PAGE_SIZE = 20;

    private String roomId;
    private String searchKey = "";
    private int page = 1;
    /**
     * The total the server last reported; 0 means not yet known, which lets searchFans send a
     * request.
     */
    private int totalCount;
    /**
     * True from a request's send until the latest request finishes, so the scroll listener cannot
     * send a second page request meanwhile.
     */
    private boolean loading;
    /**
     * Raised for each request; replies carrying an older number are ignored.
     */
    private int requestSeq;

    private final List<SearchFansBean> fans = new ArrayList<>();
    private LiveShowFansAdapter adapter;
    private EditText searchEditText;
    private TextView noDataTips;

    public static LiveShowFansSearchFragment newInstance(String roomId) {
        LiveShowFansSearchFragment fragment = new LiveShowFansSearchFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, roomId stays null and the request goes out without a roomId.
        if (getArguments() != null) {
            roomId = getArguments().getString(KEY_ROOM_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fans_list, container, false);
        // The shared fan-list layout's letter index, multi-choice bar and confirm button are
        // hidden; this screen only lists.
        view.findViewById(R.id.country_lvcountry).setVisibility(View.GONE);
        view.findViewById(R.id.ll_multi_choice).setVisibility(View.GONE);
        view.findViewById(R.id.tv_confirm_and_num).setVisibility(View.GONE);
        noDataTips = view.findViewById(R.id.tv_no_data_tips);
        noDataTips.setVisibility(View.GONE);

        RecyclerView listView = view.findViewById(R.id.rl_multi_choice);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        // No request for inviting one fan is named anywhere: the rows carry no action.
        adapter = new LiveShowFansAdapter(getContext(), fans, null);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires when scrolling stops with the adapter's last row visible; the loading
                // check keeps a page already in flight from being asked for twice.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // page moves before the request, and a failed request moves it back.
                    page++;
                    searchFans();
                }
            }
        });

        searchEditText = view.findViewById(R.id.et_search_fans);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search resets paging, the total and the list before its request, so
                    // rows of the old key never mix with the new ones.
                    searchKey = v.getText().toString().trim();
                    page = 1;
                    totalCount = 0;
                    fans.clear();
                    adapter.notifyDataSetChanged();
                    searchFans();
                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });
        // The first page loads as soon as the view is made.
        searchFans();
        return view;
    }

    /**
     * Requests one page of fans matching searchKey (all fans for an empty key); no request once
     * the list holds the total the server reported.
     */
    private void searchFans() {
        // Example: a total of 45 at 20 a page arrives as 20, 20 and 5 rows; after page 3 the list
        // holds 45, so reaching the end again sends nothing.
        if (totalCount != 0 && fans.size() >= totalCount) {
            return;
        }
        loading = true;
        // Example: a new search (seq 3) starts while page 2 of the old key (seq 2) is out; when
        // seq 2 answers, requestSeq is 3, so its rows are dropped.
        final int seq = ++requestSeq;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorUid", UserPrefs.getUserId());
        params.put("key", searchKey);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        QianfanApi.searchFans(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                if (seq != requestSeq) {
                    return;
                }
                JSONObject json = new JSONObject(s);
                // total is read on every reply, and a missing key gives 0.
                totalCount = json.optInt("total");
                JSONArray dataArray = json.optJSONArray("data");
                // A reply without a data array adds nothing but still refreshes the view.
                List<SearchFansBean> result = dataArray == null ? null : new Gson().<List<SearchFansBean>>fromJson(
                        dataArray.toString(), new TypeToken<List<SearchFansBean>>() {
                        }.getType());
                if (result != null) {
                    for (SearchFansBean bean : result) {
                        // Rows already in the list, as judged by SearchFansBean's equals, are
                        // skipped, so overlapping pages do not repeat a fan.
                        if (!fans.contains(bean)) {
                            fans.add(bean);
                        }
                    }
                }
                showResult();
            }

            @Override
            public void onErrorOrFail() {
                if (seq != requestSeq) {
                    return;
                }
                // Undoes the scroll's page++ so that the same page is asked for next time; page 1
                // is never lowered.
                if (page > 1) {
                    page--;
                }
                showResult();
            }

            @Override
            public void onFinish() {
                // Only the latest request clears loading, so an older one finishing cannot unblock
                // paging while a newer one is still out.
                if (seq == requestSeq) {
                    loading = false;
                }
                // The keyboard is hidden after every reply, stale or not, as long as a context is
                // still attached.
                if (searchEditText != null && getContext() != null) {
                    KeyboardUtil.hideKeyboard(getContext(), searchEditText);
                }
            }
        });
    }

    private void showResult() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The no-data tip shows only when the list is still empty after a reply, so it stays
        // hidden during the first load.
        noDataTips.setVisibility(fans.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
