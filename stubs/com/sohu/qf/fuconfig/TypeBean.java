// Stand-in for the beauty-engine config SDK's effect category (no registry serves it).
package com.sohu.qf.fuconfig;

public class TypeBean {
    public String id;
    public String name;
}
