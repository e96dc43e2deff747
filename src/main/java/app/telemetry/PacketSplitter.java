/*
 * Copies the fixed 5-byte header and the remaining payload out of a packet array.
 */
package app.telemetry;

/**
 * 通信包格式，header + payload <br>
 * header固定长度5字节
 */
public class PacketSplitter {
    /**
     * 获取包的header，header固定长度5字节
     */
    public static byte[] getHeader(byte[] bytesTemp) {
        byte[] headerTemp = new byte[5];
        System.arraycopy(bytesTemp, 0, headerTemp, 0, headerTemp.length);
        return headerTemp;
    }

    public static byte[] getPayload(byte[] bytesTemp) {
        // A 12-byte packet gives a 7-byte payload of bytes 5 to 11; with fewer than 5 bytes, the
        // negative size throws.
        byte[] bodyTemp = new byte[bytesTemp.length - 5];
        System.arraycopy(bytesTemp, 5, bodyTemp, 0, bytesTemp.length - 5);
        return bodyTemp;
    }
}
