package gamehelper;

/**
 * Whether the cost of a paid game is shown for confirmation before a start: until the user has
 * confirmed it once in this run of the app.
 */
public class GameCostChecker {

    private static volatile boolean confirmed;

    public static boolean needConfirm() {
        return !confirmed;
    }

    public static void onConfirmed() {
        confirmed = true;
    }
}
