/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi6, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest6 extends ApiRequest<PassportLoginRequest6, PassportLoginData> {

    public PassportLoginRequest6() throws NoSuchMethodException {
        super(PassportLoginRequest6.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi6);
    }
}
