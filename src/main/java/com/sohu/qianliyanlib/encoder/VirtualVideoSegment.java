/*
 * VideoSegment subclass that keeps its own video path and passes a null entity to the parent when
 * built from times or from another VirtualVideoSegment.
 */
package com.sohu.qianliyanlib.encoder;

import com.sohu.videoedit.data.entities.VideoSegment;

/**
 * 自带视频路径的{@link VideoSegment}
 *
 */
public class VirtualVideoSegment extends VideoSegment {
	/**路径*/
	private String videoPath;


	public VirtualVideoSegment(long startTime_ns, long endTime_ns,
			 String videoPath,
			boolean reverseVideo, float speed) {
		super(null, startTime_ns, endTime_ns, reverseVideo, speed);
		this.videoPath = videoPath;
	}

	public VirtualVideoSegment(VideoSegment segment) {
		super(segment);
		videoPath = segment.getVideoEntity().videoPath;
	}

	public VirtualVideoSegment(VirtualVideoSegment vs) {
		// Copies only times, speed and path; reverse is reset to false.
		super(null, vs.startTime_ns, vs.endTime_ns, false,  vs.getSpeed());
		this.videoPath = vs.getVideoPath() ;
	}

	public String getVideoPath() {
		return videoPath;
	}



}
