/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi11, read at construction, whose reply
 * parse turns into a DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest11 extends ApiRequest<DefaultRequest11, DefaultData> {

    public DefaultRequest11() throws NoSuchMethodException {
        super(DefaultRequest11.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi11);
    }
}
