package com.sohu.qianliyanlib.events;

/**
 * Posted when the user taps the button that deletes the last recorded segment.
 */
public class DeleteSegmentClickEvent {
}
