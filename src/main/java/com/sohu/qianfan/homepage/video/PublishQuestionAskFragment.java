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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.PublishInviteBean;
import com.sohu.qianfan.bean.VideoConfigBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.net.ResponseCallback;
import app.prefs.PreferenceStore;
import app.prefs.PrefsStore;
import app.util.ToastUtils;
import app.util2.QianfanApi;

/**
 * One tab of the publish screen: a question (type 0) or a challenge (type 1) with its text, the coins
 * it offers and the anchors invited to answer. An unsent text and offer stay as a draft until the next
 * visit; a sent one opens the question manager.
 */
public class PublishQuestionAskFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_INVITE = "invite";
    private static final int REQUEST_INVITE = 1;

    private int type;
    private VideoConfigBean config;
    private final Set<PublishInviteBean> anchors = new LinkedHashSet<>();
    private PublishQuestionAskAnchorAdapter anchorAdapter;
    private EditText contentEdit;
    private EditText coinEdit;
    private TextView submitText;

    public static PublishQuestionAskFragment newInstance(int type, PublishInviteBean invite) {
        PublishQuestionAskFragment fragment = new PublishQuestionAskFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putSerializable(ARG_INVITE, invite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(ARG_TYPE);
            PublishInviteBean invite = (PublishInviteBean) args.getSerializable(ARG_INVITE);
            if (invite != null) {
                anchors.add(invite);
            }
        }
        String json = (String) PreferenceStore.get(VideoConfigBean.KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, VideoConfigBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (config == null) {
            config = new VideoConfigBean();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_question_ask, container, false);
        contentEdit = view.findViewById(R.id.et_publish_ask_content);
        coinEdit = view.findViewById(R.id.et_publish_ask_coin);
        TextView tipText = view.findViewById(R.id.tv_publish_ask_tip);
        RecyclerView anchorList = view.findViewById(R.id.rv_publish_ask_anchors);
        submitText = view.findViewById(R.id.tv_publish_ask_submit);

        contentEdit.setHint(isQuestion() ? "说说你想问主播的问题" : "说说你想让主播挑战的内容");
        contentEdit.setText((String) PrefsStore.get(contentKey(), ""));
        long draftCoin = PrefsStore.get(coinKey(), 0L);
        if (draftCoin > 0) {
            coinEdit.setText(String.valueOf(draftCoin));
        }
        String time = isQuestion() ? config.qaTime : config.defieTime;
        tipText.setText("最低" + minCoin() + "帆币" + (TextUtils.isEmpty(time) ? "" : "，" + time + "小时内回答"));

        anchorAdapter = new PublishQuestionAskAnchorAdapter();
        anchorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        anchorList.setAdapter(anchorAdapter);
        anchorAdapter.setNewData(new ArrayList<>(anchors));

        view.findViewById(R.id.tv_publish_ask_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishInviteActivity.start(PublishQuestionAskFragment.this, REQUEST_INVITE, new LinkedHashSet<>(anchors));
            }
        });
        view.findViewById(R.id.tv_publish_ask_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManager();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INVITE && resultCode == Activity.RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            Set<PublishInviteBean> chosen = (Set<PublishInviteBean>) data.getSerializableExtra(PublishInviteActivity.RESULT_CHOICE_ANCHOR);
            anchors.clear();
            if (chosen != null) {
                anchors.addAll(chosen);
            }
            anchorAdapter.setNewData(new ArrayList<>(anchors));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Whatever is left unsent is the draft for the next visit.
        if (contentEdit != null) {
            PrefsStore.put(contentKey(), contentEdit.getText().toString());
            PrefsStore.put(coinKey(), parseCoin());
        }
    }

    private void publish() {
        String content = contentEdit.getText().toString().trim();
        long coin = parseCoin();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastText(isQuestion() ? "请输入问题" : "请输入挑战内容");
            return;
        }
        if (coin < minCoin()) {
            ToastUtils.showToastText("悬赏不能少于" + minCoin() + "帆币");
            return;
        }
        if (anchors.size() > config.inviteNum) {
            ToastUtils.showToastText("最多邀请" + config.inviteNum + "位主播");
            return;
        }
        StringBuilder uids = new StringBuilder();
        for (PublishInviteBean anchor : anchors) {
            if (uids.length() > 0) {
                uids.append(',');
            }
            uids.append(anchor.uid);
        }
        submitText.setEnabled(false);
        QianfanApi.request(true, QianfanApi.URL_BASE + "question/v1/publish.android",
                QianfanApi.params("type", type, "content", content, "coin", coin, "inviteUids", uids.toString()))
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        PrefsStore.put(contentKey(), "");
                        PrefsStore.put(coinKey(), 0L);
                        contentEdit.setText("");
                        coinEdit.setText("");
                        ToastUtils.showToastText("发布成功");
                        openManager();
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        ToastUtils.showToastText(TextUtils.isEmpty(msg) ? "发布失败" : msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        ToastUtils.showToastText("网络错误");
                    }

                    @Override
                    public void onFinish() {
                        submitText.setEnabled(true);
                    }
                });
    }

    private void openManager() {
        if (getActivity() instanceof QuestionSelectListener) {
            ((QuestionSelectListener) getActivity()).openQuestionManager(type);
        }
    }

    private boolean isQuestion() {
        return type == 0;
    }

    private long minCoin() {
        return isQuestion() ? config.qaCoinMin : config.defieCoinMin;
    }

    private long parseCoin() {
        try {
            return Long.parseLong(coinEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String contentKey() {
        return isQuestion() ? PublishQuestionActivity.KEY_PUBLISH_ASK_CONTENT : PublishQuestionActivity.KEY_PUBLISH_CHALLENGE_CONTENT;
    }

    private String coinKey() {
        return isQuestion() ? PublishQuestionActivity.KEY_PUBLISH_ASK_COIN : PublishQuestionActivity.KEY_PUBLISH_CHALLENGE_COIN;
    }
}
