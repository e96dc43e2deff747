// Stand-in for the Zego live-room SDK, which no registry serves: the quality grade of a stream (0 best to 3 worst).
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
    public int quality;
}
