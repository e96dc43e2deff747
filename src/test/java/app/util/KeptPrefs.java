package app.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

import util.ContextHolder;
import util.MainThread;

/**
 * Test setup: the app's context object as the main process has it after its start (so that its
 * preference store and its logged-in checks work), without running the start itself, which asks
 * servers. Call from a Robolectric test's @Before.
 * The host empties the main looper between tests, so the app's main-thread handler of an earlier test may
 * still count on a batch message that is gone and run no posted work again (a request's callbacks among it);
 * a started process has none, so it is released, as the app releases it when its last activity ends.
 */
public final class KeptPrefs {

    private KeptPrefs() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setApplication(app);
        MainThread.release();
        QianFanContext context = new QianFanContext();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(context, app);
        Field instance = QianFanContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, context);
        BaseApplication.instance = context;
        Field initialized = QianFanContext.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(context, true);
    }

    /** Drops the session manager a test set up on its own context, so that the next app start sets up its own. */
    public static void dropSession() throws Exception {
        Field instance = com.sohu.qianfan.net.SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

