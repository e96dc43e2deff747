/*
 * Lets a HomeActivitiesView react to a sibling inside a CoordinatorLayout: it depends on any
 * RelativeLayout sibling, and when that sibling changes it uses the base Behavior's handling. Both
 * overrides cast the child and pass the call to public helpers, so each helper can be called or
 * overridden on its own.
 */
package com.sohu.qianfan.ui.view.behavior;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.sohu.qianfan.ui.view.HomeActivitiesView;

public class HomeActivitiesViewBehavior extends CoordinatorLayout.Behavior {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        // The cast throws ClassCastException if this behavior is attached to any other type of
        // view.
        HomeActivitiesView display = (HomeActivitiesView) child;
        return isRelativeLayoutDependent(parent, display, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        HomeActivitiesView display = (HomeActivitiesView) child;
        return onDependentViewChangedSuper(parent, display, dependency);
    }

    public boolean isRelativeLayoutDependent(CoordinatorLayout parent, HomeActivitiesView child, View dependency) {
        return dependency instanceof RelativeLayout;
    }


    public boolean onDependentViewChangedSuper(CoordinatorLayout parent, HomeActivitiesView child, View dependency) {
        // The base Behavior implementation reports that the child was not changed, so the child is
        // not moved here.
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
