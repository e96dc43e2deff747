/*
 * Sets up a request against PassportSDKUtil.apiSet.bindMobileApi2, read at construction, whose
 * reply parse turns into a BindMobileData object.
 */
package passport.request;

import com.sohu.passport.core.beans.BindMobileData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class BindMobileRequest2 extends ApiRequest<BindMobileRequest2, BindMobileData> {

    public BindMobileRequest2() throws NoSuchMethodException {
        super(BindMobileRequest2.class, BindMobileData.class, PassportSDKUtil.apiSet.bindMobileApi2);
    }
}
