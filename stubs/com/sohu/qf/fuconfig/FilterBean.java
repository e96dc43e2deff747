// Stand-in for the beauty-engine config SDK's filter item (no registry serves it).
package com.sohu.qf.fuconfig;

public class FilterBean {
    public String path;
}
