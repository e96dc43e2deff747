/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi7, read at construction, whose reply
 * parse turns into DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest7 extends ApiRequest<DefaultRequest7, DefaultData> {

    public DefaultRequest7() throws NoSuchMethodException {
        super(DefaultRequest7.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi7);
    }
}
