/*
 * Wraps one GL texture, and unless it is async, a framebuffer object with that texture as its
 * color attachment. GL calls are queued onto the default context thread and make the context
 * current first. A reference count decides when the texture goes back to the shared
 * FrameBufferCache; a locked texture ignores counting entirely. TextureOptions carries the filter,
 * wrap and format values used both to create the texture and to build its cache key.
 */
package filter.gl;

import android.opengl.GLES20;

import measure.Size;

import java.nio.IntBuffer;

public class FrameBufferTexture {
	public int textureId = -1;
	public boolean locked;
	public Size size;
	public TextureOptions textureOptions = null;
	public boolean async;
	/**
	 * Starts at 0 after initialize. retain and release change it only while unlocked, and
	 * returnTexture resets it when the texture enters the pool.
	 */
	public int refCount;
	public int framebufferId = -1;

	/**
	 * Drawing after this goes into this texture, with the viewport covering its full size. Callers
	 * that read pixels afterwards rely on this framebuffer staying bound.
	 */
	public void activate() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
		GLES20.glViewport(0, 0, this.size.width, this.size.height);
	}

	/**
	 * Needs a current GL context. The new texture is left bound to GL_TEXTURE_2D, and no storage
	 * is allocated here.
	 */
	public final void createTexture() {
		IntBuffer textureIntBuffer = IntBuffer.allocate(1);
		GLES20.glGenTextures(1, textureIntBuffer);
		this.textureId = textureIntBuffer.get(0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, this.textureOptions.minFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, this.textureOptions.magFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, this.textureOptions.wrapS);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, this.textureOptions.wrapT);
	}

	public FrameBufferTexture createDefault(Size size) {
		FrameBufferTexture.TextureOptions options = new FrameBufferTexture.TextureOptions();
		options.minFilter = GLES20.GL_LINEAR;
		options.magFilter = GLES20.GL_LINEAR;
		options.wrapS = GLES20.GL_CLAMP_TO_EDGE;
		options.wrapT = GLES20.GL_CLAMP_TO_EDGE;
		options.internalFormat = GLES20.GL_RGBA;
		options.format = GLES20.GL_RGBA;
		options.type = GLES20.GL_UNSIGNED_BYTE;
		return this.initialize(size, options, false);
	}

	/**
	 * Wraps an existing texture id without creating GL objects. It is locked, so retain and
	 * release never send it to the pool, and framebufferId keeps its initial value.
	 */
	public FrameBufferTexture initForCache(Size size, int textureId) {
		FrameBufferTexture.TextureOptions options = new FrameBufferTexture.TextureOptions();
		options.minFilter = GLES20.GL_LINEAR;
		options.magFilter = GLES20.GL_LINEAR;
		options.wrapS = GLES20.GL_CLAMP_TO_EDGE;
		options.wrapT = GLES20.GL_CLAMP_TO_EDGE;
		options.internalFormat = GLES20.GL_RGBA;
		options.format = GLES20.GL_RGBA;
		options.type = GLES20.GL_UNSIGNED_BYTE;
		this.textureOptions = options;
		this.size = size;
		this.refCount = 0;
		this.locked = true;
		this.textureId = textureId;
		return this;
	}

	/**
	 * refCount starts at 0 here; a cache fetch then retains it to 1.
	 */
	public FrameBufferTexture initialize(Size size, FrameBufferTexture.TextureOptions options, boolean async) {
		this.textureOptions = options;
		this.size = size;
		this.refCount = 0;
		this.locked = false;
		this.async = async;
		if(async) {
			// texture only, without a framebuffer object
			FilterPipeline.queueOnDefaultContext(new Runnable() {
				public void run() {
					SettingsProvider.makeCurrent();
					FrameBufferTexture.generateTexture(FrameBufferTexture.this);
					// An id of 0 tells destroyResources that there is no framebuffer object to
					// delete.
					FrameBufferTexture.setFramebufferId(FrameBufferTexture.this , 0);
				}
			});
		} else {
			this.createFramebuffer();
		}

		return this;
	}

	public void onAcquire() {
	}

	public void onRecycle() {
	}

	public void retain() {
		if(!this.locked) {
			++this.refCount;
		}

	}

	/**
	 * When the count falls below 1, the texture returns to the shared cache instead of being
	 * deleted, so its GL objects stay alive for reuse.
	 */
	public void release() {
		if(!this.locked) {
			--this.refCount;
			if(this.refCount < 1) {
				SettingsProvider.getFrameBufferCache().returnTexture(this);
			}
		}

	}

	public static void generateTexture(FrameBufferTexture texture) {
		texture.createTexture();
	}

	public static int framebufferIdOf(FrameBufferTexture texture) {
		return texture.framebufferId;
	}

	public static int setFramebufferId(FrameBufferTexture texture, int framebufferId) {
		return texture.framebufferId = framebufferId;
	}

	public static int textureIdOf(FrameBufferTexture texture) {
		return texture.textureId;
	}

	public static FrameBufferTexture.TextureOptions optionsOf(FrameBufferTexture texture) {
		return texture.textureOptions;
	}

	public static Size sizeOf(FrameBufferTexture texture) {
		return texture.size;
	}

	public static class TextureOptions {
		public int minFilter;
		public int magFilter;
		public int wrapS;
		public int wrapT;
		public int internalFormat;
		public int format;
		public int type;
	}

	/**
	 * GL deletion is queued onto the GL thread, because the finalizer thread has no context of its
	 * own.
	 */
	@Override
	public void finalize() {
		this.destroyResources();
	}

	public void resetRefCount() {
		this.refCount = 0;
	}

	/**
	 * Deletes the framebuffer before the texture and zeroes its id, so a later call does not
	 * delete it again.
	 */
	public final void destroyResources() {
		FilterPipeline.queueOnDefaultContext(new Runnable() {
			public void run() {
				SettingsProvider.makeCurrent();
				if(FrameBufferTexture.framebufferIdOf(FrameBufferTexture.this) != 0) {
					GLES20.glDeleteFramebuffers(1, IntBuffer.wrap(new int[]{FrameBufferTexture.framebufferIdOf(FrameBufferTexture.this)}));
					FrameBufferTexture.setFramebufferId(FrameBufferTexture.this, 0);
				}

				GLES20.glDeleteTextures(1, IntBuffer.wrap(new int[]{FrameBufferTexture.textureIdOf(FrameBufferTexture.this)}));
			}
		});
	}

	public void lock() {
		this.locked = true;
	}

	public void unlock() {
		this.locked = false;
	}

	/**
	 * The framebuffer is bound before the texture is attached, because glFramebufferTexture2D acts
	 * on the currently bound framebuffer.
	 */
	public final void createFramebuffer() {
		FilterPipeline.queueOnDefaultContext(new Runnable() {
			public void run() {
				SettingsProvider.makeCurrent();
				IntBuffer framebufferIdIntBuffer = IntBuffer.allocate(1);
				GLES20.glGenFramebuffers(1, framebufferIdIntBuffer);
				FrameBufferTexture.setFramebufferId(FrameBufferTexture.this, framebufferIdIntBuffer.get(0));
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FrameBufferTexture.framebufferIdOf(FrameBufferTexture.this));
				FrameBufferTexture.generateTexture(FrameBufferTexture.this);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, FrameBufferTexture.textureIdOf(FrameBufferTexture.this));
				// Passing null allocates width x height storage in the given format without
				// uploading pixels.
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, FrameBufferTexture.optionsOf(FrameBufferTexture.this).internalFormat, FrameBufferTexture.sizeOf(FrameBufferTexture.this).width, FrameBufferTexture.sizeOf(FrameBufferTexture.this).height, 0, FrameBufferTexture.optionsOf(FrameBufferTexture.this).format, FrameBufferTexture.optionsOf(FrameBufferTexture.this).type, null);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, FrameBufferTexture.textureIdOf(FrameBufferTexture.this), 0);
				// Unbinds only the texture; the framebuffer object stays bound after creation.
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			}
		});
	}

	public Size getSize() {
		return this.size;
	}

	public int getTextureId() {
		return this.textureId;
	}

	public FrameBufferTexture.TextureOptions getTextureOptions() {
		return this.textureOptions;
	}

	public boolean isAsync() {
		return this.async;
	}
}
