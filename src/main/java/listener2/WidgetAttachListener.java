/*
 * Callback pair notified when a LiveWidget is attached or detached.
 */
package listener2;

import com.sohu.qianfansdk.live.widget.core.LiveWidget;

public interface WidgetAttachListener {

    void onAttached(LiveWidget widget);

    void onDetached(LiveWidget widget);
}
