/*
 * Builds one publish tab for a question or a challenge, chosen by the type argument, with an
 * optional first invitee. newInstance packs both into the arguments. initView reads them, seeds
 * the invite set and shows it in a horizontal list, and bindListeners wires the three buttons. The
 * invite button opens the picker, and its result in onActivityResult replaces the whole set.
 * publish checks the text and coin fields, joins the invited uids and sends them, and the
 * publishing flag blocks a second send until the request finishes.
 */
package com.sohu.qianfan.homepage.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.PublishInviteBean;
import com.sohu.qianfan.utils.DeviceApi;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.net.ResponseCallback;

/**
 * One tab of the publish screen: a question (type 0) or a challenge (type 1) with its text, the
 * reward in coins and the invited anchors. Publishing, or the "mine" link, opens the question
 * manager on this type through the host's QuestionSelectListener.
 */
public class PublishQuestionAskFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_TYPE = "type";
    private static final String KEY_INVITE = "invite";
    /**
     * Request code that ties the picker's result back to this fragment in onActivityResult.
     */
    private static final int REQUEST_INVITE = 0x120;

    private int type;
    private EditText contentEdit;
    private EditText coinEdit;
    private PublishQuestionAskAnchorAdapter anchorAdapter;
    /**
     * The invited anchors, in the order they were chosen.
     */
    private Set<PublishInviteBean> invites = new LinkedHashSet<>();
    /**
     * Set just before the request goes out and cleared in onFinish, so taps on publish while a
     * request is pending are ignored.
     */
    private boolean publishing;

    public static PublishQuestionAskFragment newInstance(int type, PublishInviteBean invite) {
        PublishQuestionAskFragment fragment = new PublishQuestionAskFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        // The invitee may be null; initView then starts with no anchors.
        args.putSerializable(KEY_INVITE, invite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_question_ask, container, false);
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the type stays 0, so the tab behaves as a question tab.
            type = args.getInt(KEY_TYPE);
            PublishInviteBean invite = (PublishInviteBean) args.getSerializable(KEY_INVITE);
            if (invite != null) {
                // The linked set keeps the order of insertion and drops an anchor that is equal,
                // by the bean's equals, to one already added.
                invites.add(invite);
            }
        }
        contentEdit = view.findViewById(R.id.et_publish_ask_content);
        coinEdit = view.findViewById(R.id.et_publish_ask_coin);
        contentEdit.setHint(type == 1 ? "说说你的挑战" : "说说你的问题");
        ((TextView) view.findViewById(R.id.tv_publish_ask_tip)).setText(type == 1
                ? "被邀请的主播接受挑战并完成后可获得悬赏" : "被邀请的主播回答后可获得悬赏");

        RecyclerView anchorList = view.findViewById(R.id.rv_publish_ask_anchors);
        anchorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        anchorAdapter = new PublishQuestionAskAnchorAdapter();
        anchorAdapter.bindToRecyclerView(anchorList);
        // The adapter gets a list copy, so later changes to the set only show after another
        // setNewData.
        anchorAdapter.setNewData(new ArrayList<>(invites));
    }

    @Override
    protected void bindListeners() {
        View root = getView();
        // If the fragment has no view yet, no button gets a listener.
        if (root == null) {
            return;
        }
        root.findViewById(R.id.tv_publish_ask_invite).setOnClickListener(this);
        root.findViewById(R.id.tv_publish_ask_submit).setOnClickListener(this);
        root.findViewById(R.id.tv_publish_ask_manage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_publish_ask_invite) {
            // Passes the current set of invitees along to the picker.
            PublishInviteActivity.start(this, REQUEST_INVITE, invites);
        } else if (id == R.id.tv_publish_ask_submit) {
            publish();
        } else if (id == R.id.tv_publish_ask_manage) {
            openManager();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INVITE && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra gives null here, and the next line turns that into an empty set,
            // which clears every invitee.
            Set<PublishInviteBean> chosen = (Set<PublishInviteBean>) data.getSerializableExtra(PublishInviteActivity.RESULT_CHOICE_ANCHOR);
            // Copying into a new LinkedHashSet keeps the picker's order and keeps this fragment's
            // set apart from the object carried in the extra.
            invites = chosen == null ? new LinkedHashSet<PublishInviteBean>() : new LinkedHashSet<>(chosen);
            anchorAdapter.setNewData(new ArrayList<>(invites));
        }
    }

    private void publish() {
        if (publishing) {
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastDefault(type == 1 ? "请填写挑战内容" : "请填写问题内容");
            return;
        }
        int coin;
        try {
            // A blank, non-numeric or out-of-int-range amount throws NumberFormatException and
            // counts as 0. For example, "abc" gives 0 and then the coin toast below.
            coin = Integer.parseInt(coinEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            coin = 0;
        }
        // Negative amounts such as -5 parse without error and are refused here along with 0.
        if (coin <= 0) {
            ToastUtils.showToastDefault("请填写悬赏帆币");
            return;
        }
        // Joins uids with commas and no trailing separator: invitees 11 then 22 give "11,22", and
        // with no invitees the string is empty.
        StringBuilder uids = new StringBuilder();
        for (PublishInviteBean invite : invites) {
            if (uids.length() > 0) {
                uids.append(',');
            }
            uids.append(invite.uid);
        }
        // The flag is raised only after every check passes, so a refused form never leaves it set.
        publishing = true;
        DeviceApi.publishQuestion(type, content, coin, uids.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                ToastUtils.showToastDefault("发布成功");
                // After a successful publish, the host is asked to show the manager on this type.
                openManager();
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                ToastUtils.showToastDefault(msg);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastRes(R.string.connect_error_tip);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish so one reset serves every outcome handled above.
                publishing = false;
            }
        });
    }

    private void openManager() {
        // If the host does not implement QuestionSelectListener, both a successful publish and the
        // manage link do nothing here.
        if (getActivity() instanceof QuestionSelectListener) {
            ((QuestionSelectListener) getActivity()).openQuestionManager(type);
        }
    }
}
