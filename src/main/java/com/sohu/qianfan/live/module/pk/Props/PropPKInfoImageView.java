/*
 * Shows one PK prop button and carries out its use. setImageData stores the prop data and shows
 * its image. A tap first reports onPkStatusChanged with false to the PkCallback, then either asks
 * for confirmation in a dialog or, for a bomb held by the current winner, fires at once.
 * Confirming calls handlePropType, which routes the prop code to a QianfanApi request. Success
 * reports onPkScoreChanged with fixed arguments per prop; an API error, or a dialog closed without
 * confirming, reports onPkStatusChanged with true.
 */
package com.sohu.qianfan.live.module.pk.Props;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meg7.widget.CircleImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.live.module.pk.data.PowerUpInfo;
import com.sohu.qianfan.live.module.pk.data.UserPropInfo;

import app.image.ConfigHolder;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.QianfanApi;
import pk.PkCallback;

public class PropPKInfoImageView extends RelativeLayout implements View.OnClickListener {
    public PkCallback listener;
    public UserPropInfo.PkBean pkInfo;
    public PowerUpInfo powerUpInfo;
    public final String TAG = PropPKInfoImageView.class.getSimpleName();
    public CircleImageView propImage;
    public TextView propText;

    /**
     * Only this constructor inflates the layout and wires the click. Views built by the other two
     * constructors have no children until init runs, so setImageData would fail on them. The
     * listener is set after init.
     */
    public PropPKInfoImageView(Context context,PkCallback listener) {
        this(context, (AttributeSet) null);
        init();
        this.listener=listener;

    }

    public PropPKInfoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropPKInfoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public UserPropInfo.PkBean getData() {
        return pkInfo;
    }

    public void init() {
        View rootView = inflate(getContext(), R.layout.layout_pk_prop_info_commom, this);
        propImage= (CircleImageView) rootView.findViewById(R.id.prop_draweeview);
        propText = (TextView) rootView.findViewById(R.id.tv_prop_view);
        propImage.setOnClickListener(this);
    }

    /**
     * On success, type 1 reports prop code 18 and type 2 reports 19, matching the codes that
     * handlePropType maps to them.
     */
    public final void useBlood(final int type) {
        QianfanApi.usePkBlood(pkInfo.getPkSeq(),type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                super.onSuccess(response);
                if(type ==1){
                    listener.onPkScoreChanged(18, 301, 15,1);
                }else {
                    listener.onPkScoreChanged(19, 301, 15,1);
                }

            }
            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                ToastUtils.showToastDefault(msg);
                // The server message is toasted, and the status is reported again with true, as in
                // useFog and useBomb.
                listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                Logger.log("xxxx","useBlood " +response.getMessage());
            }
        });
    }

    public final void useFog() {
        // The fog request also sends the anchor id, and success reports prop code 17.
        QianfanApi.usePkFog(pkInfo.getPkSeq(),pkInfo.getAnchorId(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                super.onSuccess(response);
                Logger.log("xxxx","useFog onSuccess "+response);
                listener.onPkScoreChanged(17, 201, 15,1);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                ToastUtils.showToastDefault(msg);
                listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.log("xxxx","useFog  onErrorOrFail ");
                listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                Logger.log("xxxx","useFog " +response.getMessage());
            }
        });
    }

    public void setImageData(UserPropInfo.PkBean pkBean) {
        pkInfo=pkBean;
        // Both views are hidden and the old background is cleared first, so a reused view never
        // keeps the previous prop's image or hint.
        propImage.setBackground(null);
        propImage.setVisibility(View.GONE);
        propText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pkBean.getImg())) {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(pkBean.getImg(), propImage);
        } else {
            propImage.setBackgroundResource(R.drawable.ic_power_up);
            if(UserPrefs.getUserId().equals(pkInfo.getWinUid()) && pkInfo.getMsgType()==103){
                propText.setVisibility(View.VISIBLE);
                propText.setText(R.string.pk_bomb_relax);
            }
        }
        propImage.setVisibility(View.VISIBLE);
        this.invalidate();
    }

    public final void useBomb() {
        QianfanApi.usePkBomb(pkInfo.getPkSeq(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                super.onSuccess(response);
                // Success reports prop code 20 with arguments different from fog and blood.
                listener.onPkScoreChanged(20, 105, 30,1);
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                ToastUtils.showToastDefault(msg);
                listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.log("xxxx","useBomb  onErrorOrFail ");
                listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                Logger.log("xxxx","useBomb " +response.getMessage());
            }
        });
    }

    /**
     * Maps prop code 17 to fog, 18 and 19 to blood types 1 and 2, and 20 to bomb. Any other code
     * does nothing.
     */
    public final void handlePropType(int anInt) {
        switch (anInt) {
            case 17:
                useFog();
                break;
            case 18:
                useBlood(1);
                break;
            case 19:
                useBlood(2);
                break;
            case 20:
                useBomb();
                break;


        }
    }

    /**
     * 显示提示弹窗，15秒后自动关闭
     */
    public final void showCornerDialog() {
        BaseDialog dialog = new BaseDialog(getContext());
        // The window is transparent with no dimming, so only the dialog layout's own content
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setDimAmount(0);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_pk_corner);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // The runnable is posted on this view, so it runs on the UI thread. It calls dismiss
        // whether or not the user already closed the dialog.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 15 * 1000);
    }

    /**
     * 二次提示弹窗
     *
     * @param stringId string 提示内容
     * @param propType 道具类型
     */
    public final void showUseDialog(int stringId, final int propType) {
        // A one-element array, so the anonymous listeners can set and read the same flag.
        final boolean[] isComfire = {false};
        String content = getContext().getString(stringId);
        BaseDialog dialog = new BaseDialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setDimAmount(0);
        dialog.setCancelable(true);
        // Blood props 18 and 19 use their own layout. Both layouts must provide
        // tv_dialog_content_hints and btn_use_sure, or the lookups below return null.
        if (propType == 18 || propType == 19) {
            //判断是否是加血道具 弹出自己的弹窗
            dialog.setContentView(R.layout.dialog_pk_prop_sure_red);
        } else {
            dialog.setContentView(R.layout.dialog_pk_prop_sure);
        }
        ((TextView) dialog.findViewById(R.id.tv_dialog_content_hints)).setText(content);
        ((Button) dialog.findViewById(R.id.btn_use_sure)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePropType(propType);
                // The flag is set before dismiss because dismiss runs the dismiss listener, which
                // would otherwise report this use as cancelled.
                isComfire[0] = true;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing by back press or by touching outside leaves the flag false. The status
                // is then reported with true, as after a failed request.
                if (!isComfire[0]) {
                    listener.onPkStatusChanged(0,pkInfo.getPropType(),true);
                }
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        // Reported with false for every clicked view, before the view id is checked.
        listener.onPkStatusChanged(0,pkInfo.getPropType(),false);
        switch (v.getId()) {
            case R.id.prop_draweeview:
                int propType = pkInfo.getPropType();
                switch (propType) {
                    case 17:
                        showUseDialog(R.string.pk_fog_content,17);
                        break;
                    case 18:
                        showUseDialog(R.string.pk_blood_content,18);
                        break;
                    case 19:
                        showUseDialog(R.string.pk_blood_big_content,19);
                        break;

                    case 20:
                        // A bomb fires without a dialog only when the current user is pkInfo's
                        // winner and its count is above zero. Otherwise the corner dialog is
                        // shown.
                        if(UserPrefs.getUserId().equals(pkInfo.getWinUid())){
                            if(pkInfo.getNum()>0){
                                useBomb();
                            }else {
                                showCornerDialog();
                            }
                        }else {
                            showCornerDialog();
                        }
                        break;
                }
                break;
        }
    }

    public void show() {
        // show and hide toggle the parent's visibility, not this view's, and do nothing when the
        // parent is not a View.
        if(getParent()!=null && (getParent() instanceof View)){
            View p= (View) getParent();
            p.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if(getParent()!=null && (getParent() instanceof View)){
            View p= (View) getParent();
            p.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
