package com.sohu.qianfan.base.videocache;

/**
 * Error raised by the proxy cache; every message carries the library version.
 */
public class ProxyCacheException extends Exception {

    /**
     * Appended to every message, including the fixed text used when only a cause is given.
     */
    private static final String LIBRARY_VERSION = ". Version: 6.1.07";

    public ProxyCacheException(String message) {
        super(message + LIBRARY_VERSION);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message + LIBRARY_VERSION, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super("No explanation error" + LIBRARY_VERSION, cause);
    }

}
