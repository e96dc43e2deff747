/*
 * Lists the user's fans page by page on top of SimpleBaseActivity, which provides the list, the
 * multi-state view, the adapter and loadCallback. loadData fetches one page, parseList puts the
 * total into the title and returns the raw list json, and MyFansMoreAdapter binds each row. A row
 * shows the fan's avatar, name and level icon, plus an intimacy medal when medalStatus is 1.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.SimpleBaseActivity;
import com.sohu.qianfan.bean.HostBean;

import app.util.UserPrefs;

import app.chat.span.ChatBgCache;

import app.util2.QianfanApi;

import app.image.ConfigHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ui.DrawableCache;

import java.util.List;

import org.json.JSONObject;

public class MyFensActivity extends SimpleBaseActivity<HostBean> {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFensActivity.class);
        context.startActivity(intent);
    }

    @Override
    public BaseQianfanAdapter<HostBean, BaseViewHolder> createAdapter() {
        return new MyFansMoreAdapter();
    }

    @Override
    public String getTitleText() {
        return "我的粉丝";
    }

    @Override
    public void loadData(int type, int page) {
        // Page size is fixed at 20, and responses go to the inherited loadCallback.
        QianfanApi.fetchFansPage(page, 20, loadCallback);
    }

    @Override
    public void initList() {
        super.initList();
        // Replaces the empty state's view with the fans-specific empty layout after the base
        // setup.
        multiStateView.setViewForState(R.layout.layout_my_fans_empty, MultiStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    // Shows the total fan count in the title and hands back the raw list json
    @Override
    public String parseList(JSONObject object) {
        int totalCount = object.optInt("totalCount");
        // A missing key makes optInt return 0, which keeps the default title. A total of 35 gives
        // "我的粉丝（35）".
        if (totalCount > 0) {
            setTitle("我的粉丝（" + totalCount + "）");
        }
        // optString returns an empty string when "list" is absent.
        return object.optString("list");
    }

    public class MyFansMoreAdapter extends BaseQianfanAdapter<HostBean, BaseViewHolder> {
        /**
         * Shared DrawableCache singleton that supplies level icons by level.
         */
        public DrawableCache levelIcons;

        public MyFansMoreAdapter() {
            super(R.layout.item_myfans_content);
            levelIcons = DrawableCache.getInstance();
        }

        @Override
        public void convert(BaseViewHolder helper, HostBean item) {
            ConfigHolder.getFreshConfig()
                    .setErrorResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(item.getAvatar(), (ImageView) helper.getView(R.id.iv_foucs_content_icon));
            // The divider is hidden only for the first row, position 0.
            helper.setVisible(R.id.v_line_divider, helper.getAdapterPosition() > 0);
            helper.setText(R.id.tv_foucs_content_name, item.getNickname());
            helper.setImageDrawable(R.id.ic_foucs_host_level, levelIcons.getLevelIcon(item.getLevel()));

            //显示亲密度
            final ImageView intimacyIcon = helper.getView(R.id.iv_focus_intimacy);
            // Visibility is set in both branches because rows are recycled and may still carry a
            // previous fan's medal.
            if (item.medalStatus == 1) {
                intimacyIcon.setVisibility(View.VISIBLE);
                //获取亲密度等级图标
                ChatBgCache.INSTANCE.getMedalDrawable(UserPrefs.getUserId(), item.familiarLevel, item.familiarTitle, new Function1<Drawable, Unit>() {
                    @Override
                    public Unit invoke(Drawable drawable) {
                        intimacyIcon.setImageDrawable(drawable);
                        return Unit.INSTANCE;
                    }
                });
            } else {
                intimacyIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void setNewData(@Nullable List<HostBean> data) {
            // scrollToPosition(0) is called on the list before the data is replaced. The call is skipped while
            // the adapter has no list.
            if (getRecyclerView() != null) {
                getRecyclerView().scrollToPosition(0);
            }
            super.setNewData(data);
        }
    }
}
