package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.facebook.soloader.SoLoader;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.modules.storage.PrefStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.chatserver.ChatServer;

/**
 * Starts the app as Android does, with Robolectric as its host: Robolectric creates the Application that
 * the manifest names and runs its onCreate; then the launcher activity of the manifest goes through
 * create, start and resume, and each activity the app itself starts after it does the same, while a
 * user's taps answer the screens that wait for one (the privacy choice: browse without agreeing). The
 * launcher goes on once its work on a background thread posts back, so its next activity is waited for in
 * real time too (up to 10 s). It
 * writes a screenshot of the screen it reached, and that activity's name, to target/start/.
 *
 * <p>{@link #start()} runs the app with the live API stand-in and the chat stand-in of stubs/standin, which it
 * starts before the app and stops at its end, and points the app at them as the tests do (the http and https
 * proxy, the "standin.chat" setting); it adds nothing to them. The jobs' tests start the app by {@link #startApp()}
 * and run the stand-ins they need themselves.
 *
 * <p>The unit tests run on a plain Application (robolectric.properties); this run names the manifest's
 * Application. The host's part before the app starts: Robolectric gives the app no folder of native
 * libraries, so the native-library loader is told it runs in a test; and the app's crash handler, which
 * ends the process as a phone would, is kept for the app but the host's is put back after onCreate. The
 * app's HTTP-DNS server, which the code names by address, is pointed at this machine (the system property
 * debug.qianfan.httpdns).
 *
 * <p>Run: {@code mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class, shadows = AppStart.ScriptingWebView.class)
@LazyApplication(LazyLoad.ON)
public class AppStart {

    /** Buttons a user taps on the way to home, by their resource names. */
    private static final String[] TAPS = {"btn_privacy_disagree_browse"};

    @Test
    public void start() throws Exception {
        RoomJobsTest.startServer();
        ChatServer chat = ChatServer.start();
        System.setProperty("standin.chat", chat.address());
        try {
            reached = startApp();
            report(reached);
        } finally {
            System.clearProperty("standin.chat");
            chat.stop();
            RoomJobsTest.stopServer();
        }
    }

    /** The screen that {@link #start()} reached. */
    static Activity reached;

    /** The app of the test whose start ran last. */
    private static Application started;

    /** The app's start as {@link #start()} runs it; returns the screen the app reached. */
    protected static Activity startApp() throws Exception {
        SoLoader.setInTestMode();
        ShadowSystemProperties.override("debug.qianfan.httpdns", "127.0.0.1");
        if (RuntimeEnvironment.application != started) {
            // A test's start is a new process: the screens earlier tests never left end as the system ends them
            // (a room left open kept reloading its channel tag into the next test's room), before the new process
            // reads its switches (a space's tabs follow them).
            // Their receivers stayed with the earlier tests' hosts: the new host takes them for the screens' ends to
            // unregister (a room whose end found them unknown stopped halfway, and its anchor and anchor's menu stayed
            // for the next test's rooms).
            List<ShadowApplication.Wrapper> receivers = ReflectionHelpers.getField(
                    Shadow.extract(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
            List<ShadowApplication.Wrapper> earlier = new ArrayList<>();
            for (Activity screen : CONTROLLERS.keySet()) {
                for (ShadowApplication.Wrapper receiver : ReflectionHelpers.<List<ShadowApplication.Wrapper>>getField(
                        Shadow.extract(ReflectionHelpers.getField(screen, "mInstrumentation")), "registeredReceivers")) {
                    if (!earlier.contains(receiver) && !receivers.contains(receiver)) {
                        earlier.add(receiver);
                    }
                }
            }
            receivers.addAll(earlier);
            for (ActivityController<? extends Activity> controller : new ArrayList<>(CONTROLLERS.values())) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException alreadyEnded) {
                    // A screen paused or ended by its own test.
                }
                // A screen whose end threw leaves its window.
                View window = controller.get().getWindow().peekDecorView();
                if (window != null && window.isAttachedToWindow()) {
                    try {
                        controller.get().getWindowManager().removeViewImmediate(window);
                    } catch (IllegalStateException frameOfTheEarlierTest) {
                        // The frame the window had asked for went with the earlier test's looper: its views are taken
                        // off the window before the frame is cancelled.
                    }
                }
            }
            CONTROLLERS.clear();
            receivers.removeAll(earlier);
        }
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(host);
        if (app != started && PrefStorage.getInstance() != null) {
            // The app's provider sets up PrefStorage once in the JVM; the screens of earlier tests, never destroyed, still listen.
            PrefStorage.getInstance().listeners.clear();
        }
        started = app;
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("the manifest names no launcher activity that is in the build");
        }
        Activity activity = launch(intent);
        for (int step = 0; step < 10; step++) {
            idle();
            tap(app);
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            for (int wait = 0; next == null && launcher(activity, intent) && wait < 100; wait++) {
                Thread.sleep(100);
                idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        return activity;
    }

    private static boolean launcher(Activity activity, Intent intent) {
        return activity.getClass().getName().equals(intent.getComponent().getClassName());
    }

    /** The activity that {@code from} started last, brought up as Android would; null if it started none. */
    /** The host's handle on each screen launched here, so that a screen left can be destroyed as the system would. */
    static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    protected static Activity follow(Activity from) throws ClassNotFoundException {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : launch(next);
    }

    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void tap(Application app) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        for (String name : TAPS) {
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View button = id == 0 ? null : dialog.findViewById(id);
            if (button != null) {
                HomeJobsTest.tap(button);
                return;
            }
        }
    }

    private static void report(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String name = activity.getClass().getName();
        Files.write(new File(dir, "activity.txt").toPath(), (name + "\n").getBytes(StandardCharsets.UTF_8));
        System.out.println("Reached " + name + "; screenshot: " + new File(dir, "screen.png").getAbsolutePath());
    }

    /**
     * The host's part of a WebView that the app asks to evaluate a script: Robolectric's WebView runs none, so the
     * script it is given runs in a JS engine (Rhino), and its value, as JSON as a browser hands it on, goes to the
     * WebView's callback on the main thread. A test or the start that needs it names this shadow in its Config.
     */
    @Implements(WebView.class)
    public static class ScriptingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
            String json;
            try {
                js.setOptimizationLevel(-1);
                org.mozilla.javascript.Scriptable scope = js.initStandardObjects();
                Object value = org.mozilla.javascript.NativeJSON.stringify(js, scope,
                        js.evaluateString(scope, script, "evaluateJavascript", 1, null), null, null);
                json = value instanceof String ? (String) value : "null";
            } finally {
                org.mozilla.javascript.Context.exit();
            }
            if (callback != null) {
                new android.os.Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(json));
            }
        }
    }
}
