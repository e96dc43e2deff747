/*
 * Extends a video segment with background music (a path plus a start/end range), volumes for the
 * original sound and the music, a voice-change type and a list of timed special audio clips. The
 * copy constructor and getSpecialAudios copy the list itself, though not its elements, so a copy's
 * list can change without touching the source's list. crop trims the segment and moves the music
 * start and the clips into the new range. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, after the superclass part.
 */
package com.sohu.qianliyanlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.ArrayList;
import java.util.List;

public class VideoObject extends VideoSegment {
	private static final String TAG = "VideoObject";
	private List<SpecialAudio> specialAudios;
	private String musicPath;
	private long musicStart;
	private long musicEnd;
	private int changeVoiceType;

	private float originVolume;
	private float musicVolume;

	public VideoObject(VideoSegment video) {
		super(video);
		specialAudios = new ArrayList<>();
		originVolume = 1;
		musicVolume = 1;
		musicStart = 0;
		// Largest int value, used as the music end until setMusic gives a real range.
		musicEnd = 0x7FFFFFFF;
		changeVoiceType = 0;
	}

	public VideoObject(VideoObject videoObject) {
		super(videoObject);
		specialAudios = new ArrayList<>();
		// The source list can be null when it was read from a Parcel that held a null list.
		if (videoObject.specialAudios != null) {
			specialAudios.addAll(videoObject.specialAudios);
		}
		musicStart = videoObject.musicStart;
		musicEnd = videoObject.musicEnd;
		musicPath = videoObject.getMusicPath();
		originVolume = videoObject.getOriginVolume();
		musicVolume = videoObject.getMusicVolume();
		changeVoiceType = videoObject.getChangeVoiceType();
	}

	public void setMusic(String path, long start, long end) {
		musicPath = path;
		musicStart = start;
		musicEnd = end;
	}

	public void setChangeVoice(int type) {
		changeVoiceType = type;
	}


	/**
	 * Refills the existing list in place with the given elements, so later changes to the caller's
	 * list don't reach this object; null or empty leaves it empty.
	 */
	public void setSpecialAudios(List<SpecialAudio> specialAudios) {
		this.specialAudios.clear();
		if (specialAudios != null && specialAudios.size() > 0) {
			this.specialAudios.addAll(specialAudios);
		}
	}

	public void updateMusicVolume(float volume) {
		musicVolume = volume;
	}

	public void updateOriginVolume(float volume) {
		originVolume = volume;
	}

	public void crop(long cropStart, long cropEnd) {
		// Unchanged bounds return early, so the music start is not shifted a second time.
		if (cropStart == this.startTime_ns && this.endTime_ns == cropEnd) {
			return;
		}
		if (this.musicPath != null) {
			// Only a forward move of the start shifts the music, and the shift wraps within the
			// music length: start 0, crop start 25000 and music 10000..20000 give 25000 % 10000 =
			// 5000, so musicStart becomes 15000 while musicEnd stays.
			long offset = cropStart - this.startTime_ns;
			if (offset > 0 && musicEnd - musicStart > 0) {
				offset = offset % (musicEnd - musicStart);
				musicStart += offset;
			}
		}

		if (this.specialAudios != null) {
			int cou = this.specialAudios.size();
			if (cou > 0) {
				List<SpecialAudio> specialAudios2 = new ArrayList<>();
				// Clip times are compared with the crop bounds divided by 1000, and the clips keep
				// that time base rather than being rebased to the new start.
				int start = (int) (cropStart / 1000);
				int end = (int) (cropEnd / 1000);
				for (int i = 0; i < cou; i++) {
					SpecialAudio specialAudio = this.specialAudios.get(i);
					// Clips wholly outside the new range are dropped, and overlapping ones are
					// clipped: clip 100..500 with bounds 200000..400000 becomes 200..400.
					if (specialAudio.endTime <= start || specialAudio.startTime >= end) {
						continue;
					}
					int min = Math.max(start, specialAudio.startTime);
					int max = Math.min(end, specialAudio.endTime);
					String audioPath = specialAudio.audioPath;
					int textColor = specialAudio.color;
					SpecialAudio specialAudio2 = new SpecialAudio(min, max, audioPath, textColor);
					specialAudios2.add(specialAudio2);
				}
				specialAudios.clear();
				this.specialAudios = specialAudios2;
			}
		}
		// The bounds are set last because the music offset above needs the old start.
		startTime_ns = cropStart;
		endTime_ns = cropEnd;
	}

	public float getOriginVolume() {
		return originVolume;
	}

	public float getMusicVolume() {
		return musicVolume;
	}

	/**
	 * Returns null, not an empty list, when there are no clips, so callers must check for null.
	 */
	public List<SpecialAudio> getSpecialAudios() {
		if (specialAudios != null && specialAudios.size() > 0) {
			List<SpecialAudio> list = new ArrayList<>();
			list.addAll(specialAudios);
			return list;
		}
		return null;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public long getMusicStart() {
		return musicStart;
	}

	public int getChangeVoiceType() {
		return changeVoiceType;
	}

	public long getMusicEnd() {
		return musicEnd;
	}


	/**
	 * Must stay in step with writeToParcel; any reordering corrupts the fields read after it.
	 */
	public VideoObject(Parcel in) {
		super(in);
		this.specialAudios = in.createTypedArrayList(SpecialAudio.CREATOR);
		this.musicPath = in.readString();
		this.musicStart = in.readLong();
		this.musicEnd = in.readLong();
		this.musicVolume = in.readFloat();
		this.originVolume = in.readFloat();
		this.changeVoiceType = in.readInt();
	}

	/**
	 * Null music paths and null lists count as equal only to each other; lists compare element by
	 * element in order, and the volumes are compared as exact float values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof VideoObject)) {
			return false;
		}
		if (!super.equals((VideoSegment) obj)) {
			return false;
		}
		VideoObject videoObject = (VideoObject) obj;
		if (musicPath == null && videoObject.musicPath != null) {
			return false;
		}
		if (musicPath != null && videoObject.musicPath == null) {
			return false;
		}
		if (musicPath != null && !musicPath.equals(videoObject.musicPath)) {
			return false;
		}
		if (this.musicStart != videoObject.musicStart) {
			return false;
		}
		if (this.musicEnd != videoObject.musicEnd) {
			return false;
		}
		if (this.musicVolume != videoObject.musicVolume) {
			return false;
		}
		if (this.originVolume != videoObject.originVolume) {
			return false;
		}
		if (specialAudios != null && videoObject.specialAudios == null) {
			return false;
		}
		if (specialAudios == null && videoObject.specialAudios != null) {
			return false;
		}
		if (specialAudios != null && videoObject.specialAudios != null && !specialAudios.equals(videoObject.specialAudios)) {
			return false;
		}
		if (this.changeVoiceType != videoObject.changeVoiceType) {
			return false;
		}
		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.specialAudios);
		dest.writeString(this.musicPath);
		dest.writeLong(this.musicStart);
		dest.writeLong(this.musicEnd);
		dest.writeFloat(this.musicVolume);
		dest.writeFloat(this.originVolume);
		dest.writeInt(this.changeVoiceType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {
		@Override
		public VideoObject createFromParcel(Parcel source) {
			return new VideoObject(source);
		}

		@Override
		public VideoObject[] newArray(int size) {
			return new VideoObject[size];
		}
	};
}
