/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi13, read at construction, whose reply
 * parse turns into a DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest13 extends ApiRequest<DefaultRequest13, DefaultData> {

    public DefaultRequest13() throws NoSuchMethodException {
        super(DefaultRequest13.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi13);
    }
}
