/*
 * Sets up a request against PassportSDKUtil.apiSet.defaultApi10, read at construction, whose reply
 * parse turns into a DefaultData.
 */
package passport.request;

import com.sohu.passport.core.beans.DefaultData;
import com.sohu.passport.sdk.PassportSDKUtil;

public class DefaultRequest10 extends ApiRequest<DefaultRequest10, DefaultData> {

    public DefaultRequest10() throws NoSuchMethodException {
        super(DefaultRequest10.class, DefaultData.class, PassportSDKUtil.apiSet.defaultApi10);
    }
}
