/*
 * Turns a string into text with Base642.encodeToString over its bytes in the platform default
 * charset.
 */
package device;

import app.codec.Base642;

public class Base64Util {

  public static String encodeBase64(String str) {
    return Base642.encodeToString(str.getBytes());
  }

}
