package event;

import com.sohu.qianfan.homepage.bean.HomeTab;

/**
 * Asks the home screen's tabs to switch or reload, on EventBus. The type says what is asked
 * (256: show the tab given; 1 and 2: a question was answered or asked, so question lists reload;
 * 1 << 12: the variety tab's user card reloads); the sub-type picks a page inside the tab.
 */
public class TabSwitchEvent {

    private int type;
    private int subType;
    private HomeTab tab;

    public TabSwitchEvent() {
    }

    public TabSwitchEvent(int type, HomeTab tab) {
        this.type = type;
        this.tab = tab;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public HomeTab getTab() {
        return tab;
    }
}
