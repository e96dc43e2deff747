// Stand-in for the beauty-engine config SDK's effect item (no registry serves it).
package com.sohu.qf.fuconfig;

public class BaseFuBean {
    public long id;
    public String name;
    public String title;
    public String staticUrl;
    public String dynamicUrl;
    public String music;
    /** Path of the effect's file on this device, when it has one. */
    public String loacl;
    public int levelLimit;
}
