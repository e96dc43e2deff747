package com.sohu.qianliyanlib.events;

/**
 * Posted when the user taps the music button on the recording screen.
 */
public class MusicClickEvent {
}
