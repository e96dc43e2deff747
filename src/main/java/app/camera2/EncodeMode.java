/*
 * Integer codes for choosing software, hardware or automatic encoding.
 */
package app.camera2;

public interface EncodeMode {
    int ENCODE_SOFTWARE = 1;
    int ENCODE_HARDWARE = 2;
    int ENCODE_AUTO = 3;
}
