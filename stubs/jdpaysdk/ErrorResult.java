// Stand-in for the payment SDK's error result, which no registry serves: an error code and the message shown.
package jdpaysdk;

public class ErrorResult {
    private String errorCode;
    private String message;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
