/*
 * Sets up a request against PassportSDKUtil.apiSet.securityInfoApi, read at construction, whose
 * reply parse turns into a SecurityInfoData object.
 */
package passport.request;

import com.sohu.passport.core.beans.SecurityInfoData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class SecurityInfoRequest extends ApiRequest<SecurityInfoRequest, SecurityInfoData> {

    public SecurityInfoRequest() throws NoSuchMethodException {
        super(SecurityInfoRequest.class, SecurityInfoData.class, PassportSDKUtil.apiSet.securityInfoApi);
    }
}
