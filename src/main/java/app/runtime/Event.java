package app.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * A message that screens and their parts post to each other (BaseFragmentActivity.postEvent). Its
 * kind is read as type, what or code, which all hold the value the constructor is given; its
 * payload likewise as data, obj or payload, and an int argument as arg1 or value.
 */
public class Event {

    public int type;
    public int what;
    public int code;

    public Object data;
    public Object obj;
    public Object payload;

    public int arg1;
    public int arg2;
    public int value;
    public int extra;
    public int action;
    public int count;
    public int total;
    public long time;
    public boolean flag;
    public boolean focus;
    public String message;
    public String[] args;

    /**
     * Null until the first addTag. An event without tags goes to every callback, a tagged one only
     * to the callbacks registered under its tags.
     */
    public List<String> tags;

    public Event() {
    }

    public Event(int type) {
        this.type = type;
        this.what = type;
        this.code = type;
    }

    public Event(int type, int arg) {
        this(type);
        this.arg1 = arg;
        this.value = arg;
    }

    public Event(int type, Object data) {
        this(type);
        this.data = data;
        this.obj = data;
        this.payload = data;
    }

    public void addTag(String tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(tag);
    }
}
