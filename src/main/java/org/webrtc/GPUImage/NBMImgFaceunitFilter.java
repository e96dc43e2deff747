/*
 * Texture filter that holds face-effect settings and wires two inner paths. Textures pass through
 * an ImgYFlipFilter into an inner texture sink. CPU image buffers pass through an
 * ImgBufScaleFilter into an inner buffer sink, which copies each buffer into a shared array under
 * BUF_LOCK. From the texture path, only format changes reach the source pin; texture frames
 * arriving there are not passed on. GL readiness is tracked through the render listener, and
 * release undoes the listener registration, the output texture and the copied buffer.
 */
package org.webrtc.GPUImage;

import android.opengl.Matrix;
import android.text.TextUtils;

import java.util.Arrays;

import com.ksyun.media.streamer.filter.imgbuf.ImgBufScaleFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;
import org.webrtc.Logging;

/**
 * 美颜filter
 */


public class NBMImgFaceunitFilter extends ImgTexFilterBase implements GLRender.GLRenderListener {
	private static final String TAG = "NBMImgFaceunitFilter";
	
	public static final String FACEUNITY_NO_BEAUTY = "faceNoBeauty";

	/**
	 * One-byte {-1} arrays act as "none" markers. setPropData and setGesterData compare content
	 * with Arrays.equals, so any new {-1} array also clears the value.
	 */
	public static final byte[] FACUNITY_NO_PROP = new byte[] { (byte) -1 };
	public static final byte[] FACUNITY_NO_GESTER = new byte[] { (byte) -1 };

	// 输入sink pin数目
	private static final int SINK_NUM = 2;

	// General
	private GLRender mRender;
	/**
	 * Reset to false by onReady, and set to true on the render thread only when v3data is
	 * non-null.
	 */
	private boolean mInited = false; // 是否初始化成功

	// Faceunity
	private int[] m_items = new int[3];
	/**
	 * Must be non-null for onGLContextReady to mark the filter as initialized.
	 */
	private byte[] v3data;
	private byte[] mSetupBeautyData;
	private byte[] mPropData;
	private byte[] mGesterData;
	private byte[] mCurrentPropData;
	private byte[] mCurrentGesterData;
	/**
	 * Reset to 0 when the EGL context is released.
	 */
	private int mFrameID; // 帧序号
	/**
	 * Null means no beauty effect; setmBeautyType maps empty names, and names ending in
	 * FACEUNITY_NO_BEAUTY, to null.
	 */
	private String mBeautyType; // 当前美颜
	private double mBeautyColorLevel; // 美颜参数
	private double mBeautyBlurLevel;
	private double mBeautyCheekLevel;
	private double mBeautyEyeLevel;
	private String mCurrentBeautyType; // 当前渲染的美颜

	// 处理CPU数据用到
	private byte[] mInputBufArray;
	/**
	 * Guards mInputBufArray between the buffer sink pin and release.
	 */
	private Object BUF_LOCK = new Object();

	// 输出纹理和FrameBuffer
	private int mOutTexture = -1;
	private int mOutFrameBuffer = -1;

	// viewport
	private int[] mViewPort = new int[4];

	// 几何变换
	private float[] mTexMatrix;
	/**
	 * Its source feeds mTexSinkPin, so getSinkPin and getTexSinkPin both return its sink as the
	 * texture entry point.
	 */
	private ImgYFlipFilter mImgYFlipFilter;
	/**
	 * Its source feeds mBufSinkPin. getBufSinkPin exposes its sink, and setMirror and
	 * setTargetSize configure it.
	 */
	private ImgBufScaleFilter mFaceunityScale;

	private SrcPin<ImgTexFrame> mSrcPin;
	private SinkPin<ImgTexFrame> mTexSinkPin;
	private SinkPin<ImgBufFrame> mBufSinkPin;

	public NBMImgFaceunitFilter(GLRender render, byte[] data, byte[] beautydata) {
		mRender = render;
		v3data = data;
		mSetupBeautyData = beautydata;
		mFrameID = 0;
		mTexSinkPin = new FaceunityTexSinkPin();
		mBufSinkPin = new FaceunityBufSinkPin();
		mSrcPin = new SrcPin<ImgTexFrame>();

		// Registers for GL context callbacks so that onReady can reinitialize; release removes the
		// registration.
		mRender.addListener(this);

		// 先将输入纹理进行垂直翻转
		mImgYFlipFilter = new ImgYFlipFilter(mRender);
		mImgYFlipFilter.getSrcPin().connect(mTexSinkPin);

		mFaceunityScale = new ImgBufScaleFilter();
		mFaceunityScale.getSrcPin().connect(mBufSinkPin);

		// Translates by 1 in y, then scales y by -1, so a coordinate v maps to 1 - v. For example,
		// 0.25 becomes 0.75, which flips the image vertically.
		mTexMatrix = new float[16];
		Matrix.setIdentityM(mTexMatrix, 0);
		Matrix.translateM(mTexMatrix, 0, 0, 1, 0);
		Matrix.scaleM(mTexMatrix, 0, 1, -1, 1); // y-flip

	}

	/**
	 * Clears the init flag and the output texture id before queuing re-initialization, so state
	 * from an earlier context is not used.
	 */
	@Override
	public void onReady() {
		mInited = false;
		// 重置状态, 重新初始化
		mOutTexture = -1;
		onGLContextReady();
	}

	public void onPause() {

	}

	@Override
	public void onDrawFrame() {

	}

	@Override
	public void onSizeChanged(int width, int height) {

	}

	@Override
	public void onReleased() {
		// 当EGL进行销毁时 才会回调此消息
		mFrameID = 0;
	}

	@Override
	public SinkPin<ImgTexFrame> getSinkPin(int index) {
		return mImgYFlipFilter.getSinkPin();
	}

	@Override
	public SrcPin<ImgTexFrame> getSrcPin() {
		return mSrcPin;
	}

	@Override
	public int getSinkPinNum() {
		return SINK_NUM;
	}

	private void onGLContextReady() {

		// Runs the check on the render thread, so mInited becomes true asynchronously, after
		// onReady has returned.
		mRender.queueEvent(new Runnable() {

			@Override
			public void run() {
				// check and init state when resume
				if (v3data != null) {
					mInited = true;
				} else {
					Logging.e(TAG, "set data is null");
				}
			}

		});
	}

	/**
	 * Null, empty or the {-1} marker all clear the prop. Any other value is stored as the caller's
	 * own array, without a copy.
	 */
	public void setPropData(byte[] propData) {
		if (propData == null || propData.length == 0
				|| Arrays.equals(propData, FACUNITY_NO_PROP))
			mPropData = null;
		else
			mPropData = propData;
	}

	public void setGesterData(byte[] gesterData) {
		if (gesterData == null || gesterData.length == 0
				|| Arrays.equals(gesterData, FACUNITY_NO_GESTER))
			mGesterData = null;
		else
			mGesterData = gesterData;
	}
	
	/**
	 * Uses endsWith, so a name such as "x_faceNoBeauty" also disables beauty.
	 */
	public void setmBeautyType(String mBeautyType) {
		if(TextUtils.isEmpty(mBeautyType) || mBeautyType.endsWith(FACEUNITY_NO_BEAUTY)){
			this.mBeautyType=null;
			return;
		}
		
		this.mBeautyType = mBeautyType;
	}

	public double getBeautyColorLevel() {
		return mBeautyColorLevel;
	}
	public void setBeautyColorLevel(double mBeautyColorLevel) {
		this.mBeautyColorLevel = mBeautyColorLevel;
	}
	/**
	 * Takes an int while the field is a double; the value widens, so 3 is stored as 3.0.
	 */
	public void setBeautyBlurLevel( int mBeautyBlurLevel) {
		this.mBeautyBlurLevel = mBeautyBlurLevel;
	}
	public void setBeautyCheekLevel(double mBeautyCheekLevel) {
		this.mBeautyCheekLevel = mBeautyCheekLevel;
	}
	public double getBeautyCheekLevel() {
		return mBeautyCheekLevel;
	}
	public double getBeautyEyeLevel() {
		return mBeautyEyeLevel;
	}
	public void setBeautyEyeLevel(double mBeautyEyeLevel) {
		this.mBeautyEyeLevel = mBeautyEyeLevel;
	}
	public double getBeautyBlurLvevl() {
		return mBeautyBlurLevel;
	}

	// 处理CPU数据
	private class FaceunityBufSinkPin extends SinkPin<ImgBufFrame> {

		@Override
		public synchronized void onDisconnect(boolean recursive) {
		}

		@Override
		public void onFormatChanged(Object format) {
		}

		@Override
		public void onFrameAvailable(ImgBufFrame frame) {
			// Buffers with a limit of 0 are skipped, and the previous copy stays in place.
			if (frame.buf.limit() > 0) {
				synchronized (BUF_LOCK) {
					// The array is resized whenever a frame's remaining byte count differs.
					// get(byte[]) reads exactly that many bytes and advances the buffer's position.
					if (mInputBufArray == null || mInputBufArray.length != frame.buf.remaining())
						mInputBufArray = new byte[frame.buf.remaining()];
					frame.buf.get(mInputBufArray);
				}
			}
		}

	}

	// 接收翻转后的纹理
	private class FaceunityTexSinkPin extends SinkPin<ImgTexFrame> {

		@Override
		public synchronized void onDisconnect(boolean recursive) {
			// 断开时释放资源
			if (recursive) {
				// Only a recursive disconnect releases resources, and that also disconnects
				// mSrcPin downstream.
				release();
			}
		}

		@Override
		public void onFormatChanged(Object format) {
			// Forwards the flipped texture's format unchanged to downstream pins.
			mSrcPin.onFormatChanged(format);
		}

		@Override
		public void onFrameAvailable(ImgTexFrame _frame) {

		}

	}

	public SinkPin<ImgTexFrame> getTexSinkPin() {
		return mImgYFlipFilter.getSinkPin();
	}

	public SinkPin<ImgBufFrame> getBufSinkPin() {
		return mFaceunityScale.getSinkPin();
	}

	/**
	 * Configures the CPU-buffer path only.
	 */
	public void setMirror(boolean mIsFromFront) {
		mFaceunityScale.setMirror(mIsFromFront);
	}
	public void setTargetSize(int width, int height) {
		mFaceunityScale.setTargetSize(width, height);
		
	}

	/**
	 * Disconnects downstream first. Then it returns the output texture to the FBO manager if one
	 * is held, drops the copied buffer under BUF_LOCK, and stops GL callbacks. The value -1 marks
	 * "no texture", so a second call skips the unlock.
	 */
	public void release() {

		mSrcPin.disconnect(true);
		
		if (mOutTexture != -1) {
			mRender.getFboManager().unlock(mOutTexture);
			mOutTexture = -1;
		}
		synchronized (BUF_LOCK) {
			mInputBufArray = null;
		}
		
		mRender.removeListener(this);
	}

}
