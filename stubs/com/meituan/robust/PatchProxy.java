// Stand-in for Meituan Robust hot patching, which no registry serves: no patch is ever applied, so the original code runs.
package com.meituan.robust;

public class PatchProxy {

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect,
                                    boolean isStatic, int methodNumber) {
        return false;
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect,
                                        boolean isStatic, int methodNumber) {
        throw new IllegalStateException("no patch is loaded");
    }

    public static void accessDispatchVoid(Object[] args, Object current, ChangeQuickRedirect redirect,
                                          boolean isStatic, int methodNumber) {
        throw new IllegalStateException("no patch is loaded");
    }
}
