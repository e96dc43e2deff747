/*
 * Holds the weakly referenced application context and two looper threads, one for IO and one for
 * parsing. startThreads creates whichever looper is missing, under one lock. A thread error clears
 * its looper and notifies registered listeners, so the next startThreads call builds a
 * replacement.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ContextHolder {

    public static WeakReference<Context> appContext;

    /**
     * Calling startThreads first means every context lookup also revives missing threads. The
     * result is null before init or after the context has been collected.
     */
    public static Context getContext() {
        startThreads();
        WeakReference<Context> reference = ContextHolder.appContext;
        return reference == null ? null : reference.get();
    }

    /**
     * IO线程的Looper
     */
    public static volatile Looper ioLooper;

    /**
     * Guards writes to ioLooper, so clearing it on error and publishing a new one cannot
     * interleave.
     */
    public static final Object ioLock = new Object();

    public static final Set<ErrorListener> ioErrorListeners = new HashSet<>();


    /**
     * 解析线程的Looper
     */
    public static volatile Looper parseLooper;

    public static final Object parseLock = new Object();

    public static final Set<ErrorListener> parseErrorListeners = new HashSet<>();


    public static void onIoThreadError(Throwable throwable) {
        synchronized (ioLock) {
            ioLooper = null;
        }
        // Listeners run on the failing thread while the set is locked. The HashSet keeps each
        // listener only once.
        synchronized (ioErrorListeners) {
            for (ErrorListener errorListener : ioErrorListeners) {
                errorListener.onError(throwable);
            }
        }
    }

    public static void onParseThreadError(Throwable throwable) {
        synchronized (parseLock) {
            parseLooper = null;
        }
        synchronized (parseErrorListeners) {
            for (ErrorListener errorListener : parseErrorListeners) {
                errorListener.onError(throwable);
            }
        }
    }

    public static final Object threadLock = new Object();

    public static void startThreads() {
        synchronized (threadLock) {
            if (ioLooper == null) {
                try {
                    IoThread ioThread = new IoThread("Telemetry_IO");
                    synchronized (ioLock) {
                        ioThread.start();
                        // getLooper blocks until the new thread has prepared its looper, so
                        // ioLooper holds either a ready looper or null if the thread already
                        // ended.
                        ioLooper = ioThread.getLooper();
                    }
                } catch (Throwable throwable) {
                    // On failure the looper is left null and listeners are told, so a later call
                    // tries again.
                    throwable.printStackTrace();
                    ContextHolder.onIoThreadError(throwable);
                }
            }

            if (parseLooper == null) {
                try {
                    ParseThread parseThread = new ParseThread("Telemetry_Parse");
                    synchronized (parseLock) {
                        parseThread.start();
                        parseLooper = parseThread.getLooper();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    ContextHolder.onParseThreadError(throwable);
                }
            }
        }

    }


    /**
     * Registering also starts the threads. The returned looper can still be null if the parse
     * thread failed to start.
     */
    public static Looper addParseErrorListener(ErrorListener errorListener) {
        startThreads();
        if (errorListener != null) {
            synchronized (parseErrorListeners) {
                parseErrorListeners.add(errorListener);
            }
        }
        return ContextHolder.parseLooper;
    }


    public interface ErrorListener {

        void onError(Throwable t);

    }


}
