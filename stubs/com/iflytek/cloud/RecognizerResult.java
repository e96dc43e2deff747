// Stand-in for the iFlytek speech SDK, which no registry serves: there is no speech engine here: the JSON text of one recognized segment.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
