/*
 * Shows the comments of one live record or one community post, chosen by the mType extra, and lets
 * the user add and delete comments. A caller starts it through launch or launchWithFromTag, which
 * pack the bean, the type and the uid. onCreate picks the layout and title by type and stores the
 * bean. initComments then builds the paged list and the input fragment and asks for the first
 * page. Replies go to the Comment…Callback objects, which are handed this activity;
 * updateFeedCount puts a new count into both the title and the result Intent that the opening
 * screen reads.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.space.adapter.SpaceCommentAdapter;
import com.sohu.qianfan.space.view.ScrollLinearLayout;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.UserPrefs;

public class SpaceCommentActivity extends BaseFragmentActivity {

    public static final String DATA = "data";

    /**
     * With a null requestCode the screen is started plainly and the caller gets no result back, so
     * a count it shows is not updated from here.
     */
    public static void launch(Activity activity, int mtype, Integer requestCode, Parcelable bean, String uid) {
        Intent intent = new Intent(activity, SpaceCommentActivity.class);
        intent.putExtra("BUNDLE_DATA", bean);
        intent.putExtra("mType",mtype);
        intent.putExtra("BUNDLE_UID",uid);
        if (requestCode != null) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    /**
     * Same extras as launch; a fromTag of -1 leaves the FROM_TAG extra out entirely rather than
     * storing -1.
     */
    public static void launchWithFromTag(Activity activity, int mtype, int fromTag, Integer requestCode, Parcelable bean, String uid) {
        Intent intent = new Intent(activity, SpaceCommentActivity.class);
        intent.putExtra("BUNDLE_DATA", bean);
        intent.putExtra("mType", mtype);
        intent.putExtra("BUNDLE_UID", uid);
        if (fromTag != -1) {
            intent.putExtra(FROM_TAG, fromTag);
        }
        if (requestCode != null) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    public static final String FROM_TAG = "FROM_TAG";
    public static final int DEFAULT_FROM_TAG = 1;

    /**
     * Found in onCreate before initComments runs, because initComments adds the list to it and the
     * input to its grandparent.
     */
    public ScrollLinearLayout rootLayout;


    public static final int TYPE_LIVE = 1;
    public static final int TYPE_CUMMUNITY = 2;
    /**
     * Doubles as the result code in updateFeedCount: 1 for a live record, 2 for a post.
     */
    public int type;

    /**
     * The live record (TYPE_LIVE) or the post (TYPE_CUMMUNITY) whose comments are shown, its id and
     * comment count, its loaded comments, their list and adapter, and the next page to load.
     */
    public SpaceLive live;
    public CummunityBean cummunity;
    public int prdId;
    public int feedCount;
    public List<Comment> comments = new ArrayList<>();
    public SpaceCommentAdapter adapter;
    public LoadMoreRecyclerView commentList;
    public int page = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both launch methods put mType, and its value picks the branch below.
        type = (int)getIntentExtra("mType");

        switch (type) {
            case TYPE_LIVE:
                // This local hides the live field until it is stored in it below.
                SpaceLive live = (SpaceLive) getIntentExtra("BUNDLE_DATA");
                setContentViewWithTitle(R.layout.activity_space_comment_live, String.format(Locale.getDefault(), "评论(%d)", live.feedCount));
                rootLayout = findViewById(R.id.root_layout);
                this.live = live;
                initComments((String) getIntentExtra("BUNDLE_UID"), live.id, live.feedCount);
                break;
            case TYPE_CUMMUNITY:
                CummunityBean cummunityBean = (CummunityBean) getIntentExtra("BUNDLE_DATA");
                setContentViewWithTitle(R.layout.activity_space_comment_cummunity, String.format(Locale.getDefault(), "评论(%d)", cummunityBean.feedCount));
                rootLayout = findViewById(R.id.root_layout);
                this.cummunity = cummunityBean;
                initComments((String) getIntentExtra("BUNDLE_UID"), cummunityBean.id, cummunityBean.feedCount);
                break;
            // Any type other than 1 or 2 ends creation with an error, so later code only ever
            // meets TYPE_LIVE or TYPE_CUMMUNITY.
            default:
                throw new IllegalAccessError("SpaceCommentActivity can`t recevier err type");
        }
    }

    /**
     * The comments of the record or post of the id: a list that loads page by page (CommentListCallback), a delete
     * on the rows the user may remove (CommentRemoveCallback) and an input under the list whose
     * sent text becomes a new comment (CommentAddCallback).
     */
    private void initComments(String uid, int prdId, int feedCount) {
        // Kept for loadComments, sendComment and the delete request, which all address this id.
        this.prdId = prdId;
        this.feedCount = feedCount;
        commentList = new LoadMoreRecyclerView(this);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpaceCommentAdapter(this, comments, uid);
        adapter.setItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Comment comment, Object[] extras) {
                // Only taps on the row's delete view send a request; the removal itself is left to
                // CommentRemoveCallback, which gets the tapped comment.
                if (view.getId() == R.id.space_comment_item_del && comment != null) {
                    ApiRequests.updateFeed(comment.Id, prdId, 1, new CommentRemoveCallback(SpaceCommentActivity.this, comment));
                }
            }
        });
        commentList.setAdapter(adapter);
        commentList.addScrollListener();
        // With load-more on, onLoadMore asks again for whatever page currently holds.
        commentList.setLoadable(true);
        commentList.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        });
        // The list follows the header, in the space between the title and the input below it.
        rootLayout.addView(commentList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The input frame is added to the root layout's grandparent, not to the root layout, so it
        // stays outside the comment list.
        FrameLayout inputContainer = new FrameLayout(this);
        // A fragment transaction needs a container id, so the frame gets a generated one.
        inputContainer.setId(View.generateViewId());
        ((ViewGroup) rootLayout.getParent().getParent()).addView(inputContainer,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputEditFragment inputFragment = new InputEditFragment();
        inputFragment.setOnSendListener(new InputEditFragment.SendListener() {
            @Override
            public void onSend(String text) {
                sendComment(text);
            }
        });
        getSupportFragmentManager().beginTransaction().add(inputContainer.getId(), inputFragment).commit();

        // First request; later pages come through onLoadMore.
        loadComments();
    }

    /**
     * page is not changed here; the request uses whatever value page holds, starting at 1.
     */
    public void loadComments() {
        ApiRequests.getFeedList(prdId, page, new CommentListCallback(this));
    }

    private void sendComment(String text) {
        // Without a login the user is sent to the login screen and the typed text is not sent.
        if (!UserPrefs.isLoggedIn()) {
            PassportLoginActivity.launch(this, null);
            return;
        }
        // A local comment with the user's profile is built for CommentAddCallback, while the
        // request itself carries only the id, the uid and the text.
        Comment comment = new Comment();
        comment.Content = text;
        comment.Uid = UserPrefs.getUserId();
        comment.Nickname = UserPrefs.getNickname();
        comment.Avatar = UserPrefs.getAvatar();
        comment.PrdId = prdId;
        // Seconds, not milliseconds: 5,999 ms becomes 5.
        comment.CreateTime = System.currentTimeMillis() / 1000;
        ApiRequests.addFeed(prdId, comment.Uid, null, null, text, new CommentAddCallback(this, comment));
    }

    /**
     * Shows the new count in the title and hands the record or post back (result code its type,
     * extra DATA) so that the opening list shows it too.
     */
    public void updateFeedCount(int count) {
        feedCount = count;
        setTitle(String.format(Locale.getDefault(), "评论(%d)", count));
        // onCreate rejects other types, so the else branch is the post case.
        if (type == TYPE_LIVE) {
            live.feedCount = count;
            setResult(TYPE_LIVE, new Intent().putExtra(DATA, live));
        } else {
            cummunity.feedCount = count;
            setResult(TYPE_CUMMUNITY, new Intent().putExtra(DATA, cummunity));
        }
    }
}
