package com.sohu.qianliyanlib.events;

/**
 * The question panel's choice: type 0 picked the question with this title and id, type 2 cleared it.
 */
public class QuesTionEvent {

    public final int type;
    public final String title;
    public final long id;

    public QuesTionEvent(int type, String title, long id) {
        this.type = type;
        this.title = title;
        this.id = id;
    }
}
