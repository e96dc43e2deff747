// Stand-in for the beauty engine's licence data (no registry serves it; no key is made): it holds no licence.
package com.sohu.qf.fuconfig;

public class authpack {
    public static byte[] A() {
        return new byte[0];
    }
}
