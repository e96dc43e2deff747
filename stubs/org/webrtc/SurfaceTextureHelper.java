// Stand-in for the WebRTC peer-connection library in the RTC SDK's own build (a network and media engine, which no registry serves in this form and which is not rebuilt): the helper that gives a capturer a texture to draw camera frames into; nothing is drawn here.
package org.webrtc;

public class SurfaceTextureHelper {
}
