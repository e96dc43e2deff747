/*
 * Publishes a community post from the edit activity that hosts it. publish ignores repeat calls
 * and validates the type and input. It then requires at least one photo, uploads the photos, and
 * submitCommunity sends the text with the returned picture string. A JSON status of 200 ends in
 * publishSucceeded, which returns a CummunityBean to the caller through the activity result. Every
 * other outcome clears the submitting flag, most of them through endSubmit, and both endings
 * report the outcome with reportPublishState.
 */
package app.compose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.runtime.Event;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.ui.ImageUploadHelper;
import app.net.ResponseCallback;

import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.space.ui.SpaceEditCummunityActivity;

import java.util.Locale;

import org.json.JSONObject;

public class CommunityPublishFragment extends BaseLifecycleDelegate {

    /**
     * Returned by validateInput and held in checkResult. These are separate from
     * Activity.RESULT_OK, which is -1 and so equals RESULT_ERROR here.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -1;

    /**
     * Read from the "BUNDLE_TYPE" intent extra in onCreate7; only 2 and 3 pass validateInput.
     */
    public int publishType = 1;
    public SpaceEditCummunityActivity editActivity;

    public int checkResult;

    /**
     * Set at the start of publish and cleared on every ending path, so a second tap while an
     * upload or request is pending is ignored.
     */
    public boolean submitting = false;


    public final int validateInput() {

        if (publishType != 2 && publishType != 3)
            return RESULT_ERROR;

        String inputText = editActivity.inputEdit.getText().toString().trim();

        // Text alone passes this check, but publish still rejects an empty photoPaths, so a photo
        // is always required to publish.
        if (TextUtils.isEmpty(inputText) && editActivity.photoPaths.isEmpty())
            return RESULT_ERROR;

        return RESULT_OK;
    }

    public final void endSubmit() {
        reportPublishState(false);
        submitting = false;
    }

    /**
     * args[0] must be a CummunityBean when publishType is 2 or 3; submitCommunity passes the one
     * it builds.
     */
    public final void publishSucceeded(Object... args) {

        reportPublishState(true);

        if (publishType == 2
                || publishType == 3) {

            CummunityBean cummunity = (CummunityBean) args[0];
            Intent intent = new Intent();
            intent.putExtra("data", cummunity);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.postEvent(new Event(1284));
        } else {
            ToastUtils.showToastDefault("发布失败");
        }

        submitting = false;
    }

    public void publish() {

        if (submitting) return;

        submitting = true;

        checkResult = validateInput();

        if (checkResult != RESULT_OK) {
            submitting = false;
            ToastUtils.showToastDefault("发布失败");
            return;
        }

        if (editActivity.photoPaths.isEmpty()) {
            ToastUtils.showToastText("动态需要有图片哦");
            submitting = false;
            return;
        }

        ImageUploadHelper.upload(activity, editActivity.photoPaths, true, new ImageUploadHelper.ResultListener() {
            @Override
            public void onSuccess(String pic) {
                submitCommunity(pic);
            }

            @Override
            public void failed() {
                ToastUtils.showToastDefault("发布动态失败");
                submitting = false;
            }


        });
    }

    /**
     * When reached through publish, checkResult is always RESULT_OK (0) here, and that value is
     * sent with the post and stored in the local bean.
     */
    public final void submitCommunity(final String pic) {

        final String title = editActivity.inputEdit.getText().toString().trim();

        QianfanApi.publishTrends(title, checkResult, pic, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {

                JSONObject obj;
                // The try also covers publishSucceeded, so an exception thrown there shows the
                // network-failure toast and calls endSubmit.
                try {
                    obj = new JSONObject(data);

                    if (obj.optInt("status") == 200) {

                        int id = obj.optInt("id");

                        CummunityBean cummunityBean = CummunityBean.getLocalCummunityBean(id, checkResult, title, pic);

                        publishSucceeded(cummunityBean);

                    } else {

                        ToastUtils.showToastDefault(obj.optString("message"));

                        endSubmit();
                    }
                } catch (Exception e) {
                    ToastUtils.showToastDefault("网络连接失败，请重试");

                    endSubmit();
                }

            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);

                ToastUtils.showToastDefault(msg);

                endSubmit();
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);

                ToastUtils.showToastDefault("网络连接失败，请重试");

                endSubmit();
            }
        });

    }

    public final void reportPublishState(boolean success) {
        // Computed before the guard; a failed publish is formatted as "3|1" and a successful one
        // as "3|0".
        int publishFailed = success ? 0 : 1;
        // Only outcomes of input that passed validation are reported.
        if (checkResult != RESULT_OK) return;
        StatReporter.report(109024, 109,
                String.format(Locale.getDefault(), "%d|%d", 3, publishFailed));
    }

    @Override
    public void onCreate7(Bundle savedInstanceState) {
        super.onCreate7(savedInstanceState);

        // The host activity must be a SpaceEditCummunityActivity or this cast throws
        // ClassCastException.
        editActivity = (SpaceEditCummunityActivity) activity;
        publishType = (int) activity.getIntentExtra("BUNDLE_TYPE");
    }


}
