/*
 * Draws an input framebuffer texture through a pass-through shader program into a pooled output
 * texture of the consumer's output size. It can read the result back as RGBA bytes for a frame
 * callback or as a Bitmap. The order is setInputFramebuffer, which retains the input, then
 * renderTexture, which draws and releases it. The program, attribute locations and output texture
 * are shared state set on the GL thread. Rotation only decides whether width and height are
 * swapped.
 */
package filter.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import app.util3.ImageUtils;
import measure.Size;
import util.TextureCoords;

import com.superd.gpuimage.GPUImageRotationMode;

import gpu.filter.BaseFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class GLImageFilter implements ImageConsumer {
	/**
	 * The log tag is taken from BaseFilter's simple name, not from this class.
	 */
	public static final String logTag = BaseFilter.class.getSimpleName();
	public GPUImageRotationMode rotationMode = null;
	public ByteBuffer pixelBuffer = null;
	public Size outputSize = null;
	public GlProgram program = null;
	public int textureUniform = -1;
	public int texCoordAttrib = -1;
	public int positionAttrib = -1;
	public boolean useBgra = false;
	public FrameBufferTexture inputFramebuffer = null;
	public FrameBufferTexture outputFramebuffer = null;
	public static final String bgraFragmentShader = "" +
			"varying highp vec2 textureCoordinate;\n" +
			" \n" +
			"uniform sampler2D inputImageTexture;\n" +
			" \n" +
			"void main()\n" +
			"{\n" +
			"     gl_FragColor = texture2D(inputImageTexture, textureCoordinate).bgra;\n" +
			"}";
	public GLImageFilter.FrameCallback frameCallback = null;

	/**
	 * useBgra is cleared before the program is built, so the channel-swizzling shader is chosen
	 * only if that flag is true when the queued action runs.
	 */
	public GLImageFilter initShaders() {
		this.useBgra = false;
		this.rotationMode = GPUImageRotationMode.kGPUImageNoRotation;
		FilterPipeline.queueOnDefaultContext(new Runnable() {
			public void run() {
				SettingsProvider.makeCurrent();
				if(GLImageFilter.this.useBgra) {
					GLImageFilter.this.program = SettingsProvider.getInstance().createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate).bgra;\n}");
				} else {
					GLImageFilter.this.program = SettingsProvider.getInstance().createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
				}

				// Attribute names are bound before linking, because GL applies attribute bindings
				// only at link time.
				if(!GLImageFilter.this.program.isLinked()) {
					GLImageFilter.this.program.bindAttribute("position");
					GLImageFilter.this.program.bindAttribute("inputTextureCoordinate");
					if(!GLImageFilter.this.program.link()) {
						// the logs are fetched and reported to the log output
						String programLog = GLImageFilter.this.program.getProgramLog();
						String fragLog = GLImageFilter.this.program.getFragmentLog();
						String vertLog = GLImageFilter.this.program.getVertexLog();
						// On link failure the program is dropped and the locations keep their
						// previous values, -1 unless set before.
						GLImageFilter.this.program = null;
						Log.e(logTag, "Program link failed: " + programLog + " " + fragLog + " " + vertLog);
						return;
					}
				}

				GLImageFilter.this.positionAttrib = GLImageFilter.this.program.indexOfAttribute("position");
				GLImageFilter.this.texCoordAttrib = GLImageFilter.this.program.indexOfAttribute("inputTextureCoordinate");
				GLImageFilter.this.textureUniform = GLImageFilter.this.program.getUniformLocation("inputImageTexture");
			}
		});
		return this;
	}

	/**
	 * Must run on the GL thread. The previous output texture is released before a new one of
	 * outputSize is fetched, so each filter holds at most one pooled output.
	 */
	public final void renderTexture() {
		SettingsProvider.makeCurrent();
		if(this.outputFramebuffer != null) {
			this.outputFramebuffer.release();
		}
		this.outputFramebuffer = SettingsProvider.getFrameBufferCache().fetchDefaultTexture(this.outputSize, false);
		this.outputFramebuffer.activate();
		SettingsProvider.useProgram(this.program);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Texture unit 4 and the sampler uniform value 4 must match; changing one needs the other
		// changed too.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputFramebuffer.getTextureId());
		GLES20.glUniform1i(this.textureUniform, 4);
		GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, ImageUtils.toFloatBuffer(TextureCoords.CUBE_COORDS));
		GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, ImageUtils.toFloatBuffer(TextureCoords.TEXTURE_COORDS));
		GLES20.glEnableVertexAttribArray(this.positionAttrib);
		GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
		// Four vertices of two floats each form a full-screen quad as a triangle strip.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Balances the retain taken in setInputFramebuffer, so each input set should be followed
		// by exactly one render.
		this.inputFramebuffer.release();
	}

	/**
	 * Swaps width and height for the four 90-degree modes. Example: 1920x1080 with
	 * kGPUImageRotateRight gives 1080x1920; textureIndex is ignored.
	 */
	public Size getRotatedSize(Size size, int textureIndex) {
		Size rotatedSize = new Size(0, 0);
		if(isRotated90(this.rotationMode)) {
			rotatedSize.width = size.height;
			rotatedSize.height = size.width;
		} else {
			rotatedSize.width = size.width;
			rotatedSize.height = size.height;
		}

		return rotatedSize;
	}

	public static final boolean isRotated90(GPUImageRotationMode rotation) {
		return rotation == GPUImageRotationMode.kGPUImageRotateRight || rotation == GPUImageRotationMode.kGPUImageRotateLeft || rotation == GPUImageRotationMode.kGPUImageRotateRightFlipVertical || rotation == GPUImageRotationMode.kGPUImageRotateRightFlipHorizontal;
	}

	public static boolean isUsingBgra(GLImageFilter filter) {
		return filter.useBgra;
	}

	public static GlProgram programOf(GLImageFilter filter) {
		return filter.program;
	}

	public static GlProgram setProgram(GLImageFilter filter, GlProgram program) {
		filter.program = program;
		return program;
	}

	public static int setPositionAttrib(GLImageFilter filter, int positionAttrib) {
		filter.positionAttrib = positionAttrib;
		return positionAttrib;
	}

	public static int setTexCoordAttrib(GLImageFilter filter, int texCoordAttrib) {
		filter.texCoordAttrib = texCoordAttrib;
		return texCoordAttrib;
	}

	public static int setTextureUniform(GLImageFilter filter, int textureUniform) {
		filter.textureUniform = textureUniform;
		return textureUniform;
	}

	public static void renderFrame(GLImageFilter filter) {
		filter.renderTexture();
	}

	public static Size outputSizeOf(GLImageFilter filter) {
		return filter.outputSize;
	}

	@Override
	public void setInputFramebuffer(FrameBufferTexture newInputFramebuffer, int textureIndex) {
		this.inputFramebuffer = newInputFramebuffer;
		if(this.inputFramebuffer != null) {
			this.inputFramebuffer.retain();
		}

	}

	@Override
	public void setRotation(GPUImageRotationMode rotation, int textureIndex) {
		this.rotationMode = rotation;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void setInputSize(Size size, int textureIndex) {
		Size rotatedSize = this.getRotatedSize(size, textureIndex);
		// The comparison is by reference, and getRotatedSize always returns a new Size, so every
		// call reallocates the pixel buffer.
		if(rotatedSize != this.outputSize) {
			this.outputSize = rotatedSize;
			// Four bytes per RGBA pixel: 640x480 gives 1,228,800 bytes.
			this.pixelBuffer = ByteBuffer.allocate(this.outputSize.width * this.outputSize.height * 4);
		}

	}

	@Override
	public Size getOutputSize() {
		return this.outputSize;
	}

	@Override
	public boolean hasNewFrame() {
		return false;
	}

	/**
	 * Does nothing without a callback. The read-back uses the output framebuffer that
	 * renderTexture left bound.
	 */
	@Override
	public void deliverFrame(long timeStamp, int textureIndex) {
		if(this.frameCallback != null) {
			this.renderTexture();
			((Buffer) this.pixelBuffer).position(0);
			GLES20.glReadPixels(0, 0, this.outputSize.width, this.outputSize.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
			// The same backing array is passed every frame and overwritten by the next one, so a
			// callback that keeps the data must copy it.
			this.frameCallback.onFrameAvailable(this.pixelBuffer.array(), this.outputSize.width, this.outputSize.height, timeStamp);
		}

	}

	@Override
	public boolean isEnabled() {
		// Always false, so addTargetAt clears the pipeline's readyForOutput whenever one of these
		// filters is added.
		return false;
	}

	@Override
	public void setCurrentlyReceivingMonochromeInput(boolean isMono) {
	}

	@Override
	public int getTargetCount() {
		return 0;
	}

	@Override
	public void destroy() {
	}

	/**
	 * Runs the render and read-back synchronously on the GL thread and takes the Bitmap from the
	 * list once the call returns.
	 */
	public Bitmap captureBitmap() {
		final ArrayList bitmaps = new ArrayList();
		FilterPipeline.queueOnDefaultContext(new Runnable() {
			public void run() {
				SettingsProvider.makeCurrent();
				GLImageFilter.this.renderTexture();
				// One int per pixel holds the four RGBA bytes, matching the ARGB_8888 bitmap's 4
				// bytes per pixel for copyPixelsFromBuffer.
				IntBuffer buffer = IntBuffer.allocate(getOutputSize().width * getOutputSize().height);
				((Buffer) buffer).position(0);
				GLES20.glReadPixels(0, 0, GLImageFilter.this.getOutputSize().width, GLImageFilter.this.getOutputSize().height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
				Bitmap bitmap = Bitmap.createBitmap(GLImageFilter.this.getOutputSize().width, GLImageFilter.this.getOutputSize().height, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(buffer);
				bitmaps.add(bitmap);
			}
		});
		return bitmaps.size() > 0?(Bitmap)bitmaps.get(0):null;
	}

	public void setFrameCallback(GLImageFilter.FrameCallback callback) {
		this.frameCallback = callback;
	}

	public static class PixelBytes {
		public byte red;
		public byte green;
		public byte blue;
		public byte alpha;
	}

	/**
	 * Receives tightly packed RGBA bytes, width times height times 4, in glReadPixels row order.
	 */
	public interface FrameCallback {
		void onFrameAvailable(byte[] data, int width, int height, long timeStamp);
	}
}
