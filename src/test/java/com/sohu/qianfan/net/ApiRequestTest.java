/*
 * Checks how the Volley request used for the room reads replies and which callbacks each outcome
 * reaches. The reply helper turns a body into a NetworkResponse, parses it, and delivers the
 * result or error as Volley would. Every callback appends a line to one shared record, so each
 * test can compare the exact order of calls, including onFinish after each outcome. The
 * pre-release switch is read each time the URL is asked for.
 */
package com.sohu.qianfan.net;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.utils.SettingUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.KeptPrefs;

/**
 * The room's Volley request: a reply read as {"status": 200, "message": data} or as the data itself,
 * which callbacks a reply, a server's refusal, a bad reply and a failed request reach, and the
 * pre-release switch that sends requests to the staging hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /** A reply's data as a callback takes it. */
    public static class Gift {
        /**
         * Filled from the reply's JSON, so the recorder can show which gift arrived.
         */
        int id;
    }

    /** A reply that is no JSON: a proxy's error page. */
    private static final String PAGE = "<html><body>502 Bad Gateway</body></html>";

    /**
     * Tests clear this record between cases, so each assertion sees only its own reply's calls.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
    }

    /**
     * A Gift is recorded by its id and a list by its size, so a list of two gifts reads "2 gifts".
     * Anything else is recorded as it is.
     */
    private <T> ApiRequest.ResultCallback<T> recorder() {
        return new ApiRequest.ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                heard.add("success " + (result instanceof Gift ? "gift " + ((Gift) result).id
                        : result instanceof List ? ((List<?>) result).size() + " gifts" : result));
            }

            @Override
            public void onServerError(int status, String errMsg) {
                heard.add("error " + status + " " + errMsg);
            }

            @Override
            public void onVolleyError(VolleyError error) {
                heard.add("volley " + error.getClass().getSimpleName());
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
    }

    /** A request for a gift, heard by the recorder. */
    private ApiRequest giftRequest() {
        return ApiRequest.get(Gift.class, "http://h.example/g?a=1", this.<Gift>recorder());
    }

    /** Reads body as the request's reply and hands the result on as Volley does. */
    @SuppressWarnings("unchecked")
    private List<String> reply(ApiRequest request, String body) {
        // The body is sent as UTF-8 JSON, as a server reply would be. Parsing picks success or
        // failure, and delivery sends the result to the matching callback.
        Response response = request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Map.of("Content-Type", "application/json; charset=utf-8")));
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
        return heard;
    }

    @Test
    public void status200HandsOnTheMessageAndAnotherStatusItsText() {
        assertEquals(List.of("success gift 7", "finish"),
                reply(giftRequest(), "{\"status\":200,\"message\":{\"id\":7}}"));
        heard.clear();
        // With a non-200 status and a two-item message array, the error text is the whole array as
        // JSON. With a single-item array (below), the text is just that item.
        assertEquals(List.of("error 104 [\"余额不足\",2]", "finish"),
                reply(giftRequest(), "{\"status\":104,\"message\":[\"余额不足\",2]}"));
        heard.clear();
        assertEquals(List.of("error 104 余额不足", "finish"),
                reply(giftRequest(), "{\"status\":104,\"message\":[\"余额不足\"]}"));
    }

    @Test
    public void aStringNumberOrListResultIsTakenFromTheMessage() {
        // The string callback gets the first string of the message array. The Integer request
        // turns the string "12" into 12, and the TypeToken request turns the message into a list
        // of Gifts.
        reply(ApiRequest.getString("http://h.example/s?a=1", stringRecorder()), "{\"status\":200,\"message\":[\"ok\"]}");
        reply(ApiRequest.get(Integer.class, "http://h.example/n?a=1", recorder()), "{\"status\":200,\"message\":\"12\"}");
        reply(ApiRequest.get(new TypeToken<List<Gift>>() { }.getType(), "http://h.example/l?a=1", recorder()),
                "{\"status\":200,\"message\":[{\"id\":1},{\"id\":2}]}");
        assertEquals(List.of("success ok", "finish", "success 12", "finish", "success 2 gifts", "finish"), heard);
    }

    private ApiRequest.StringCallback stringRecorder() {
        return new ApiRequest.StringCallback() {
            @Override
            public void onSuccess(String result) {
                heard.add("success " + result);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
    }

    @Test
    public void aReplyWithoutEnvelopeIsTheDataAndABadReplyIsAParseError() {
        // A body without status and message is read as the data itself.
        assertEquals(List.of("success gift 3", "finish"),
                reply(giftRequest(), "{\"id\":3}"));
        heard.clear();
        // A body that is not JSON fails to parse, so it reaches onVolleyError as a ParseError and
        // is followed by onFinish.
        assertEquals(List.of("volley ParseError", "finish"),
                reply(giftRequest(), PAGE));
        heard.clear();
        // The string request hands the raw page on as its result instead of failing.
        assertEquals(List.of("success " + PAGE, "finish"), reply(ApiRequest.getString("http://h.example/s?a=1", stringRecorder()), PAGE));
    }

    @Test
    public void anExceptionInACallbackAndAFailedRequestReachOnVolleyError() {
        // This callback overrides only onSuccess and onVolleyError, so no "finish" line can be
        // recorded for it.
        ApiRequest.ResultCallback<Gift> throwing = new ApiRequest.ResultCallback<Gift>() {
            @Override
            public void onSuccess(Gift result) {
                throw new IllegalStateException();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                heard.add("volley " + error.getClass().getSimpleName());
            }
        };
        // The exception thrown from onSuccess is caught and turned into a ParseError for
        // onVolleyError.
        assertEquals(List.of("volley ParseError"),
                reply(ApiRequest.get(Gift.class, "http://h.example/g?a=1", throwing), "{\"status\":200,\"message\":{\"id\":1}}"));
        heard.clear();
        giftRequest().deliverError(new NoConnectionError());
        assertEquals(List.of("volley NoConnectionError", "finish"), heard);
    }

    @Test
    public void thePreReleaseSwitchSendsRequestsToTheStagingHost() {
        // getUrl is read again after the switch is changed, so the same request object shows both
        // hosts.
        Request<?> request = ApiRequest.get(Gift.class, "http://live.example/room?id=1", recorder());
        assertEquals("http://live.example/room?id=1", request.getUrl());
        SettingUtils.setHttpDnsEnabled(true);
        try {
            // Only the live host gets the "stage." prefix; the other host below keeps its URL
            // unchanged.
            assertEquals("http://stage.live.example/room?id=1", request.getUrl());
            assertEquals("http://other.example/a?b=1", ApiRequest.get(Gift.class, "http://other.example/a?b=1", recorder()).getUrl());
        } finally {
            // The switch is reset even when an assertion fails, so later tests start with it off.
            SettingUtils.setHttpDnsEnabled(false);
        }
    }
}
