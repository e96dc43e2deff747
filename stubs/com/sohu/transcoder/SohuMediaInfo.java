// Stand-in for the transcoder SDK's media description (no registry serves it).
package com.sohu.transcoder;

public class SohuMediaInfo {
    /** The video codec's short name, such as "h264". */
    public String videoCodec;
}
