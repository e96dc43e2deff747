/*
 * Displays four verification entries (real name, niuren, profession, student) in a list and
 * refreshes their statuses from a server fetch each time the screen resumes. The launcher methods
 * nest a UserInfoBean inside a Bundle extra, and initAdapter reads it back before any click or
 * span handler uses it. loadAuthenticationStatus rebuilds the shared authenticationList, notifies
 * the adapter and moves the screen through the loading, error and success states of showState. Row
 * clicks branch on the row position and the row's status to open other screens, show a dialog or
 * show a toast. A tap on the error layout starts the fetch again.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.MyAuthenticationAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.bean.AuthenticationStatusBean;
import com.sohu.qianfan.bean.MyAuthenticationBean;
import com.sohu.qianfan.bean.NiurenStateBean;
import com.sohu.qianfan.view.QQVerifyInDialogLayoutI;

import app.util2.QianfanApi;
import androidx.core.content.ContextCompat;
import com.sohu.qianfan.base.view.ConfirmDialog;
import app.login2.LoginManager;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.prefs.AuthenticationState;
import app.prefs.NiurenPrefs;
import play.show.PlayShowTask;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MyAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to the same authenticationList instance that the fetch callback clears and refills, so
     * every change to that list must be followed by notifyDataSetChanged.
     */
    public MyAuthenticationAdapter adapter;
    public TextView signTextView;
    public RecyclerView recyclerView;
    public static final String USER_INFO_KEY = "key_user_info";
    public static final String BUNDLE_KEY = "key_bundle";
    /**
     * Set only in initAdapter from the launching intent; the click handlers and the sign span use
     * it without a null check, so the launching Bundle must hold a UserInfoBean under
     * USER_INFO_KEY.
     */
    public UserInfoBean userInfo;
    public static final String TAG = MyAuthenticationActivity.class.getSimpleName();

    /**
     * Row order is meaningful: the click handler's cases 0 to 3 match the order in which
     * loadAuthenticationStatus adds the beans.
     */
    public List<MyAuthenticationBean> authenticationList = new ArrayList<>();

    /**
     * The caller's bundle is stored as one nested extra under BUNDLE_KEY, not merged into the
     * intent's extras, which is why initAdapter reads it with getBundleExtra; a null context is
     * ignored.
     */
    public static void start(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyAuthenticationActivity.class);
        intent.putExtra(BUNDLE_KEY, bundle);
        context.startActivity(intent);
    }

    /**
     * A null context or user is ignored, so no screen opens and the caller is not told.
     */
    public static void startWithUserInfo(Context context, UserInfoBean userInfo) {
        if (context == null || userInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_INFO_KEY, userInfo);
        start(context, bundle);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_authentication, getString(R.string.my_authentication));
        // initView must run first because initAdapter calls showState, which uses recyclerView and
        // signTextView.
        initView();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so statuses shown after returning from a
        // verification screen opened by a row click are fetched again.
        loadAuthenticationStatus();
    }

    public final void initAdapter() {
        userInfo = (UserInfoBean) getIntent().getBundleExtra(BUNDLE_KEY).get(USER_INFO_KEY);

        // The list is still empty at this point; the loading layout stays visible until the fetch
        // callback switches state.
        showState(1);
        adapter = new MyAuthenticationAdapter(R.layout.item_my_authentication, authenticationList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The bean is read by position, so it is only valid once the fetch has filled all
                // four rows.
                final MyAuthenticationBean bean = authenticationList.get(position);
                switch (position) {
                    case 0:
                        AuthenticationState.markRealnameAuthSeen();
                        StatReporter.reportStat("ucenter|truename", StatsParams.getInstance());
                        // A verified user gets the signing entry of AuthenticationActivity, and an
                        // unverified one gets the plain verification entry.
                        if (userInfo.isRealNameChecked()) {
                            AuthenticationActivity.startForSign(MyAuthenticationActivity.this.mActivity);
                        } else {
                            AuthenticationActivity.start(MyAuthenticationActivity.this.mActivity);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // Returns before marking the entry seen and before the redraw, so a
                        // logged-out tap does nothing visible.
                        if (!UserPrefs.isLoggedIn()) {
                            return;
                        }
                        AuthenticationState.markNiurenAuthSeen();
                        StatReporter.reportStat("myIdentify|niubilityIdentify", StatsParams.getInstance());
                        // Only the row's status is copied into the bean handed to the niuren
                        // screen.
                        NiurenStateBean niurenStateBean = new NiurenStateBean();
                        niurenStateBean.setNiuRenStatus(bean.getStatus());
                        NiurenStateActivity.startForResult(MyAuthenticationActivity.this.mActivity, niurenStateBean);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        AuthenticationState.markProfessionAuthSeen();
                        StatReporter.reportStat("myIdentify|profession", StatsParams.getInstance());
                        // Only users whose getIsAnchor() is 1 go on to the status switch; everyone
                        // else gets a toast built from the not-signed format with this row's
                        // title.
                        if (userInfo.getIsAnchor() == 1) {
                            // Status -1 shows a confirm dialog; 0, 1 and -2 open the profession
                            // screen; any other status only triggers the redraw below.
                            switch (bean.getStatus()) {
                                case -1:
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(MyAuthenticationActivity.this.mActivity,
                                            new QQVerifyInDialogLayoutI(MyAuthenticationActivity.this.mActivity, R.string.tips_authentication_data_check_ing),
                                            R.string.niuren_sure);
                                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming copies the consult_qq resource string to
                                            // the clipboard, confirms with a toast, then closes
                                            // the dialog itself.
                                            ClipboardManager cmb = (ClipboardManager) MyAuthenticationActivity.this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setText(MyAuthenticationActivity.this.mActivity.getResources().getString(R.string.consult_qq));
                                            ToastUtils.showToastRes(R.string.copy_qq_tips);
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                    break;
                                case 0:
                                case 1:
                                    ProfessionAuthenticationActivity.start(MyAuthenticationActivity.this);
                                    break;
                                case -2:
                                    ProfessionAuthenticationActivity.start(MyAuthenticationActivity.this);
                                    break;
                            }
                        } else {
                            String professionAuthenticationTitle = MyAuthenticationActivity.this.getString(R.string.authentication_profession);
                            ToastUtils.showToastDefault(MyAuthenticationActivity.this.getString(R.string.tips_authentication_not_sign, professionAuthenticationTitle));
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        AuthenticationState.markStudentAuthSeen();
                        StatReporter.reportStat("myIdentify|student", StatsParams.getInstance());
                        // Same rules as the profession row: anchors only, and status -1 opens the
                        // dialog while 0, 1 and -2 open the student screen.
                        if (userInfo.getIsAnchor() == 1) {
                            switch (bean.getStatus()) {
                                case -1:
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(MyAuthenticationActivity.this.mActivity,
                                            new QQVerifyInDialogLayoutI(MyAuthenticationActivity.this.mActivity, R.string.tips_authentication_data_check_ing),
                                            R.string.niuren_sure);
                                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ClipboardManager cmb = (ClipboardManager) MyAuthenticationActivity.this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setText(MyAuthenticationActivity.this.mActivity.getResources().getString(R.string.consult_qq));
                                            ToastUtils.showToastRes(R.string.copy_qq_tips);
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                    break;
                                case 0:
                                case 1:
                                    StudentAuthenticationActivity.start4(MyAuthenticationActivity.this);
                                    break;
                                case -2:
                                    StudentAuthenticationActivity.start4(MyAuthenticationActivity.this);
                                    break;
                            }
                        } else {
                            String studentAuthenticationTitle = MyAuthenticationActivity.this.getString(R.string.authentication_student);
                            ToastUtils.showToastDefault(MyAuthenticationActivity.this.getString(R.string.tips_authentication_not_sign, studentAuthenticationTitle));
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    public final void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Adds one pixel-sized divider between rows, drawn by the nested decoration class.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);

        signTextView = (TextView) findViewById(R.id.tv_myauthentication_sign);
    }

    /**
     * <ul>
     * <li/>state 为1是 loading 状态<br/>
     * <li/>state 为2是 error 状态<br/>
     * <li/>state 为3是 success 状态(成功返回数据)<br/>
     *
     * @param state 传入的状态
     */
    public final void showState(int state) {
        // Values other than 1, 2 and 3 fall through without changing any visibility.
        switch (state) {
            case 1:
                findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_error).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                signTextView.setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.layout_loading).setVisibility(View.GONE);
                findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
                // The listener is this activity, whose onClick retries the fetch for this view id.
                findViewById(R.id.layout_error).setOnClickListener(this);
                recyclerView.setVisibility(View.GONE);
                signTextView.setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.layout_loading).setVisibility(View.GONE);
                findViewById(R.id.layout_error).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The statement's visibility is decided there and not here, because anchors must
                // not see it.
                showSignStatement();
                break;
        }
    }

    public final void showSignStatement() {
        // Anchors get no sign-up statement at all.
        if (UserPrefs.isAnchor()) {
            signTextView.setVisibility(View.GONE);
            return;
        }
        SpannableString tipsSpan = new SpannableString(getResources().getString(R.string.apply_sign_statement));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Unverified users are sent to verification first; verified ones see a loading
                // dialog while PlayShowTask checks their application status.
                if (!userInfo.isRealNameChecked()) {
                    AuthenticationActivity.start(MyAuthenticationActivity.this.mActivity);
                } else {
                    Dialog dialog = LoginManager.createLoadingDialog(MyAuthenticationActivity.this.mActivity);
                    new PlayShowTask(MyAuthenticationActivity.this.mActivity).checkApplyStatus(dialog);
                }
                // Redraws the text so the link's pressed look is cleared after the tap.
                signTextView.invalidate();
            }
        };
        // The clickable part is the first four characters of the resource string, so that string
        // must be at least four characters long, or setSpan throws.
        tipsSpan.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signTextView.setVisibility(View.VISIBLE);
        signTextView.setText(tipsSpan);
        signTextView.setLinkTextColor(getResources().getColor(R.color.app_theme));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        signTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 列表分割线，最后一个 Item 之后不绘制
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Taken from the px_1 dimension resource; stored as a float for drawing, but cast to int
         * for the item offsets.
         */
        public float dividerHeight;
        public Paint dividerPaint;

        public DividerItemDecoration(Context context) {
            this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.px_1);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ContextCompat.getColor(context, R.color.white_surface_bg));
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent,
                           RecyclerView.State state) {
            int left = 0;
            // Each divider spans the parent's full measured width from x = 0.
            int right = parent.getMeasuredWidth();
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                // The check uses attached children rather than adapter positions, so the last
                // visible child gets no divider; with four children, dividers are drawn under
                // children 0, 1 and 2.
                if (i == childSize - 1) {
                    break;
                }
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Drawn just below the child's bottom margin, inside the gap that getItemOffsets
                // reserves.
                float top = child.getBottom() + layoutParams.bottomMargin;
                float bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The gap is reserved below every item, the last included, so the final row is
            // followed by empty space of the divider's height.
            outRect.set(0, 0, 0, (int) dividerHeight);
        }

    }


    public final void loadAuthenticationStatus() {
        showState(1);
        QianfanApi.fetchAuditStatus(-10, new ResponseCallback<AuthenticationStatusBean>() {
            @Override
            public void onSuccess(@NonNull AuthenticationStatusBean result) throws Exception {
                super.onSuccess(result);
                // A null result is treated like a failed request and shows the error state.
                if (result != null) {
                    // Clearing first keeps repeated resumes from appending a second set of rows.
                    authenticationList.clear();
                    // Always builds exactly four rows, in the order that the click handler's
                    // position cases expect.
                    for (int i = 0; i < 4; i++) {
                        MyAuthenticationBean bean = new MyAuthenticationBean();
                        switch (i) {
                            case 0:
                                bean.setName(getString(R.string.authentication));
                                bean.setStatus(result.getReanNameStatus());
                                break;
                            case 1:
                                bean.setName(getString(R.string.niuren_certification));
                                bean.setStatus(result.getNiuRenStatus());
                                NiurenStateBean niurenStateBean = new NiurenStateBean();
                                niurenStateBean.setNiuRenStatus(result.getNiuRenStatus());
                                // Also saves the niuren status to preferences, so other code that
                                // reads NiurenPrefs sees the latest fetched value.
                                NiurenPrefs.saveNiurenState(niurenStateBean);
                                break;
                            case 2:
                                bean.setName(getString(R.string.authentication_profession));
                                bean.setStatus(result.getProfessionalStatus());
                                break;
                            case 3:
                                bean.setName(getString(R.string.authentication_student));
                                bean.setStatus(result.getStudentStatus());
                                break;
                        }
                        authenticationList.add(bean);
                    }
                    // The adapter is notified before the list is made visible, so the first frame
                    // shows the new rows.
                    adapter.notifyDataSetChanged();
                    showState(3);
                } else {
                    showState(2);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // The previous list contents are kept but hidden behind the error layout until a
                // retry succeeds.
                showState(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the error layout is handled here; it gets this listener in showState(2), and any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.layout_error:
                loadAuthenticationStatus();
                break;
            default:
                break;
        }
    }
}
