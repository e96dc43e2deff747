/*
 * Declares an empty package-private class with no members.
 */
package com.sohu.qianfan.utils;

class ReservedUtils {
}
