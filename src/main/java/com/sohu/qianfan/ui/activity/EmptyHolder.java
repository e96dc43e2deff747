/*
 * Has no fields or methods, so it holds no state or behaviour.
 */
package com.sohu.qianfan.ui.activity;

class EmptyHolder {
}
