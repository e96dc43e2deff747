// Stand-in for the HTTP request SDK's parser (no registry serves the SDK): turns the body of a 2xx answer into the result that ResultCallback.onSuccess gets.
package com.sohu.daylily.http;

public interface ResultParser {
    Object parse(NetworkResponseEx response, String content) throws Exception;
}
