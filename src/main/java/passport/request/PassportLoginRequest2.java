/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi2, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest2 extends ApiRequest<PassportLoginRequest2, PassportLoginData> {

    public PassportLoginRequest2() throws NoSuchMethodException {
        super(PassportLoginRequest2.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi2);
    }
}
