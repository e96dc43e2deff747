package com.sohu.qianfansdk.words.ui.view;

import android.os.CountDownTimer;
import android.view.View;

import com.sohu.qianfansdk.words.ui.entry.WordsMainView;

/**
 * The question panel's clock: while a question is open it counts the options' time down (the
 * panel's option timer is told each tick), while an answer is shown it counts the answer's time;
 * when the time is up the listener is told. The stage is the player's outcome of the round, which
 * the panel reads when the time is up.
 */
public class AnswerTimer {

    public interface OnTimeoutListener {
        void onTimeout();
    }

    private static final long TICK = 100;

    private final View host;
    private final OnTimeoutListener listener;
    private CountDownTimer timer;
    private boolean questionPhase;
    private long duration = 12000;
    private int stage;
    private long stageStartTime;

    public AnswerTimer(View host, OnTimeoutListener listener) {
        this.host = host;
        this.listener = listener;
    }

    /** Enters the question (true) or answer (false) phase; any running count stops. */
    public void setActive(boolean question) {
        cancel();
        questionPhase = question;
    }

    /** Enters the phase and, with reset, forgets the last round's outcome. */
    public void setActive(boolean question, boolean reset) {
        setActive(question);
        if (reset) {
            stage = 0;
            stageStartTime = 0;
        }
    }

    /** Enters the phase and counts the given time down. */
    public void setActive(boolean question, long millis) {
        setActive(question);
        start(millis > 0 ? millis : duration);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStage(int stage, long startTime) {
        this.stage = stage;
        this.stageStartTime = startTime;
    }

    public int getStage() {
        return stage;
    }

    public long getStageStartTime() {
        return stageStartTime;
    }

    private void start(long millis) {
        timer = new CountDownTimer(millis, TICK) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (questionPhase && host instanceof WordsMainView) {
                    ((WordsMainView) host).updateOptionTimer(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (questionPhase && host instanceof WordsMainView) {
                    ((WordsMainView) host).updateOptionTimer(0);
                }
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
