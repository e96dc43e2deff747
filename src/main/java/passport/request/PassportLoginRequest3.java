/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi3, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest3 extends ApiRequest<PassportLoginRequest3, PassportLoginData> {

    public PassportLoginRequest3() throws NoSuchMethodException {
        super(PassportLoginRequest3.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi3);
    }
}
