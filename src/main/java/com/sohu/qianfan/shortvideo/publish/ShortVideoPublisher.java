package com.sohu.qianfan.shortvideo.publish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.space.bean.QuestionData;
import com.sohu.qianliyanlib.activity.RecordActivity;
import com.sohu.qianliyanlib.util.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a question (or takes up a challenge) with a short video: hands the question to the
 * recorder and opens it. A publish still running or failed is offered to be given up first.
 */
public class ShortVideoPublisher {
    private static final ShortVideoPublisher INSTANCE = new ShortVideoPublisher();

    public static ShortVideoPublisher getInstance() {
        return INSTANCE;
    }

    public void publish(final Activity activity, final QuestionData data) {
        if (activity == null || data == null) {
            return;
        }
        boolean waiting = PublishManager.getInstance().checkUnfinishedTask(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(activity, data);
            }
        });
        if (waiting) {
            return;
        }
        // The question is fixed for this recording: the recorder shows it and does not offer
        // another, and the editor publishes the video as its answer.
        Map<String, String> map = new HashMap<>();
        map.put(StatisticsManager.KEY_VIDEO_TYPE, String.valueOf(data.type));
        map.put(StatisticsManager.KEY_QUESTION, data.question == null ? "" : data.question);
        map.put(StatisticsManager.KEY_QUESTION_ID, String.valueOf(data.qid));
        map.put(StatisticsManager.KEY_COOKIE, SessionManager.getInstance().getCookie());
        StatisticsManager.getInstance().init(activity);
        StatisticsManager.getInstance().setDataMap(map);
        activity.startActivityForResult(new Intent(activity, RecordActivity.class), QuestionData.PUBLISH_SUCCESS);
    }
}
