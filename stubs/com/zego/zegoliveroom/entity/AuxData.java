// Stand-in for the Zego live-room SDK, which no registry serves: audio mixed into a published stream.
package com.zego.zegoliveroom.entity;

public class AuxData {
}
