package com.sohu.qianliyanlib.events;

/**
 * Posted when the edited video changed and the preview must reload.
 */
public class RefreshEvent {
}
