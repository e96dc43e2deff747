/*
 * Converts between message beans and wire packets, and builds the history request. buildPacket
 * wraps a bean in a ContentPacket and stamps it with a seq JSON from buildSeqJson. parseSeq reads
 * that JSON back, and toMessageBean uses the parsed id to load a stored message, or else builds a
 * new bean from the pushed content. requestHistory collects sorted query parameters and passes
 * them, with the caller's callback, to the history API call.
 */
package app.im;

import android.text.TextUtils;

import com.sohu.qianfan.im2.controller.bean.ContentPacket;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.controller.bean.ResultPacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;

import app.im.data.MessageStore;
import app.log.qf.Logger;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import app.util2.QianfanApi;

import java.util.TreeMap;

import org.json.JSONObject;

public class MessageHelper {

    public static final String KEY_CONVERSATION_ID = "conversation_id";
    public static final String KEY_SEQ = "seq";

    public static MessagePacket buildPacket(int command, String conversation, MessageBean bean) {
        final String receiverUid = bean.targetId;
        final String senderUid = bean.senderUserId;
        // Only messageType 1 and 2 pass through unchanged; any other value is sent as content type
        // 0.
        int type = 0;
        switch (bean.messageType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            default:
                break;
        }
        ContentPacket contentPacket = new ContentPacket(type, senderUid, receiverUid, bean.content.toString());
        MessagePacket packet = new MessagePacket(command, contentPacket);
        // The seq carries the bean's own id with the conversation, so an echoed packet can be
        // matched back to the stored message through parseSeq.
        packet.seq = buildSeqJson(bean.id, conversation);
        return packet;
    }

    /**
     * 从seq字符串中解析会话id和消息序号
     *
     * @return 返回的是消息序号Id
     */
    public static Long parseSeq(String seq, ResultPacket result) {
        // A null or empty seq returns 0, the same value as JSON without a numeric "seq" field, so
        // callers treat 0 as no id.
        if (TextUtils.isEmpty(seq)) {
            return 0L;
        }
        long seqId = 0;
        try {
            // Malformed JSON throws here, before result is touched, so result keeps its old fields
            // and 0 is returned. Example: {"conversation_id":"c1","seq":42} returns 42 and sets
            // result to c1 and 42. These literal keys must stay equal to KEY_CONVERSATION_ID and
            // KEY_SEQ for buildSeqJson output to round-trip.
            JSONObject object = new JSONObject(seq);
            seqId = object.optLong("seq");
            if (null != result) {
                result.conversationId = object.optString("conversation_id");
                result.seq = seqId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seqId;
    }

    public static String buildSeqJson(long id, String conversationId) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_CONVERSATION_ID, conversationId);
            object.put(KEY_SEQ, id);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return object.toString();
    }

    /**
     * 从MessagePacket中解析出会话id
     */
    public static String getReceiverUid(MessagePacket packet) {
        String conversationId = "";
        // The cast runs before the switch, so every packet passed in needs a ContentPacket body,
        // whatever its cmd.
        ContentPacket content = (ContentPacket) packet.body;
        // cmd 9 and 11 return the receiver uid, 10 returns the fixed "from_customer", and any
        // other cmd returns an empty string.
        switch (packet.cmd) {
            case 9:
                conversationId = content.receiverUid;
                break;
            case 10:
                conversationId = "from_customer";
                break;
            case 11:
                conversationId = content.receiverUid;
                break;

            default:
                break;
        }
        return conversationId;
    }

    public static void requestHistory(long latestSeq, String conversationId, ResponseCallback<String> callback) {
        // The TreeMap keeps the parameters sorted by key; the page size of 20 and descending order
        // are fixed.
        TreeMap<String, String> props = new TreeMap<>();
        props.put("ver", DeviceInfo.getInstance().getVersion());
        props.put("count", "20");
        props.put("isDesc", "1");
        if (TextUtils.equals("kefu", conversationId)) {
            props.put("otherUid", "kefu");
            props.put("isKf", "1");
        } else {
            props.put("otherUid", conversationId);
        }
        // A latestSeq of -1 omits start; any other value, including 0, is sent as the start
        // parameter.
        if (latestSeq != -1) {
            props.put("start", latestSeq + "");
        }
        QianfanApi.fetchHisMsg(props, callback);
    }

    /**
     * 根据推送消息构建bean
     */
    public static MessageBean toMessageBean(final String conversation, MessagePacket packet) {
        MessageBean bean = null;
        MessagePacket.PacketBody body = packet.body;
        if (body instanceof ContentPacket) {
            final ContentPacket content = (ContentPacket) body;
            long id = 0L;
            // A nonzero seq id selects the stored bean for this conversation instead of building a
            // new one. A body that is not a ContentPacket returns null.
            if (!TextUtils.isEmpty(packet.seq)) {
                id = parseSeq(packet.seq, null);
            }
            if (id != 0L) {
                bean = MessageStore.queryMessage(conversation, id);
            } else {
                bean = new MessageBean(content);
            }
        }
        return bean;
    }
}
