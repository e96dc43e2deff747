/*
 * Holds the Application set at startup; getApplication and getContext throw a RuntimeException
 * until setApplication has been called.
 */
package util;

import android.app.Application;
import android.content.Context;

/**
 * <p/>
 * 基本功能上下文Holder
 */
public class ContextHolder {

    public static Application application;

    public static Application getApplication() {
        if (application == null) {
            throw new RuntimeException("ContextHelper not init! pls update (qfutils) ver up to 1.6.2.1");
        }
        return application;
    }

    public static Context getContext() {
        // Returns the application context, not the Application itself.
        return getApplication().getApplicationContext();
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
