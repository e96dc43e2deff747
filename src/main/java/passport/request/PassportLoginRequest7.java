/*
 * Sets up a request against PassportSDKUtil.apiSet.passportLoginApi7, read when constructed, whose
 * reply text parse turns into a PassportLoginData object.
 */
package passport.request;

import com.sohu.passport.core.beans.PassportLoginData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class PassportLoginRequest7 extends ApiRequest<PassportLoginRequest7, PassportLoginData> {

    public PassportLoginRequest7() throws NoSuchMethodException {
        super(PassportLoginRequest7.class, PassportLoginData.class, PassportSDKUtil.apiSet.passportLoginApi7);
    }
}
