/*
 * An empty package-private class with no fields or methods.
 */
package com.sohu.qianfan.view;

class Placeholder2 {
}
