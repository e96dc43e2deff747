/*
 * Empty marker type extended by the crop and edit presenter contracts.
 */
package com.sohu.qianliyanlib.videoedit;

public interface BasePresenter {
}
