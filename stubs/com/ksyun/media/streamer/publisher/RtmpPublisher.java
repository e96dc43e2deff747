// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the RTMP publisher: the url it sends to and what it has sent (nothing leaves the device here).
package com.ksyun.media.streamer.publisher;

public class RtmpPublisher {
    private String url;
    private boolean publishing;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }
}
