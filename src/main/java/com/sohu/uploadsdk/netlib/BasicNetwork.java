package com.sohu.uploadsdk.netlib;

import java.io.IOException;

/**
 * Sends a request through the stack; a failure to connect or a status outside 2xx is an error.
 */
public class BasicNetwork implements Network {

    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    @Override
    public NetworkResponse performRequest(DataRequest request) throws VolleyError {
        NetworkResponse response;
        try {
            response = stack.performRequest(request);
        } catch (IOException e) {
            throw new VolleyError("request failed: " + request, e);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new VolleyError(response);
        }
        return response;
    }
}
