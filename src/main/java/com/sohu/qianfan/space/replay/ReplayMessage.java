/*
 * Event codes for replay. The low byte numbers the code within a group, and the group is added as
 * a multiple of 256 (1 << 8 for player events, 2 << 8 for commands); e.g. SEEK = 1 + 512 = 513.
 * SET_SOURCE has no group bits.
 */
package com.sohu.qianfan.space.replay;

public class ReplayMessage {

	/*player Message*/
	public static final int SET_SOURCE = 1;
	public static final int PROGRESS_UPDATE = 2 + (1 << 8);
	public static final int DURATION_UPDATE = 3 + (1 << 8);
	public static final int COMPLETE = 4 + (1 << 8);

	/*fragment Message*/
	public static final int SEEK = 1 + (2 << 8);
	public static final int PAUSE = 2 + (2 << 8);
	public static final int PLAY = 3  + (2 << 8);
}
