/*
 * Sets up a request against PassportSDKUtil.apiSet.bindMobileApi1, read at construction, whose
 * reply parse turns into a BindMobileData object.
 */
package passport.request;

import com.sohu.passport.core.beans.BindMobileData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class BindMobileRequest1 extends ApiRequest<BindMobileRequest1, BindMobileData> {

    public BindMobileRequest1() throws NoSuchMethodException {
        super(BindMobileRequest1.class, BindMobileData.class, PassportSDKUtil.apiSet.bindMobileApi1);
    }
}
