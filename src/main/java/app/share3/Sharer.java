/*
 * Single-method contract for objects that start a share when share() is called.
 */
package app.share3;

public interface Sharer {

    /**
     * 执行分享
     */
    void share();

}
