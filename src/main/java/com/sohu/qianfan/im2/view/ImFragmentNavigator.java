package com.sohu.qianfan.im2.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.pcmessage.FriendsApplyListFragment;

import app.im3.FragmentListener;

/**
 * <pre>
 * IM界面Fragment导航类
 *
 * 具体操作：
 * 在bundle中添加popSelf参数，指明是否pop自己
 * 添加且为true时先移除自己，再添加新的fragment
 * </pre>
 */
public class ImFragmentNavigator implements FragmentListener {

    /**
     * When true, pushFragment calls popBackStack before computing the new index and subtracts one more, so
     * the new fragment takes the tag of the one removed.
     */
    public static final String POP_SELF_KEY = "popSelf";
    public static final String DEFAULT_TAG = "a";
    /**
     * Tags are this prefix plus a position derived from getBackStackEntryCount(). pushFragment assigns them and
     * popFragment and restoreTopFragment rebuild them, so fragments in this stack must be added
     * only through pushFragment.
     */
    public static final String FRAGMENT_TAG_PREFIX = "im_fragment_";

    public static final int TAB_0 = 0;
    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;
    public static final int TAB_3 = 3;
    public static final int TAB_8 = 8;
    public static final int TAB_9 = 9;

    public static final int TAB_4 = 4;
    public static final int TAB_5 = 5;

    public static final int TAB_6 = 6;
    public static final int TAB_7 = 7;

    public static final int TAB_10 = 10;
    public static final int TAB_11 = 11;
    public static final int TAB_12 = 12;
    public static final int TAB_15 = 15;
    public static final int TAB_16 = 16;

    public static final int TAB_17 = 17;
    public static final int TAB_18 = 18;
    public static final int TAB_19 = 19;
    public static final int TAB_20 = 20;
    public static final int TAB_21 = 21;
    public static final int TAB_22 = 22;
    public static final int TAB_23 = 23;
    public static final int TAB_24 = 24;
    public static final int TAB_25 = 25;


    public FragmentManager fragmentManager;
    public IMBaseFragment currentFragment;
    public int containerHeight;

    public StackEmptyListener listener;

    public static ImFragmentNavigator instance;

    // 空方法，不做任何操作
    public static void noOp() {
    }

    public ImFragmentNavigator() {

    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating a navigator.
     */
    public static ImFragmentNavigator getInstance() {
        if (instance == null) {
            synchronized (ImFragmentNavigator.class) {
                if (instance == null)
                    instance = new ImFragmentNavigator();
            }
        }
        return instance;
    }

    /**
     * The current fragment handles the key first. A back key is always consumed, but popFragment
     * runs only on ACTION_UP, so one press pops once.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (currentFragment != null && currentFragment.handleKeyEvent(event))
            return true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                popFragment(null);
            }
            return true;
        }
        return false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return currentFragment != null && currentFragment.handleTouchEvent(event);
    }

    /**
     * bundle中可携带count参数，指定要pop的fragment数量，默认pop一个
     *
     * @param bundle
     */
    public void popFragment(Bundle bundle) {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) { //相当于当前栈中有两个fragment以上
            int nPop = 1, index; //默认要pop一个fragment
            String popToStr;
            if (bundle != null) {
                int delta = bundle.getInt("count", 1);
                if (delta < fragmentManager.getBackStackEntryCount())
                    nPop = delta;
            }
            index = fragmentManager.getBackStackEntryCount() - 1 - nPop;
            popToStr = FRAGMENT_TAG_PREFIX + index;
            // The fragment is looked up before the popBackStack calls, by the tag it should have once they
            // finish.
            currentFragment = (IMBaseFragment) fragmentManager.findFragmentByTag(popToStr);
            // The do/while calls popBackStack at least once, even when count is 0 or negative.
            do {
                fragmentManager.popBackStack();
            } while (--nPop > 0);
            if (currentFragment != null) {
                fragmentManager.beginTransaction()
                        .show(currentFragment)
                        .commitAllowingStateLoss();
                // The bundle may be null here; it is passed on unchanged.
                currentFragment.reapplyHeight(bundle);
            }
        } else {
            // With one or no entries nothing is popped; closing is left to the listener.
            if (listener != null) {
                listener.onStackEmpty();
            }
        }
    }

    /**
     * Changes nothing in the fragment manager. It only re-reads the fragment tagged getBackStackEntryCount()-1 as
     * current and reapplies its height.
     */
    public final void restoreTopFragment(Bundle bundle) {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) { //相当于当前栈中有两个fragment以上
            int index = fragmentManager.getBackStackEntryCount() - 1;
            String popToStr = FRAGMENT_TAG_PREFIX + index;
            currentFragment = (IMBaseFragment) fragmentManager.findFragmentByTag(popToStr);
            if (currentFragment != null) {
                currentFragment.reapplyHeight(bundle);
            }
        }
    }

    /**
     * Only the listed list fragments get "height". GroupListFragment gets it only for TAB_12 and
     * FriendsListFragment only for TAB_3. A containerHeight of 0 or less writes nothing, so any
     * "height" already in the bundle is kept.
     */
    public final void addHeightToBundle(IMBaseFragment fragment, int tab,
                                        Bundle bundle) {
        if (fragment instanceof MyMessageFragment || fragment instanceof FriendsListFragment
                || fragment instanceof InstanceMessageFragment
                || fragment instanceof GroupListFragment
                || fragment instanceof StrangerListFragment
                || fragment instanceof FriendsApplyListFragment) {
            if (fragment instanceof GroupListFragment &&
                    tab != TAB_12) {
                return;
            }
            if (fragment instanceof FriendsListFragment &&
                    tab != TAB_3) {
                return;
            }
            if (containerHeight > 0)
                bundle.putInt("height", containerHeight);
        }
    }

    /**
     * 初始化一个基本的fragment
     *
     * @param activity
     */
    public void init(FragmentActivity activity, Bundle bundle, StackEmptyListener listener) {
        // A null bundle is replaced so callers may pass null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.listener = listener;
        fragmentManager = activity.getSupportFragmentManager();
        // Read before any push so addHeightToBundle can use it.
        if (bundle.containsKey("height")) {
            containerHeight = bundle.getInt("height");
        }
        // A given "tab" other than TAB_16 pushes nothing. With no "tab", TAB_1 is stored so
        // pushFragment accepts the bundle.
        if (bundle.containsKey("tab")) {
            int type = bundle.getInt("tab");
            if (type == TAB_16) pushFragment(new ImInputEditFragment(), bundle);
        } else {
            bundle.putInt("tab", TAB_1);
            pushFragment(new MyMessageFragment(), bundle);
        }
    }

    /**
     * 进入新的fragment，并隐藏之前显示的fragment
     *
     * @param newFragment
     * @param bundle      初始化fragment内容的参数
     */
    public final void pushFragment(IMBaseFragment newFragment, Bundle bundle) {
        // Does nothing before init has set fragmentManager.
        if (fragmentManager == null || bundle == null) return;
        // 选择tab为null时，不进行跳转
        if (!bundle.containsKey("tab")) return;

        int tab = bundle.getInt("tab");
        boolean popSelf = bundle.getBoolean(POP_SELF_KEY);
        if (popSelf) {
            fragmentManager.popBackStack();
        }
        newFragment.setToolbarListener(this);
        // index ends one below the new fragment's position. Example: getBackStackEntryCount() is 2 without popSelf, so
        // index is 1, the new tag is "im_fragment_2" and "im_fragment_1" is passed to hide.
        int index = fragmentManager.getBackStackEntryCount();
        if (popSelf) {
            index -= 1;
        }
        index -= 1;
        // Height is added before setArguments so the fragment receives it with its bundle.
        addHeightToBundle(newFragment, tab, bundle);
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rl_msg_content, newFragment,
                FRAGMENT_TAG_PREFIX + (index + 1));

        //当前数据大于一个，把之前的隐藏
        if (index > 0) {
            Fragment f = null;
            f = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + index);
            if (f != null) {
                transaction.hide(f);
            }
        }
        transaction.addToBackStack(FRAGMENT_TAG_PREFIX + (index + 1));
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        // Set after the transaction so handleKeyEvent and handleTouchEvent route to the new
        // fragment.
        currentFragment = newFragment;
    }

    /**
     * Fragments drive navigation through these callbacks after setToolbarListener(this).
     */
    @Override
    public void onViewCreated(IMBaseFragment fragment, Bundle bundle) {
        pushFragment(fragment, bundle);
    }

    @Override
    public void onCreated(Bundle bundle) {
        popFragment(bundle);
    }

    @Override
    public void onRestored(Bundle bundle) {
        restoreTopFragment(bundle);
    }

    @Override
    public void onShown(IMBaseFragment fragment) {

    }

    @Override
    public void onHidden(IMBaseFragment fragment) {

    }

    public interface StackEmptyListener {
        void onStackEmpty();
    }

}
