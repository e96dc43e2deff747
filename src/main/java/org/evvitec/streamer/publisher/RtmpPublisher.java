/*
 * Bridges an image-buffer frame pipeline to an RTMPHosterKit. The constructor creates the kit and
 * an inner sink pin, and callers connect upstream sources to getSinkPin. Each arriving frame is
 * passed to the kit's OnFrame. A format change with new dimensions is forwarded to the kit's
 * setVideoSize. The other public methods forward stream, encoder, bitrate and background-music
 * controls to the kit, returning false or 0 when there is no kit.
 */
package org.evvitec.streamer.publisher;

import android.content.Context;

import org.evvitec.anyrtc.core.RTMPHosterKit;
import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;

public class RtmpPublisher {
	/**
	 * Created in the constructor and not reassigned in this class; each method's null check
	 * decides its fallback result.
	 */
	private RTMPHosterKit rtmpHoster;
	private SinkPin<ImgBufFrame> sinkPin;
	/**
	 * Last size sent to setVideoSize. Both fields start at 0, so the first format with a non-zero
	 * width or height triggers a resize.
	 */
	private int videoWidth;
	private int videoHeight;
	
	public RtmpPublisher(Context context) {
		sinkPin = new FrameSinkPin();
		rtmpHoster = new RTMPHosterKit(context);
	}

	/**
	 * Returns the raw SinkPin type; frames delivered to it reach the kit through FrameSinkPin.
	 */
	public SinkPin getSinkPin() {
		return sinkPin;
	}

	public void startRtmpStream(String urlString) {
		if (rtmpHoster != null)
			rtmpHoster.StartRtmpStream(urlString);
	}

	public void stopRtmpStream() {
		if (rtmpHoster != null)
			rtmpHoster.StopRtmpStream();
	}

	public void pause() {
		if (rtmpHoster != null)
			rtmpHoster.onPause();
	}

	public void resume() {
		if (rtmpHoster != null)
			rtmpHoster.onResume();
	}

	public void setSoftEncode(boolean isUseSofeEncode) {
		if (rtmpHoster != null)
			rtmpHoster.setSoftEncode(isUseSofeEncode);
	}

	public void setSoftEncoderType(int type) {
		if (rtmpHoster != null)
			rtmpHoster.setSoftEncoderType(type);
	}

	/**
	 * Reports false, not an error, when there is no kit.
	 */
	public boolean isSoftEncode() {
		if (rtmpHoster != null) {
			return rtmpHoster.isSoftEncode();
		}
		return false;
	}

	public void setDynamicRateLevel(int level) {
		if (rtmpHoster != null) {
			rtmpHoster.SetDynamicRateLevel(level);
		}
	}

	public void setAutoDynamicEnable(boolean rate, boolean resolution, boolean fps) {
		if (rtmpHoster != null) {
			rtmpHoster.SetAutoDynamicEnable(rate, resolution, fps);
		}
	}

	public void setVoiceVolume(int volume) {
		if (rtmpHoster != null) {
			rtmpHoster.setVoiceVolume(volume);
		}
	}

	public void setVideoBitrate(int bitrate) {
		if (rtmpHoster != null) {
			rtmpHoster.setVideoBitrate(bitrate);
		}
	}

	public void setAudioBitrate(int bitrate, int quality) {
		if (rtmpHoster != null) {
			rtmpHoster.setAudioBitrate(bitrate, quality);
		}
	}

	public void setVideoFps(int fps) {
		if (rtmpHoster != null) {
			rtmpHoster.setVideoFps(fps);
		}
	}

	public void setBgmListener(RTMPHosterKit.OnBgmListener listener) {
		if (rtmpHoster != null) {
			rtmpHoster.setBgnInfoListener(listener);
		}
	}

	/**
	 * Returns 0 when there is no kit, so a result of 0 does not by itself tell an idle stream from
	 * a missing kit.
	 */
	public int getCurrentKps() {
		if (rtmpHoster != null) {
			return rtmpHoster.getCurKps();
		}
		return 0;
	}

	public void setBgmVolume(int volume) {
		if (rtmpHoster != null) {
			rtmpHoster.setBgmVolume(volume);
		}
	}
	
	public void startBgm(String path) {
		if (rtmpHoster != null) {
			rtmpHoster.startBgm(path);
		}
	}
	
	public void stopBgm() {
		if (rtmpHoster != null) {
			rtmpHoster.stopBgm();
		}
	}
	
	/**
	 * Returns the kit's pauseBgm result, or 0 when there is no kit.
	 */
	public int pauseBgm() {
		if (rtmpHoster != null) {
			return rtmpHoster.pauseBgm();
		}
		return 0;
	}
	
	public void resumeBgm() {
		if (rtmpHoster != null) {
			rtmpHoster.resumeBgm();
		}
	}
	
	public boolean isBgmPlaying() {
		if (rtmpHoster != null) {
			return rtmpHoster.isBgmPlaying();
		}
		return false;
	}
	

	/**
	 * An inner class, so it can read and update the outer videoWidth, videoHeight and rtmpHoster.
	 */
	private class FrameSinkPin extends SinkPin<ImgBufFrame> {

		@Override
		public void onFrameAvailable(ImgBufFrame frame) {
			deliverFrame(frame);
		}

		@Override
		public void onFormatChanged(Object obj) {
			// Objects that are not ImgBufFormat are ignored. Example: a 1280x720 format that
			// follows 1280x720 makes no call; a following 640x360 stores the new size and calls
			// setVideoSize(640, 360) once.
			if (obj instanceof ImgBufFormat) {
				ImgBufFormat format = (ImgBufFormat) obj;
				if (format.width != videoWidth || format.height != videoHeight) {
					videoWidth = format.width;
					videoHeight = format.height;
					if (rtmpHoster != null) {
						rtmpHoster.setVideoSize(videoWidth, videoHeight);
					}
				}
			}
		}

		/**
		 * Disconnecting does nothing here; stopping the stream is left to stopRtmpStream.
		 */
		@Override
		public void onDisconnect(boolean recursive) {

		}

		/**
		 * Uses each frame's own format, not the stored videoWidth and videoHeight, so the size and
		 * orientation sent with a buffer match that frame; pts passes through unchanged.
		 */
		public void deliverFrame(ImgBufFrame frame) {
			ImgBufFormat format = frame.format;
			if (rtmpHoster != null)
				rtmpHoster.OnFrame(frame.buf, format.width, format.height, format.orientation, frame.pts);
		}

	}

}
