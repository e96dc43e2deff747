/*
 * Keys for the input-status broadcast read by InputDialog's receiver. A missing show extra reads
 * as INPUT_SHOW_HIDDEN because both default to 0.
 */
package app.chat.input;

public interface InputConstants {

    String ACTION_INPUT_STATUS_CHANGE = "com.sohu.qianfan.INPUT_STATUS_CHANGE";
    /**
     * 输入窗口是否显示
     */
    String EXTRA_INPUT_SHOW = "EVENT_INPUT_SHOW";
    /**
     * 窗口大小改变的高度
     */
    String EXTRA_INPUT_HEIGHT_CHANGE = "EVENT_INPUT_HEIGHT_CHANGE";

    int INPUT_SHOW_HIDDEN = 0;
    int INPUT_SHOW_VISIBLE = 1;

}
