/*
 * Shows the like notifications list. A row tap marks the message read, passes it to
 * handleItemClick and reports a stat. An avatar tap opens the first liker, and a tap on one of the
 * listed likers opens that user. The adapter's load-more callback fetches further likers for one
 * kind of item, and each item's inData keeps its own page, isLoading and canLoadMore state between
 * requests.
 */
package com.sohu.qianfan.im2.view.video;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.adapter.LikeMsgAdapter;
import com.sohu.qianfan.im2.view.bean.LikeMsgBean;

import app.message2.MessageStatReporter;

import app.util2.QianfanApi;

import java.util.List;

import org.json.JSONObject;

import app.net.ResponseCallback;

public class LikeMsgFragment extends BaseMsgFragment<LikeMsgBean> {

    @Override
    public void setupListeners() {
        super.setupListeners();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                markItemRead(position);
                handleItemClick(position);
                MessageStatReporter.reportGuideStat(3);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final LikeMsgBean item = (LikeMsgBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // Without a first liker the avatar has no user to open, so the click is ignored.
                if (item.firstZanUser == null) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.iv_likemsg_avatar:
                        // 点击「用户头像」
                        markItemRead(position);
                        onAvatarClick(item.firstZanUser.uid);
                        MessageStatReporter.reportGuideStatWithCount(5, 2);
                        break;
                    default:
                        break;
                }
            }
        });

        ((LikeMsgAdapter) adapter).setZanUserClickListener(new LikeMsgAdapter.ZanUserClickListener() {
            @Override
            public void onZanUserClick(int position, int childPosition, LikeMsgBean.ZanUser user) {
                markItemRead(position);
                onAvatarClick(user.uid);
            }
        });

        ((LikeMsgAdapter) adapter).setLoadMoreListener(new LikeMsgAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(final BaseQuickAdapter quickAdapter, int position) {
                // The item is looked up in the fragment's adapter, while the fetched likers are
                // appended to the adapter passed in as quickAdapter.
                final LikeMsgBean bean = adapter.getItem(position);
                if (bean == null) {
                    return;
                }

                // canLoadMore turns false after an empty page, and isLoading drops taps while a
                // request for the same item is still running.
                if (!bean.getInData().canLoadMore) {
                    return;
                }

                if (bean.getInData().isLoading) {
                    return;
                }

                // Only items with jump type 2 whose jump class has type 4 fetch more likers. Any
                // other item does nothing.
                if (bean.getJumpType() == 2 && bean.getJumpClass() != null && bean.getJumpClass().type == 4) {
                    // The flag is set before the request starts, so repeated taps cannot start a
                    // second request.
                    bean.getInData().isLoading = true;
                    final long msgTime_from, msgTime_between;
                    // The query window ends at the message's create time and starts 3600 earlier.
                    // For example, createtime 10000 gives the range 6400 to 10000.
                    msgTime_from = bean.getCreatetime() - 3600;
                    msgTime_between = bean.getCreatetime();
                    QianfanApi.fetchTrendsZanPage(bean.getJumpClass().vid, bean.getInData().page, msgTime_from, msgTime_between, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String str) throws Exception {
                            super.onSuccess(str);
                            JSONObject json = new JSONObject(str);

                            Gson gson = new Gson();
                            // If the response has no "list" field, optString returns an empty
                            // string, which Gson parses to null, and that counts as an empty page.
                            List<LikeMsgBean.ZanUser> list = gson.fromJson(json.optString("list"), new TypeToken<List<LikeMsgBean.ZanUser>>() {
                            }.getType());

                            if (list != null && list.size() > 0) {
                                // The page number moves on only when likers arrive, so a failed or
                                // empty fetch does not skip a page.
                                bean.getInData().page++;
                                quickAdapter.addData(list);
                            } else {
                                // 本次获取一个会员都没有，说明可能没有更多点赞了
                                bean.getInData().canLoadMore = false;
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The flag is cleared here so that another load can start for this
                            // item.
                            bean.getInData().isLoading = false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public BaseQianfanAdapter<LikeMsgBean, BaseViewHolder> createAdapter() {
        return new LikeMsgAdapter();
    }

    @Override
    public String getTitle() {
        return "点赞";
    }
}
