/*
 * An empty public interface with no methods, usable only as a marker type.
 */
package com.sohu.qianfan.space.ui;

public interface SpaceMarkerInterface {
}
