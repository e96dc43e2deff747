/*
 * Hosts any fragment in a titled screen. The static launch helpers put a title, the fragment's
 * class name, a flag choosing androidx or framework fragments and optional arguments into Intent
 * extras. onCreate reads them back, builds the fragment by reflection and adds it to the
 * R.id.genId container. The flag given at launch must match the class's real fragment type,
 * because onCreate casts according to it.
 */
package com.sohu.qianfan.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;

public class QFFragmentActivity extends BaseActivity {

    /**
     * These extra keys are shared by launch and onCreate, so changing one side alone breaks the
     * lookup.
     */
    public static final String TITLE_KEY = "KEY_TITLE";
    public static final String FRAGMENT_NAME_KEY = "KEY_FRAGMENT_NAME";
    public static final String SUPPORT_KEY = "KEY_SUPPORT";
    public static final String ARGS_KEY = "KEY_ARGS";


    /**
     * The fragment is later created with Class.forName(fragmentName).newInstance(), so the name
     * must be a fully qualified class with a public no-argument constructor. A null args is simply
     * not stored, and onCreate then passes null to setArguments.
     */
    public static void launch(Context context, String title, String fragmentName, boolean support, Bundle args) {
        Intent intent = new Intent(context, QFFragmentActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(FRAGMENT_NAME_KEY, fragmentName);
        intent.putExtra(SUPPORT_KEY, support);
        if (args != null) {
            intent.putExtra(ARGS_KEY, args);
        }
        context.startActivity(intent);
    }

    public static void launchFragment(Context context, String title, Class<? extends android.app.Fragment> cls) {
        launch(context, title, cls.getName(), false, null);
    }

    public static void launchFragmentWithArgs(Context context, String title, Class<? extends android.app.Fragment> cls, Bundle args) {
        launch(context, title, cls.getName(), false, args);
    }

    public static void launchSupportFragment(Context context, String title, Class<? extends Fragment> cls) {
        launch(context, title, cls.getName(), true, null);
    }

    public static void launchSupportFragmentWithArgs(Context context, String title, Class<? extends Fragment> cls, Bundle args) {
        launch(context, title, cls.getName(), true, args);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is nothing to show, and the activity falls through to finish().
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setContentViewWithTitle(R.layout.activity_fragment, bundle.getString(TITLE_KEY));

            // A restored state already holds the fragment in its container.
            if (savedInstanceState != null) {
                return;
            }

            // Any failure here, such as an unknown class, a fragment type that does not match the
            // flag, or no usable constructor, is only printed, which leaves the titled screen with
            // an empty container.
            try {
                String fragmentName = bundle.getString(FRAGMENT_NAME_KEY);
                boolean support = bundle.getBoolean(SUPPORT_KEY);
                Bundle args = bundle.getBundle(ARGS_KEY);

                if (support) {
                    Fragment fragment = (Fragment) Class.forName(fragmentName).newInstance();
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.genId, fragment)
                            .commit();
                } else {
                    android.app.Fragment fragment = (android.app.Fragment) Class.forName(fragmentName).newInstance();
                    fragment.setArguments(args);
                    getFragmentManager().beginTransaction()
                            .add(R.id.genId, fragment)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        finish();
    }


}
