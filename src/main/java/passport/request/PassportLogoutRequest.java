/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLogoutApi, read when constructed, whose
 * reply text parse turns into a PassportLogoutData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLogoutData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLogoutRequest extends ApiRequest<PassportLogoutRequest, PassportLogoutData> {

    public PassportLogoutRequest() throws NoSuchMethodException {
        super(PassportLogoutRequest.class, PassportLogoutData.class, PassportSDKUtil.apiSet.passportLogoutApi);
    }
}
