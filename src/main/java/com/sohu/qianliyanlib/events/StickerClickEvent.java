package com.sohu.qianliyanlib.events;

/**
 * Posted when the user taps the sticker button on the recording screen.
 */
public class StickerClickEvent {
}
