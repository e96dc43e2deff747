/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi6, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest6 extends ApiRequest<DefaultRequest6, DefaultData> {

    public DefaultRequest6() throws NoSuchMethodException {
        super(DefaultRequest6.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi6);
    }
}
