/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi9, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest9 extends ApiRequest<PassportLoginRequest9, PassportLoginData> {

    public PassportLoginRequest9() throws NoSuchMethodException {
        super(PassportLoginRequest9.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi9);
    }
}
