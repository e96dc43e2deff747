/*
 * Keeps one process-wide instance, set by init, cleared by release and returned by getInstance,
 * which is null before init or after release. It stores two copies of the edited clip: an origin
 * object on the global timeline and a preview object timed from the file start. Each update method
 * changes a copy of both objects and stores fresh copies back, so objects from the getters never
 * share state with the repository. reInit moves origin clip times back by fileStart/1000 into the
 * preview; updateSpecialAudio moves them forward again, and cropVideo adds fileStart to the
 * origin's crop bounds.
 */
package com.sohu.qianliyanlib.model;

import android.util.Log;

import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.ArrayList;
import java.util.List;

public class VideoObjectRepository {

	private static final String TAG = "VideoObjectRepository";

	/**
	 * True after reInit and false after reInitWithOrigin.
	 */
	public boolean isVoiceChanged() {
		return voiceChanged;
	}

	//标记是否需要替换
	private boolean needReplace;
	//标记是否经过变声重新初始化
	private boolean voiceChanged;
	//原始数据,时间为全局时间
	private VideoObject videoOriginObject;
	//预览数据,时间相对于文件起点
	private VideoObject videoObject;
	private static VideoObjectRepository INSTANCE;
	//文件相对于全局时间的起点
	private long fileStart;

	/**
	 * The preview starts as a copy of the origin, and fileStart stays 0, so both timelines match
	 * until reInit.
	 */
	private VideoObjectRepository(VideoSegment videoSegment) {
		videoOriginObject = new VideoObject(videoSegment);
		videoObject = new VideoObject(videoOriginObject);
		needReplace = false;
		voiceChanged = false;
	}

	/**
	 * Replaces any existing instance, which discards earlier edits.
	 */
	public static void init(VideoSegment downVideo) {
		Log.i(TAG, "init: ");
		INSTANCE = new VideoObjectRepository(downVideo);
	}

	//重置为全局信息
	public void reInitWithOrigin() {
		videoObject = new VideoObject(videoOriginObject);
		// With fileStart 0, later crops and clip updates apply the same times to both objects.
		fileStart = 0;
		voiceChanged = false;
	}

	/**
	 * Rebuilds the preview from a new segment but takes clips, music and volumes from the origin,
	 * so edits made only to the old preview are lost.
	 */
	public void reInit(VideoSegment videoSegment, int fileStart, int voiceType) {
		voiceChanged = true;
		videoObject = new VideoObject(videoSegment);
		List<SpecialAudio> audios = videoOriginObject.getSpecialAudios();
		if (audios != null && audios.size() != 0) {
			List<SpecialAudio> newAudios = new ArrayList<>();
			for (int i = 0; i < audios.size(); i++) {
				SpecialAudio old = audios.get(i);
				// Integer division drops the part of fileStart below 1000: fileStart 3000 turns
				// clip 10..20 into 7..17.
				int start = old.startTime - fileStart / 1000;
				int end = old.endTime - fileStart / 1000;
				SpecialAudio audio = new SpecialAudio(start, end, old.audioPath, old.color);
				LogUtil.d(TAG, "old_audio_new_start =  " + start);
				LogUtil.d(TAG, "old_audio_new_end =  = " + end);
				newAudios.add(audio);
			}
			videoObject.setSpecialAudios(newAudios);
		}
		// The music range is copied without any fileStart shift.
		videoObject.setMusic(videoOriginObject.getMusicPath(), videoOriginObject.getMusicStart(), videoOriginObject.getMusicEnd());
		videoObject.updateMusicVolume(videoOriginObject.getMusicVolume());
		videoObject.updateOriginVolume(videoOriginObject.getOriginVolume());
		videoObject.setChangeVoice(voiceType);
		this.fileStart = fileStart;
	}

	public static VideoObjectRepository getInstance() {
		return INSTANCE;
	}

	public VideoObject getVideoOriginObject() {
		return new VideoObject(videoOriginObject);
	}

	/**
	 * Changes to the returned copy reach the repository only through the update methods.
	 */
	public VideoObject getVideoObject() {
		return new VideoObject(videoObject);
	}

	private void refresh(VideoObject videoObject) {
		this.videoObject = new VideoObject(videoObject);
	}

	private void refreshOrigin(VideoObject videoOriginObject) {
		this.videoOriginObject = new VideoObject(videoOriginObject);
	}

	public void setReplace(boolean replace) {
		needReplace = replace;
	}

	public boolean isNeedReplace() {
		return needReplace;
	}

	/**
	 * The preview is cropped with file-relative bounds and the origin with the same bounds plus
	 * fileStart: with fileStart 5000, crop 1000..4000 crops the origin to 6000..9000.
	 */
	public void cropVideo(long newStart, long newEnd) {
		VideoObject videoObject = getVideoObject();
		videoObject.crop(newStart, newEnd);
		refresh(videoObject);

		VideoObject videoOriginObject = getVideoOriginObject();
		videoOriginObject.crop(fileStart + newStart, fileStart + newEnd);
		refreshOrigin(videoOriginObject);
	}

	public void updateSpecialAudio(List<SpecialAudio> audios) {
		Log.i(TAG, "updateSpecialAudio: ");
		VideoObject videoObject = getVideoObject();
		videoObject.setSpecialAudios(audios);
		refresh(videoObject);

		List<SpecialAudio> repositoryAudios = new ArrayList<>();
		if (audios != null && audios.size() != 0) {
			for (int i = 0; i < audios.size(); i++) {
				SpecialAudio old = audios.get(i);
				// The cast applies to fileStart before the division, and the result undoes the
				// shift in reInit: with fileStart 3000, clip 7..17 goes back to 10..20.
				int start = old.startTime + (int) this.fileStart / 1000;
				int end = old.endTime + (int) this.fileStart / 1000;
				SpecialAudio audio = new SpecialAudio(start, end, old.audioPath, old.color);
				repositoryAudios.add(audio);
			}
		}

		VideoObject videoOriginObject = getVideoOriginObject();
		videoOriginObject.setSpecialAudios(repositoryAudios);
		refreshOrigin(videoOriginObject);
	}

	/**
	 * Both objects get the same music range, with no fileStart shift.
	 */
	public void updateMusic(String path, long start, long end) {
		Log.i(TAG, "updateMusic: " + path + " " + start + " " + end);
		VideoObject videoObject = getVideoObject();
		videoObject.setMusic(path, start, end);
		refresh(videoObject);

		VideoObject videoOriginObject = getVideoOriginObject();
		videoOriginObject.setMusic(path, start, end);
		refreshOrigin(videoOriginObject);
	}

	public void updateMusicVolume(float volume) {
		Log.i(TAG, "updateMusicVolume: ");
		VideoObject videoObject = getVideoObject();
		videoObject.updateMusicVolume(volume);
		refresh(videoObject);

		VideoObject videoOriginObject = getVideoOriginObject();
		videoOriginObject.updateMusicVolume(volume);
		refreshOrigin(videoOriginObject);
	}

	public void updateOriginVolume(float volume) {
		Log.i(TAG, "updateOriginVolume: ");
		VideoObject videoObject = getVideoObject();
		videoObject.updateOriginVolume(volume);
		refresh(videoObject);

		VideoObject videoOriginObject = getVideoOriginObject();
		videoOriginObject.updateOriginVolume(volume);
		refreshOrigin(videoOriginObject);
	}

	public void release() {
		Log.i(TAG, "release: ");
		// Only the static reference is dropped; getInstance returns null until init is called
		// again.
		INSTANCE = null;
	}
}
