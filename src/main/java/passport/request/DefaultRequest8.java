/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi8, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest8 extends ApiRequest<DefaultRequest8, DefaultData> {

    public DefaultRequest8() throws NoSuchMethodException {
        super(DefaultRequest8.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi8);
    }
}
