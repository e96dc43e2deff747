/*
 * Wraps one shared speech recognizer, set up for cloud Mandarin dictation with punctuation and
 * JSON results, and turns its results into text in an input box. A caller starts a session with
 * startListening and passes its own listener. Each result that listener receives is handed to
 * fillText, which parses the JSON words with parseResult, stores the text by its segment number
 * and writes it into the EditText. release destroys the recognizer and clears the shared instance,
 * so the next getInstance builds a new one. ItaDialog is the on-screen prompt that shows input
 * volume and recognizer errors during a session.
 */
package com.sohu.qianfan.live.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;
import app.log.qf.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 科大讯飞 语音转文字工具
 */
@NBSInstrumented public class KeDaXunFeiUtil {

    /**
     * Shared instance, created lazily by getInstance and reset to null by release.
     */
    private static KeDaXunFeiUtil instance;

    private SpeechRecognizer recognizer;
    private static final String TAG = "KeDaXunFeiUtil";
    /**
     * Recognized text keyed by the result's sn value. The linked map keeps arrival order, and a
     * result whose sn is already present replaces that entry's text without changing its position.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    /**
     * Used only to clamp the caret position in fillText; the text itself is never cut to this
     * length.
     */
    private int maxLength = 30; //文本框最长字数

    private KeDaXunFeiUtil() {
        SpeechUtility.createUtility(QianFanContext.getAppContext(), "appid=YOUR_APP_ID,force_login=true");
        Setting.setShowLog(true);
        //1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        recognizer = SpeechRecognizer.createRecognizer(QianFanContext.getAppContext(), null);
        //2.设置听写参数
        //2.1设置听写引擎
        recognizer.setParameter("engine_type", "cloud");
        //2.2设置返回结果格式
        recognizer.setParameter("result_type", "json");
        //2.3设置语言
        recognizer.setParameter("language", "zh_cn");
        // 设置语言区域：普通话
        recognizer.setParameter("accent", "mandarin");
        //2.4 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", "4000");
        //2.5设置语音后端点：后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", "1000");
        //2.6设置标点符号，设置为"0"返回结果无标点，设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
    }

    /**
     * Locks only when no instance exists, then checks again inside the lock so a thread that
     * waited does not build a second object.
     */
    public static KeDaXunFeiUtil getInstance() {
        if (instance == null) {
            synchronized (KeDaXunFeiUtil.class) {
                if (instance == null) {
                    instance = new KeDaXunFeiUtil();
                }
            }
        }
        return instance;
    }

    /*
      开始听写
     */
    public void startListening(Context context, RecognizerListener listener) {
        // A call during an active session is ignored, so the running session and its stored
        // segments stay as they are.
        if (recognizer.isListening()) {
            return;
        }
        // Clears segments from the previous session so that fillText does not insert them again.
        resultMap.clear();
        int ret = recognizer.startListening(listener);
        // A nonzero return code means the session did not start; the code is appended to the toast
        // text.
        if (ret != 0) {
            ToastUtil.show("\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
        }
    }

    /*
      设置文本框最长字数
     */
    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    /*
      将onResult的录音结果解析后填入输入框
      @param RecognizerResult 语音输入获取的文字回调
      @param EditText / view 输入框
      @param boolean isShowMessage 是否在输入框中填入识别后的文字
     */
    public void fillText(RecognizerResult result, EditText text, boolean isShowMessage) {
        // Parsing comes first; malformed JSON yields an empty or partial string rather than an
        // exception.
        String resultStr = parseResult(result.getResultString());
        //填入输入框
        try {
            // Stores this result under its sn so that insertion below follows segment order.
            resultMap.put(NBSJSONObjectInstrumentation.init(result.getResultString()).optString("sn"), resultStr);
            if (isShowMessage) {
                String tempText = text.getText().toString();
                int start = text.getSelectionStart();
                StringBuffer buffer = new StringBuffer(tempText);
                // Every stored segment, not only this result, is inserted at the caret in map
                // order, each right after the previous one. For example, text "ab" with the caret
                // at 2 and segments "你好", "世界" becomes "ab你好世界", and start ends at 6.
                for (String key : resultMap.keySet()) {
                    String value = resultMap.get(key);
                    buffer.insert(start, value);
                    start += value.length();
                }
                text.setText(buffer.toString());
                // Caret is clamped to maxLength: with maxLength 5 and start 6 from the example
                // above, the caret lands at 5.
                start = (start > maxLength ? maxLength : start);
                text.setSelection(start);
            }
        } catch (Exception e) {
        }

    }

    /*
      解析语音输入回调的JSONString，读出识别出来的文字
      @param json返回的json字符串
      @return String 识别出来的文字
     */
    private static String parseResult(String json) {
        // Walks the ws array and appends the w of the first cw candidate of each entry. For
        // example, {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} yields "你好". On a parse error it
        // returns whatever was appended before the failure.
        StringBuffer ret = new StringBuffer();
        try {
            org.json.JSONTokener resultJson = new org.json.JSONTokener(json);
            org.json.JSONArray words = new org.json.JSONObject(resultJson).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                org.json.JSONObject items = words.getJSONObject(i);
                org.json.JSONArray chineseWords = items.getJSONArray("cw");
                org.json.JSONObject chineseWord = chineseWords.getJSONObject(0);
                ret.append(chineseWord.getString("w"));
            }
        } catch (Exception e) {
        }
        return ret.toString();
    }

    /**
     * 释放单例对象
     */
    public void release() {
        // Cancels any running session before the recognizer is destroyed.
        if (null != recognizer) {
            recognizer.cancel();
            recognizer.destroy();
        }
        // The recognizer above is destroyed, so clearing the instance makes the next getInstance
        // create and configure a fresh one.
        instance = null;
    }

    /**
     * Fixed-size prompt shown while listening. It cannot be closed with the back key, and it
     * consumes the volume keys so they do not reach default handling while it is visible.
     */
    public static class ItaDialog extends BaseAutoCloseDialog {
        private ImageView signalView;
        private TextView hintView;

        public ItaDialog(Context context) {
            super(context, R.style.QFBaseDialog);
            View rootView = getLayoutInflater().inflate(R.layout.dialog_speech, null);
            signalView = (ImageView) rootView.findViewById(R.id.iv_voice_signal);

            hintView = (TextView) rootView.findViewById(R.id.tv_voice_hint);
            super.setContentView(rootView);
        }

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Width and height come from the same dimension, which gives a square window.
            lp.width = (int) getContext().getResources().getDimension(R.dimen.px_260);//设置宽/高
            lp.height = (int) getContext().getResources().getDimension(R.dimen.px_260);
            window.setAttributes(lp);//设置对话框属性（下面这句设置对话框背景）
            window.setBackgroundDrawableResource(R.drawable.shape_soild_04050a_50_rect_corner_8);
            setCancelable(false);
        }

        /**
         * 设置音量等级
         */
        public void setVolume(int level) {
            // The level selects the state of the signal image's drawable. The hint is reset on
            // each call, which replaces any error text still shown.
            signalView.setImageLevel(level);
            hintView.setText(R.string.voice_input);
        }

        public void showError(final SpeechError error) {
            Logger.e(TAG, " " + error.getPlainDescription(true));
            hintView.setText(error.getPlainDescription(false));
            // The error text stays on screen for one second before the dialog closes itself.
            hintView.postDelayed(new Runnable() {
                @Override public void run() {
                    ItaDialog.this.dismiss();
                }
            }, 1000);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
    }
}
