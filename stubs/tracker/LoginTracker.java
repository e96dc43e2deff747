// Stand-in for the login tracker of an analytics SDK that the older login screens report each sign-in to (no
// registry serves it, and its collecting server can't be reached); it records nothing.
package tracker;

public class LoginTracker {
    public static void track(String uid, String event) {
    }
}
