package com.sohu.qianliyanlib.events;

/**
 * Posted when the user switches between the front and back cameras.
 */
public class CameraChangeEvent {
}
