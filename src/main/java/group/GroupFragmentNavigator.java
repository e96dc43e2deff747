package group;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cashout.R;

/**
 * Moves between the pages of the team dialog, inside the dialog's own fragment manager and its
 * container (R.id.fl_group_container). showFragment starts over with one page, push lays a page
 * over the current one (back removes it), replace swaps the current page, remove takes a page away.
 * The dialog binds it with init when it opens and frees it with release when it closes.
 */
public class GroupFragmentNavigator {

    private static GroupFragmentNavigator instance;

    private FragmentManager fragmentManager;

    public static synchronized GroupFragmentNavigator getInstance() {
        if (instance == null) {
            instance = new GroupFragmentNavigator();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void showFragment(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
            fragmentManager.popBackStack();
        }
        fragmentManager.beginTransaction()
                .replace(R.id.fl_group_container, fragment)
                .commitAllowingStateLoss();
    }

    public void push(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        Fragment current = fragmentManager.findFragmentById(R.id.fl_group_container);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.fl_group_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void replace(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .replace(R.id.fl_group_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * A pushed page goes back to the page under it; any other page is just taken away.
     */
    public void remove(Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0
                && fragmentManager.findFragmentById(R.id.fl_group_container) == fragment) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
