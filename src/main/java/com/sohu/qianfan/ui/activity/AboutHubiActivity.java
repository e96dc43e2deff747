/*
 * Static info screen that shows two string resources in one text view, separated by three spaces,
 * each in its own colour.
 */
package com.sohu.qianfan.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

public class AboutHubiActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_about_hubi, R.string.about_fanbi);
        TextView tvInfo = (TextView) findViewById(R.id.tv_info_hubi_about);

        String tvRmbHb = getString(R.string.yuan_to_hubi);
        String tvHbInfo = getString(R.string.fanbi_describe);
        final String space = "   ";

        SpannableString ssHb = new SpannableString(tvRmbHb + space + tvHbInfo);

        //颜色
        ssHb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme)), 0, tvRmbHb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span starts at the total length minus the description length, just after the
        // spaces. Lengths 6 and 10 give spans 0–6 and 9–19, leaving the gap uncoloured.
        ssHb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_bg_text1)), ssHb.length() - tvHbInfo.length(), ssHb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvInfo.setText(ssHb);
    }
}
