// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the RTMP publisher the streamer hands out; nothing leaves the device here, and the app only holds it.
package com.ksyun.media.streamer.publisher;

public class RtmpPublisher {
}
