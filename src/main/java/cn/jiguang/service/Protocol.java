/*
 * Declares native entry points whose code lives in a shared library loaded once, when the class
 * initializes. The static block XOR-decodes a message prefix, the library name and a log tag with
 * a key that cycles by index, then calls System.loadLibrary. A failed load is only logged, so the
 * class still initializes and each native call then throws UnsatisfiedLinkError.
 */
package cn.jiguang.service;

import app.log.qf.Logger;

public class Protocol {
    /**
     * Only this method and Close are synchronized, so those two calls exclude each other through
     * the Protocol class lock while the other natives can run at the same time.
     */
    public static synchronized native long InitConn();

    public static native int GetSdkVersion();

    public static native int InitPush(long id, String url, int dhId);

    public static native int SendData(long id, byte[] out, int len);

    public static native int RecvPush(long id, byte[] out, int len);

    public static native int Stop(long id);

    public static synchronized native int Close(long id);

    public static native int LogPush(long id, byte[] url, byte[] deviceId, int dhId);

    // strings are XOR-encoded with a repeating five-value key
    static {
        char[] prefixChars = "".toCharArray();
        // The key repeats every five characters: index 0 uses 21, 1 uses 11, 2 uses 18, 3 uses 2,
        // 4 uses 28, and index 5 starts again at 21.
        for (int k = 0; k < prefixChars.length; k++)
            prefixChars[k] ^= (k % 5 == 0 ? 21 : k % 5 == 1 ? 11 : k % 5 == 2 ? 18 : k % 5 == 3 ? 2 : 28);
        libraryName = new String(prefixChars).intern();
        char[] nameChars = "".toCharArray();
        for (int k = 0; k < nameChars.length; k++)
            nameChars[k] ^= (k % 5 == 0 ? 21 : k % 5 == 1 ? 11 : k % 5 == 2 ? 18 : k % 5 == 3 ? 2 : 28);
        try {
            System.loadLibrary(new String(nameChars).intern());
        }  catch (Throwable s) {
            char[] tagChars = "".toCharArray();
            for (int k = 0; k < tagChars.length; k++)
                tagChars[k] ^= (k % 5 == 0 ? 21 : k % 5 == 1 ? 11 : k % 5 == 2 ? 18 : k % 5 == 3 ? 2 : 28);
            // The field is read through the class name because a simple-name read of a static
            // field in an initializer placed before its declaration is an illegal forward
            // reference.
            Logger.i(new String(tagChars).intern(), Protocol.libraryName + s);
            s.printStackTrace();
        }
    }

    private static final String libraryName;
}
