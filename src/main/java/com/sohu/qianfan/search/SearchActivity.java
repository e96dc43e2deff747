/*
 * Hosts the search screen, with one fragment for each view state: history, results, empty/error
 * and no network. The states are registered on the multi-state view in findView, and each fragment
 * is made on first request and then reused. onEvent turns incoming events into state changes. A
 * search event carries the query text, so it switches to results and re-posts it as
 * EVENT_SEARCH_CONTENT. Event type codes and state codes share one int space, so every constant
 * must stay distinct. Here they are 1, 2, 3, 4 and 5 for states and screen events, and 110 to 112
 * for other events.
 */
package com.sohu.qianfan.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.runtime.Event;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.view.FragmentMultiStateView;
import com.sohu.qianfan.search.fragment.SearchContentFragment;
import com.sohu.qianfan.search.fragment.SearchEmptyAndErrorFragment;
import com.sohu.qianfan.search.fragment.SearchHistoryFragment;
import com.sohu.qianfan.search.fragment.SearchNoNetworkFragment;

public class SearchActivity extends BaseFragmentActivity implements BaseFragmentActivity.ResultCallback {

    /**
     * Search, retry and clear are 110, 111 and 112, so they never clash with the small state codes
     * that onEvent also switches on.
     */
    public static final int EVENT_SEARCH_CONTENT = 110;     //开始查询
    public static final int EVENT_RETRY = EVENT_SEARCH_CONTENT + 1;
    public static final int EVENT_CLEAR_SEARCH = EVENT_RETRY + 1;
    public static final String SEARCH_CONTENT_KEY = "KEY_SEARCH_CONTENT";

    public static final int STATE_HISTORY = 1;
    public static final int STATE_CONTENT = 2;;
    public static final int STATE_EMPTY_ERROR = 3;
    public static final int STATE_NO_NETWORK = 5;

    /**
     * Works out to 4, the one number between the state codes left free, since STATE_NO_NETWORK is
     * 5.
     */
    public static final int EVENT_SHOW_EMPTY_ERROR = STATE_EMPTY_ERROR + 1;
    public static final String STATE_KEY = "KEY_STATE";

    public FragmentMultiStateView multiStateView;
    public SearchHistoryFragment historyFragment;
    public SearchContentFragment contentFragment;
    public SearchEmptyAndErrorFragment emptyAndErrorFragment;
    public SearchNoNetworkFragment noNetworkFragment;


    /**
     * The slide animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only on Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
    }

    /**
     * Opens on search history and relies on multiStateView having been assigned and given its
     * states in findView.
     */
    @Override
    public void initViews() {
        super.initViews();
        multiStateView.setViewState(STATE_HISTORY);
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
        multiStateView = (FragmentMultiStateView) findViewById(R.id.msv_search_multistateview);
        // Only these four codes are registered, and createFragment has a case for each.
        multiStateView.addState(STATE_HISTORY);
        multiStateView.addState(STATE_CONTENT);
        multiStateView.addState(STATE_NO_NETWORK);
        multiStateView.addState(STATE_EMPTY_ERROR);
        multiStateView.setStateListener(new FragmentMultiStateView.StateListener() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public Fragment createFragment(int state) {
                switch (state) {
                    case STATE_HISTORY:
                        if (historyFragment == null) {
                            historyFragment = new SearchHistoryFragment();
                        }
                        return historyFragment;
                    case STATE_NO_NETWORK:
                        if (noNetworkFragment == null) {
                            noNetworkFragment = new SearchNoNetworkFragment();
                        }
                        return noNetworkFragment;
                    case STATE_CONTENT:
                        if (contentFragment == null) {
                            contentFragment = new SearchContentFragment();
                        }
                        return contentFragment;
                    case STATE_EMPTY_ERROR:
                        if (emptyAndErrorFragment == null) {
                            emptyAndErrorFragment = new SearchEmptyAndErrorFragment();
                        }
                        return emptyAndErrorFragment;
                }
                return null;
            }

        });
    }

    @Override
    public void finish() {
        // Plays the slide opposite to the one in start, so the screen leaves in the direction it
        // came from.
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    @Override
    public void onEvent(Event event) {
        // The switch is on the event type, and state codes double as event types; an event type
        // matching no case is ignored.
        switch (event.type) {
            case STATE_CONTENT:
                // The payload is cast directly: null passes through, and a non-String payload
                // throws ClassCastException.
                String searchText = (String) event.data;
                Bundle bundle = new Bundle();
                bundle.putString(SEARCH_CONTENT_KEY, searchText);
                // The query goes both to the results fragment through the bundle and, right after,
                // to listeners through the EVENT_SEARCH_CONTENT post.
                multiStateView.changeState(STATE_CONTENT,bundle);
                //开始查询
                Event e = new Event();
                e.type = EVENT_SEARCH_CONTENT;
                e.data = searchText;
                postEvent(e);
                break;
            case STATE_HISTORY:
                multiStateView.setViewState(STATE_HISTORY);
                break;
            case EVENT_SHOW_EMPTY_ERROR:
            // Types 4 and 3 both show the empty/error fragment; STATE_KEY records which type
            // arrived so that fragment can tell them apart.
            case STATE_EMPTY_ERROR:
                Bundle bundle1 = new Bundle();
                bundle1.putInt(STATE_KEY, event.type);
                // The instanceof test skips null or non-String payloads, so no query key is put in
                // that case.
                if (event.data instanceof String) {
                    bundle1.putString(SEARCH_CONTENT_KEY, (String) event.data);
                }
                multiStateView.changeState(STATE_EMPTY_ERROR, bundle1);
                break;
            case STATE_NO_NETWORK:
                multiStateView.setViewState(STATE_NO_NETWORK);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        // Registers this screen as a result callback; onDestroy removes the same registration.
        addResultCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeResultCallback(this);
    }
}
