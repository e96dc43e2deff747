package app.config2;

/**
 * What the Application tells AppHolder about the process it runs in.
 */
public interface AppConfig {

    /**
     * True in the app's main process, where the full UI (pickers, pages) runs.
     */
    boolean isMainProcess();
}
