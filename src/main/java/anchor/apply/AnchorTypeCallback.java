/*
 * Receives the anchor-type list fetched for an AnchorTypeFragment, stores it on that fragment and
 * has it build one radio button per type. A network failure is only logged, so the type group
 * stays empty.
 */
package anchor.apply;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.ApplyAnchorTypeBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import java.util.List;

class AnchorTypeCallback extends ApiRequest.ResultCallback<List<ApplyAnchorTypeBean>> {
    final AnchorTypeFragment owner;

    AnchorTypeCallback(AnchorTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(List<ApplyAnchorTypeBean> anchorTypeBeen) {
        owner.anchorTypes = anchorTypeBeen;
        owner.showAnchorTypes(owner.anchorTypes);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {

        AppLogger.e("test", "" + volleyError.toString());
    }
}
