/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi4, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest4 extends ApiRequest<PassportLoginRequest4, PassportLoginData> {

    public PassportLoginRequest4() throws NoSuchMethodException {
        super(PassportLoginRequest4.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi4);
    }
}
