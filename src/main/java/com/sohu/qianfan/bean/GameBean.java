package com.sohu.qianfan.bean;

/**
 * One game of the game-room list ("list" of the game list response): its id, title and icon.
 * running marks the game the room plays now and selected the row chosen in the list; both are
 * set on the client.
 */
public class GameBean {
    private String id;
    private String title;
    private String pic;
    private boolean running;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
