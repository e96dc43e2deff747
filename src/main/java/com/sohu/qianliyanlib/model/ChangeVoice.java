package com.sohu.qianliyanlib.model;

/**
 * A voice the editor can give the video's own sound: its id, its picture (a drawable resource),
 * its name and how many semitones it shifts the pitch (type_count; 0 keeps the voice).
 */
public class ChangeVoice {

    public int id;
    public int pic;
    public String name;
    public int type_count;

    public ChangeVoice(int id, int pic, String name, int typeCount) {
        this.id = id;
        this.pic = pic;
        this.name = name;
        this.type_count = typeCount;
    }
}
