/*
 * Checked exception for interrupted proxy cache work; each constructor hands its arguments to the
 * matching ProxyCacheException constructor, which appends the version suffix to the message.
 */
package com.sohu.qianfan.base.videocache;

/**
 * Signals that proxy cache work was interrupted.
 */
public class InterruptedProxyCacheException extends ProxyCacheException {

    public InterruptedProxyCacheException(String message)
    {
        super(message);
    }

    public InterruptedProxyCacheException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InterruptedProxyCacheException(Throwable cause)
    {
        super(cause);
    }

}
