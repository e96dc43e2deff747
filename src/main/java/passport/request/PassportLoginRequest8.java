/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi8, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest8 extends ApiRequest<PassportLoginRequest8, PassportLoginData> {

    public PassportLoginRequest8() throws NoSuchMethodException {
        super(PassportLoginRequest8.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi8);
    }
}
