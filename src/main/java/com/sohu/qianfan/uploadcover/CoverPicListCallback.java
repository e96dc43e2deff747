/*
 * Handles the cover-list response. On success it shows the recycler view, sorts each returned
 * cover into the activity's list for type 9 or type 11, and refreshes the adapter. Covers of any
 * other type are dropped. Server and network errors both show the error layout instead.
 */
package com.sohu.qianfan.uploadcover;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.CoverPicBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

class CoverPicListCallback extends ApiRequest.ResultCallback<List<CoverPicBean>> {

    final UpLoadCoverPicActivity activity;

    CoverPicListCallback(UpLoadCoverPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<CoverPicBean> picBeans) throws Exception {
        activity.showOnly(activity.contentRecyclerView);

        // Covers are appended in server order; existing list entries are kept.
        for (CoverPicBean pb : picBeans) {
            if (pb.type == 9)
                activity.getCoversFor(true).add(pb);
            else if (pb.type == 11)
                activity.getCoversFor(false).add(pb);
        }
        activity.getCoverAdapter().notifyDataSetChanged();
    }

    @Override
    public void onServerError(int code, String message) throws Exception {
        activity.showOnly(activity.errorLayout);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.showOnly(activity.errorLayout);
    }
}
