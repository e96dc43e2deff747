/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi5, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest5 extends ApiRequest<PassportLoginRequest5, PassportLoginData> {

    public PassportLoginRequest5() throws NoSuchMethodException {
        super(PassportLoginRequest5.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi5);
    }
}
