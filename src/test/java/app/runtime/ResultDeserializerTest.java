package app.runtime;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.qfhttp.base.QFHttp.ResultStatus;

import org.junit.Test;

import app.net.Response;

/**
 * The reply shapes the app's requests read besides {"status": 1, "message": data} (which RequestTaskTest
 * takes through a request): the older one, whose data stands beside "status" and whose error text is
 * "msg", and a reply without a status, which is the data itself.
 */
public class ResultDeserializerTest {

    /** A reply's data as a request's callback takes it. */
    public static class Room {
        String roomId;
    }

    private static <T> Response<T> read(com.sohu.qianfan.qfhttp.base.HttpConfig shape, String json, Class<T> type)
            throws Exception {
        Response<T> response = new Response<>();
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        shape.customDeserialize(response, reply, new Gson(), type);
        return response;
    }

    @Test
    public void theOlderShapeReadsTheWholeReplyAndItsMsg() throws Exception {
        Response<Room> ok = read(LegacyResultDeserializer.create(), "{\"status\":1,\"roomId\":\"520\"}", Room.class);
        assertEquals(ResultStatus.STATUS_SUCCESS, ok.getStatus());
        assertEquals("520", ok.getData().roomId);

        Response<Room> refused = read(LegacyResultDeserializer.create(),
                "{\"status\":0,\"message\":\"m\",\"msg\":\"余额不足\"}", Room.class);
        assertEquals(ResultStatus.STATUS_ERROR, refused.getStatus());
        assertEquals("余额不足", refused.getBody());
    }

    @Test
    public void aReplyWithoutStatusIsTheDataItself() throws Exception {
        for (com.sohu.qianfan.qfhttp.base.HttpConfig shape
                : new com.sohu.qianfan.qfhttp.base.HttpConfig[]{ResultDeserializer.create(), LegacyResultDeserializer.create()}) {
            Response<Room> plain = read(shape, "{\"roomId\":\"7\"}", Room.class);
            assertEquals(ResultStatus.STATUS_NORMAL, plain.getStatus());
            assertEquals("7", plain.getData().roomId);
        }
    }
}
