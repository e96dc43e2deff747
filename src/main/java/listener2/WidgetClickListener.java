/*
 * Callback receiving a clicked view together with a LiveWidget.
 */
package listener2;

import android.view.View;

import com.sohu.qianfansdk.live.widget.core.LiveWidget;

public interface WidgetClickListener {

    void onWidgetClick(View view, LiveWidget widget);
}
