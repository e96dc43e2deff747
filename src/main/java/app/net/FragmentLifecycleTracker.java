/*
 * Mirrors ActivityLifecycleTracker for fragments. Non-dialog fragments are pushed onto
 * ActivityStack and recorded in CallDispatcher's lists when created; on destruction they are
 * removed and cancelGroup is called with their hashCode.
 */
package app.net;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import util.ActivityStack;

public class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // Dialog fragments are neither pushed nor recorded.
        if(f instanceof DialogFragment) return;
        ActivityStack.getInstance().pushFragment(f);
        CallDispatcher.getInstance().fragmentNames.add(f.getClass().getName());
        // 跟踪所有的Fragment
        CallDispatcher.getInstance().trackedHashes.add(Integer.valueOf(f.hashCode()));
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        // Runs for every destroyed fragment, including dialog fragments skipped on creation.
        super.onFragmentDestroyed(fm, f);
        ActivityStack.getInstance().removeFragment(f);
        CallDispatcher.getInstance().fragmentNames.remove(f.getClass().getName());
        CallDispatcher.getInstance().trackedHashes.remove(Integer.valueOf(f.hashCode()));
        CallDispatcher.getInstance().cancelGroup(f.hashCode());
    }
}
