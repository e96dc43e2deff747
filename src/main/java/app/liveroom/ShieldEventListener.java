/*
 * Parses shield-check JSON strings into CheckShieldMessage. It passes the anchor uid and shield
 * type to FloatingVideoService.updateCoverVisibility when a service is set. Malformed JSON is
 * printed and the event is dropped.
 */
package app.liveroom;

import com.sohu.qianfan.im.bean.CheckShieldMessage;
import com.sohu.qianfan.service.FloatingVideoService;

import org.json.JSONException;
import org.json.JSONObject;

//具体业务处理
public class ShieldEventListener extends BaseLiveEventListener {

    public FloatingVideoService service;

    public ShieldEventListener(FloatingVideoService service) {
        this.service = service;
    }

    @Override
    public void onShieldCheck(Object object) {
        try {
            JSONObject json = new JSONObject((String) object);
            CheckShieldMessage message = new CheckShieldMessage(json);
            // Without a service the message is parsed but then discarded.
            if (service != null) {
                service.updateCoverVisibility(message.getAnchorUid(), message.getShieldType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
