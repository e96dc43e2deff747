/*
 * Checks UrlUtil under Robolectric with KeptPrefs installed. buildUrl joins TreeMap parameters in
 * key order. buildSignedUrl adds common parameters and a signature to the caller's own. After
 * signing, the map is passed to addCommonParams and must come back equal to a copy taken before,
 * so that second pass adds nothing. extractUrl is checked on markup, plain text and empty input.
 */
package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.KeptPrefs;

/**
 * Request URLs: parameters sorted and encoded as RFC 3986 asks, a URL that already has a query kept
 * as it is, the common parameters and signature added once, and a link found in a chat message.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
    }

    @Test
    public void paramsAreSortedAndEncodedAndAQueryUrlIsKept() {
        TreeMap<String, String> params = new TreeMap<>();
        // Space, * and + become %20, %2A and %2B while ~ stays, matching the RFC 3986 unreserved
        // set. A null value becomes an empty value, and 中 becomes its percent-encoded UTF-8 form.
        params.put("q", "a b*~+");
        params.put("empty", null);
        params.put("anchor", "中");
        assertEquals("http://h.example/s?anchor=%E4%B8%AD&empty=&q=a%20b%2A~%2B", UrlUtil.buildUrl("http://h.example/s", params));
        // When the base already has a query, the parameters are not added and the URL comes back
        // as given.
        assertEquals("http://h.example/s?x=1", UrlUtil.buildUrl("http://h.example/s?x=1", params));
        // An empty map adds no ? at all.
        assertEquals("http://h.example/s", UrlUtil.buildUrl("http://h.example/s", new TreeMap<>()));
    }

    @Test
    public void aSignedUrlCarriesTheCommonParamsAndTheCallersTimeOnce() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", "520");
        // ts comes from the caller and must appear with that exact value.
        params.put("ts", "1700000000000");
        String url = UrlUtil.buildSignedUrl("http://h.example/r", params);
        assertTrue(url, url.startsWith("http://h.example/r?"));
        for (String part : new String[]{"roomId=520", "ts=1700000000000", "product=android", "poid=1", "signature="}) {
            assertTrue(url, url.contains(part));
        }

        TreeMap<String, String> copy = new TreeMap<>(params);
        UrlUtil.addCommonParams(params);
        assertEquals(copy, params);
    }

    @Test
    public void aLinkIsFoundInAMessagesDataAttribute() {
        assertEquals("https://m.live.example/act?id=3",
                UrlUtil.extractUrl("<a data=\"https://m.live.example/act?id=3\">go</a>"));
        // Only a link inside a data attribute is found; a bare URL in text gives null, as does the
        // empty string.
        assertNull(UrlUtil.extractUrl("see https://m.live.example/act"));
        assertNull(UrlUtil.extractUrl(""));
    }
}
