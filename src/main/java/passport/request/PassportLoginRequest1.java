/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi1, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest1 extends ApiRequest<PassportLoginRequest1, PassportLoginData> {

    public PassportLoginRequest1() throws NoSuchMethodException {
        super(PassportLoginRequest1.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi1);
    }
}
