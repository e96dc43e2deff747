/*
 * Lenient JSON readers: each returns a default instead of throwing when the key is missing, empty
 * or of the wrong kind. Strings default to "" and numbers to -1.
 */
package com.sohu.push.entity;

import org.json.JSONObject;

public abstract class PushJsonUtils {
         public static String getJsonString(JSONObject jsonObject,String key){
             String jsonString = "";
             try {
                 if (jsonObject != null && !jsonObject.equals("")) {
                     if (jsonObject.has(key)) {
                         // A key present with any value is read through getString; a failure is
                         // caught and the result stays "".
                         jsonString = jsonObject.getString(key);
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
             return jsonString;
         }
    public static int getJsonInt(JSONObject jsonObject,String key){
        // -1 is returned whether the key is missing, empty or not an int, so a real value of -1
        // looks the same as absent.
        int jsonInt = -1;
        try {
            if (jsonObject != null && !jsonObject.equals("")) {
                // An empty string is skipped before getInt, which would otherwise throw on it; a
                // value such as "abc" still throws there and is caught, giving -1.
                if (jsonObject.has(key) && !jsonObject.getString(key).equals("")) {
                    jsonInt = jsonObject.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonInt;
    }
    public static long getJsonLong(JSONObject jsonObject,String key){
      long jsonLong = -1;
      try {
          if (jsonObject != null && !jsonObject.equals("")) {
              if (jsonObject.has(key) && !jsonObject.getString(key).equals("")) {
                  // Same path as getJsonInt but reading a long, which suits large message ids.
                  jsonLong = jsonObject.getLong(key);
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
    return jsonLong;
    }

}
