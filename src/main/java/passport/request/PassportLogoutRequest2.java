/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLogoutApi2, read when constructed,
 * whose reply text parse turns into a PassportLogoutData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLogoutData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLogoutRequest2 extends ApiRequest<PassportLogoutRequest2, PassportLogoutData> {

    public PassportLogoutRequest2() throws NoSuchMethodException {
        super(PassportLogoutRequest2.class, PassportLogoutData.class, PassportSDKUtil.apiSet.passportLogoutApi2);
    }
}
