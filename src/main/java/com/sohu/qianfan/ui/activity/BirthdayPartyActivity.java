/*
 * Shows the signed-in user's birthday and a switch for the birthday party, and lets the user pick
 * a new month and day. onCreate binds the views, then initData starts loadBirthday and builds the
 * month and day lists that the picker reuses. Each server reply replaces birthdayInfo, which every
 * is* check and click handler reads, and then redraws the date text and which of the open and
 * close controls is visible. Opening, closing and date changes each send one request and, on
 * success, call loadBirthday(false) to redraw without first switching stateView's state.
 */
package com.sohu.qianfan.ui.activity;

import app.util2.QianfanApi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.BirthdayInfoBean;

import com.sohu.qianfan.base.view.ConfirmDialog;
import app.net.ResponseCallback;
import com.bigkoo.pickerview.OptionsPickerView;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayPartyActivity extends BaseActivity implements View.OnClickListener {

    public TextView birthdayDateView;
    public Button openPartyButton;
    public View closePartyView;
    public View backView;
    public MultiStateView stateView;

    /**
     * Last bean returned by fetchBirthdayInfo; null until the first successful reply, and every
     * is* helper returns false while it is null.
     */
    public BirthdayInfoBean birthdayInfo;

    /**
     * Built lazily on the first showDatePicker call and kept, so later calls show the same picker
     * over the same lists.
     */
    public OptionsPickerView datePicker;
    /**
     * One label per month, index 0 for month 1; filled once by initDateLists, so calling that
     * method again would append a second set of twelve.
     */
    public ArrayList<String> months = new ArrayList<>();
    /**
     * Day labels per month, parallel to months: days.get(i) holds the labels for month i + 1,
     * sized by getDayCount for the current year.
     */
    public ArrayList<ArrayList<String>> days = new ArrayList<>();
    /**
     * Current calendar year, set by initDateLists; used both for the month lengths and as the year
     * shown when no birthday is stored.
     */
    public int year;


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, BirthdayPartyActivity.class));
        context.startActivity(intent);
    }

    /**
     * Returns the number of days in a 1-based month of the given year.
     */
    public final int getDayCount(int year, int month) {
        Calendar d = Calendar.getInstance();
        d.set(Calendar.YEAR, year);
        d.set(Calendar.MONTH, month - 1);
        d.set(Calendar.DATE, 1);
        // roll changes only the day field and wraps inside the month, so stepping back from day 1
        // lands on the last day: month 4 gives 30, month 2 in a leap year gives 29.
        d.roll(Calendar.DATE, -1);
        return d.get(Calendar.DATE);
    }

    /**
     * needLoading true switches stateView to state 3 first and to state 1 on a null reply or
     * failure; false leaves the current screen up and shows nothing on failure.
     */
    public final void loadBirthday(final boolean needLoading) {
        if (needLoading) {
            stateView.setViewState(3);
        }
        QianfanApi.fetchBirthdayInfo(UserPrefs.getUserId(), new ResponseCallback<BirthdayInfoBean>() {
            @Override
            public void onSuccess(@NonNull BirthdayInfoBean birthdayInfoBean) throws Exception {
                if (birthdayInfoBean != null) {
                    birthdayInfo = birthdayInfoBean;
                    String date;
                    // With no stored birthday, the text shows January 1 of the current year; the
                    // request is started before initDateLists sets year, and year is read only
                    // when this callback runs.
                    if (!hasBirthdayInfo()) {
                        // set date as year-01-01
                        date = getString(R.string.birthday_date, year + "", "01", "01");
                    } else {
                        String srcDate = birthdayInfoBean.getBirthday();
                        // Splits the stored value at fixed positions: characters 0–3, 4–5, then 6
                        // to the end; the value must be at least 6 characters long.
                        date = getString(R.string.birthday_date, srcDate.substring(0, 4), srcDate.substring(4, 6), srcDate.substring(6, srcDate.length()));
                    }
                    birthdayDateView.setText(date);

                    // Exactly one of the two controls is visible; both stay in the layout
                    // (INVISIBLE, not GONE), so the layout keeps its size when the state flips.
                    if (birthdayInfo.getIsOpen() == 1) {// party open
                        openPartyButton.setVisibility(View.INVISIBLE);
                        closePartyView.setVisibility(View.VISIBLE);
                    } else {
                        openPartyButton.setVisibility(View.VISIBLE);
                        closePartyView.setVisibility(View.INVISIBLE);
                    }
                    // State 0 is set on every non-null reply, including the refreshes made with
                    // needLoading false.
                    stateView.setViewState(0);
                } else {
                    if (needLoading) {
                        stateView.setViewState(1);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (needLoading) {
                    stateView.setViewState(1);
                }
            }
        });
    }

    /**
     * Fills months and days for the current year; must run before showDatePicker, which hands both
     * lists to the picker.
     */
    public final void initDateLists() {
        year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
            int dayCount = getDayCount(year, i);
            ArrayList<String> daysInMonth = new ArrayList<>();
            for (int j = 1; j <= dayCount; j++) {
                daysInMonth.add(j + "日");
            }
            days.add(daysInMonth);
        }
    }

    /**
     * Starts the network load before building the lists; the lists are filled synchronously right
     * after.
     */
    public final void initData() {
        loadBirthday(true);
        initDateLists();
    }


    /**
     * Binds views and routes every click, including the retry view inside stateView's state 1, to
     * onClick.
     */
    public final void initView() {
        setContentView(R.layout.activity_birty_party);
        birthdayDateView = findViewById(R.id.birthday_date_view);
        backView = findViewById(R.id.back);
        openPartyButton = findViewById(R.id.open_birthday_party_view);
        closePartyView = findViewById(R.id.close_birthday_party_view);
        stateView = findViewById(R.id.state_view);
        stateView.getView(1).findViewById(R.id.error_view).setOnClickListener(this);
        birthdayDateView.setOnClickListener(this);
        openPartyButton.setOnClickListener(this);
        closePartyView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }


    /**
     * True only when isEnd equals 1.
     */
    public final boolean isBirthdayEnd() {
        if (birthdayInfo == null) {
            return false;
        } else {
            if (birthdayInfo.getIsEnd() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when isOpen equals 1; gates whether the date may be edited.
     */
    public final boolean isPartyOpen() {
        if (birthdayInfo == null) {
            return false;
        } else {
            if (birthdayInfo.getIsOpen() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when isBirth equals 1; blocks both changing the date and closing the party.
     */
    public final boolean isBirthdayToday() {
        if (birthdayInfo == null) {
            return false;
        } else {
            if (birthdayInfo.getIsBirth() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public final void showDatePicker() {
        if (datePicker == null) {
            // The picker is linked: options1 is the month index into months and options2 the day
            // index into that month's list; options3 is not used.
            datePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    saveBirthday(options1, options2);
                }
            }).setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.parseColor("#f5f5f5"))
                    .setDividerColor(Color.parseColor("#333333"))
                    .setTextColorCenter(Color.parseColor("#333333"))
                    .setTextColorOut(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#999999"))
                    .setCancelColor(Color.parseColor("#999999"))
                    .setContentTextSize(20)
                    .build();
            datePicker.setPicker(months, days);
        }
        datePicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_date_view: {
                if (!isPartyOpen()) {
                    final ConfirmDialog dialog = new ConfirmDialog(this, R.string.birthday_party_open_can_to_set_birthday, R.string.i_know_this);
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (isBirthdayToday()) {
                        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.birthday_this_day_can_not_set_date, R.string.i_know_this);
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        showDatePicker();
                    }
                }
                break;
            }
            case R.id.open_birthday_party_view:
            case R.id.close_birthday_party_view: {// open or close party
                // Reads birthdayInfo directly rather than through isPartyOpen, so it requires a
                // loaded bean; both buttons share this branch and it chooses by the stored flag,
                // not by which button was tapped.
                if (birthdayInfo.getIsOpen() == 1) {// it's open, need to be closed
                    StatReporter.report(107058, 107, null);
                    // Closing is refused on the birthday itself; otherwise a two-button dialog
                    // asks for confirmation before any request is sent.
                    if (isBirthdayToday()) {
                        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.birthday_this_day_can_not_close_party, R.string.i_know_this);
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(this, R.string.close_birthday_party_can_not_enjoy_privilege, R.string.dialog_birthday_cancel, R.string.close_party);
                        dialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                // On success the screen is refreshed with loadBirthday(false); on
                                // failure only a toast is shown and the old state stays on screen.
                                QianfanApi.openBirthdayReward(new ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(@NonNull String s) throws Exception {
                                        ToastUtils.showToastDefault("成功关闭生日派对");
                                        loadBirthday(false);
                                    }

                                    @Override
                                    public void onErrorOrFail() {
                                        super.onErrorOrFail();
                                        ToastUtils.showToastDefault("关闭生日派对失败");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }


                } else {// it's off, need to be opened
                    // Opening needs no confirmation; the request is sent at once and a success
                    // triggers the same silent refresh.
                    StatReporter.report(107057, 107, null);
                    QianfanApi.openBirthdayWithType(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String s) throws Exception {
                            ToastUtils.showToastDefault("成功开启，生日当天记得开播哦");
                            loadBirthday(false);
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            ToastUtils.showToastDefault("开启生日派对失败");
                        }
                    });
                }
                break;
            }
            case R.id.back:
                finish();
                break;
            // Retry from the error state reloads with needLoading true, so the state switches are
            // shown again.
            case R.id.error_view:
                loadBirthday(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * True only when a bean is loaded and its birthday string is non-empty.
     */
    public final boolean hasBirthdayInfo() {
        if (birthdayInfo == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(birthdayInfo.getBirthday())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Receives picker indices; the request's first argument is always 0, and a failure only shows
     * a toast.
     */
    public final void saveBirthday(int month, int day) {
        // picker indices are zero-based
        QianfanApi.changeBirthday(0, month + 1, day + 1, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                ToastUtils.showToastDefault("生日设置成功");
                loadBirthday(false);
            }

            @Override
            public void onErrorOrFail() {
                ToastUtils.showToastDefault("修改生日日期失败");
            }
        });
    }
}
