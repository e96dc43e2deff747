// Stand-in for android-wheel (com.kankan.widget), which no registry serves: told when the wheel's current item changes.
package com.kankan.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
