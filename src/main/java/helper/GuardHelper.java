package helper;

/**
 * The guard screen's helper. The screen (com.sohu.qianfan.ui.activity.BuyGuardActivity) only keeps
 * a field of this type and calls nothing on it, so it has no members.
 */
public class GuardHelper {
}
