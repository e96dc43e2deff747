/*
 * Sets up a request against PassportSDKUtil.apiSet.phoneCodesApi, read at construction, whose
 * reply parse turns into a PhoneCodesData.
 */
package passport.request;

import com.sohu.passport.core.beans.PhoneCodesData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PhoneCodesRequest extends ApiRequest<PhoneCodesRequest, PhoneCodesData> {

    public PhoneCodesRequest() throws NoSuchMethodException {
        super(PhoneCodesRequest.class, PhoneCodesData.class, PassportSDKUtil.apiSet.phoneCodesApi);
    }
}
