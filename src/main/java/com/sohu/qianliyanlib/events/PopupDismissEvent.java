package com.sohu.qianliyanlib.events;

/**
 * Posted when a bottom panel of the recording screen closes.
 */
public class PopupDismissEvent {
}
