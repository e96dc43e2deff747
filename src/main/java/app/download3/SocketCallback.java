package app.download3;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Told what a socket request or subscription receives, parsed as the type argument of the
 * subclass (String gives the raw text). onProcess runs on the socket's thread as soon as the data
 * is there; onSuccess follows on the main thread. onError is told when a request gets no answer.
 * A DownloadTask tells onNext of each message and onComplete of the end.
 */
public abstract class SocketCallback<T> {
    private final Type type;

    public SocketCallback() {
        Type superType = getClass().getGenericSuperclass();
        type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : String.class;
    }

    public Type getType() {
        return type;
    }

    public void onProcess(T result) throws Exception {
    }

    public void onSuccess(T result) throws Exception {
    }

    public void onError(Throwable throwable) {
    }

    /**
     * A task's message (an answer or a push) for a request made through a DownloadTask.
     */
    public void onNext(T result) throws Exception {
    }

    /**
     * A DownloadTask's request ended without an answer (the reason), or its socket was lost.
     */
    public void onComplete(T result) {
    }
}
