// Stand-in for the game socket SDK's task (sockettask), which no registry serves: one request to a socket server, with the request body the caller fills and the body the answer goes into.
package sockettask;

import com.sohu.qianfan.qfsocket.SocketRequest;

public abstract class SocketTask {

    private final SocketRequest request;
    private final Object requestBody;
    private final Object responseBody;

    public SocketTask(SocketRequest request, Object requestBody, Object responseBody) {
        this.request = request;
        this.requestBody = requestBody;
        this.responseBody = responseBody;
    }

    public SocketRequest getRequest() {
        return request;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    /** Fills the request body before it is sent. */
    public abstract void onTaskRequest(Object request);

    /** Called with the answer's body. */
    public abstract void onTaskResponse(Object response);

    /** Called last, with 0 or the error that ended the task. */
    public abstract void onTaskEnd(int taskId, int errorCode);
}
