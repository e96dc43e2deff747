/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.sohu.qianfan.view;

class Placeholder {
}
