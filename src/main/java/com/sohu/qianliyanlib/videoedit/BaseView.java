/*
 * Views receive their presenter, of type T, through setPresenter.
 */
package com.sohu.qianliyanlib.videoedit;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
