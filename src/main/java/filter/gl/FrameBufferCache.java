/*
 * Pools FrameBufferTexture objects by size and texture options so that finished textures can be
 * handed out again instead of allocating new GL objects. textureCounts holds how many slots exist
 * per base key, and cachedTextures holds the textures themselves under the base key plus a slot
 * index. Textures are fetched with a reference already taken and come back through returnTexture
 * when their count drops. init must be called first, since both maps start as null.
 */
package filter.gl;

import android.opengl.GLES20;

import measure.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameBufferCache {
	public Map<String, FrameBufferTexture> cachedTextures = null;
	public Map<String, Integer> textureCounts = null;
	public List<FrameBufferTexture> activeTextures = null;

	/**
	 * Looks up and takes a pooled texture on the GL thread and waits for it, then calls retain so
	 * the caller starts holding one reference (refCount 1 for a fresh or returned texture).
	 */
	public FrameBufferTexture fetchTexture(final Size size, final FrameBufferTexture.TextureOptions options, final boolean async) {
		final ArrayList textures = new ArrayList();
		FilterPipeline.queueOnDefaultContext(new Runnable() {
			public void run() {
				String cacheKey = FrameBufferCache.this.createCacheKey(size, options, async);
				Integer count = FrameBufferCache.this.textureCounts.get(cacheKey);
				count = count != null?count:Integer.valueOf(0);
				FrameBufferTexture newTexture;
				if(count.intValue() < 1) {
					newTexture = (new FrameBufferTexture()).initialize(size, options, async);
				} else {
					// Scans slots from the highest down and takes the first one present. Trace
					// with count 3: slot 2 is found, idx drops to 1, and the count is stored as 2.
					// If no slot is found, idx ends at -1, the count becomes 0 and a new texture
					// is built.
					int idx = count.intValue() - 1;

					for(newTexture = null; newTexture == null && idx >= 0; --idx) {
						String cacheKey2 = cacheKey + idx;
						FrameBufferTexture cachedTexture = FrameBufferCache.this.cachedTextures.get(cacheKey2);
						if(cachedTexture != null) {
							FrameBufferCache.this.cachedTextures.remove(cacheKey2);
						}

						newTexture = cachedTexture;
					}

					FrameBufferCache.this.textureCounts.put(cacheKey, Integer.valueOf(idx + 1));
					if(newTexture == null) {
						newTexture = (new FrameBufferTexture()).initialize(size, options, async);
					}
				}

				textures.add(newTexture);
			}
		});
		// The list is read right after the queued call and so depends on the action having already
		// run.
		FrameBufferTexture texture = textures.size() > 0?(FrameBufferTexture)textures.get(0):null;
		texture.retain();
		return texture;
	}

	public FrameBufferTexture fetchDefaultTexture(Size size, boolean async) {
		FrameBufferTexture.TextureOptions options = new FrameBufferTexture.TextureOptions();
		options.minFilter = GLES20.GL_LINEAR;
		options.magFilter = GLES20.GL_LINEAR;
		options.wrapS = GLES20.GL_CLAMP_TO_EDGE;
		options.wrapT = GLES20.GL_CLAMP_TO_EDGE;
		options.internalFormat = GLES20.GL_RGBA;
		options.format = GLES20.GL_RGBA;
		options.type = GLES20.GL_UNSIGNED_BYTE;
		return this.fetchTexture(size, options, async);
	}

	/**
	 * For 640x480 with the default linear, clamp, RGBA and unsigned-byte options the key is
	 * "640x480-972997293307133071640864085121". Async textures get "-NOFB" appended so they never
	 * mix with framebuffer-backed ones.
	 */
	public final String createCacheKey(Size size, FrameBufferTexture.TextureOptions options, boolean async) {
		String cacheKey = "" + size.width + "x" + size.height + "-";
		cacheKey = cacheKey + options.minFilter;
		cacheKey = cacheKey + options.magFilter;
		cacheKey = cacheKey + options.wrapS;
		cacheKey = cacheKey + options.wrapT;
		cacheKey = cacheKey + options.internalFormat;
		cacheKey = cacheKey + options.format;
		cacheKey = cacheKey + options.type;
		if(async) {
			cacheKey = cacheKey + "-NOFB";
		}

		return cacheKey;
	}

	public FrameBufferCache init() {
		this.cachedTextures = new HashMap();
		this.textureCounts = new HashMap();
		this.activeTextures = new ArrayList();
		return this;
	}

	/**
	 * Resets refCount on the caller's thread, then files the texture under the next free slot
	 * index and raises the count. Example: with count 2 it is stored at key + "2" and the count
	 * becomes 3.
	 */
	public void returnTexture(final FrameBufferTexture texture) {
		texture.resetRefCount();
		FilterPipeline.runOnDefaultContext(new Runnable() {
			public void run() {
				Size size = texture.getSize();
				FrameBufferTexture.TextureOptions options = texture.getTextureOptions();
				String cacheKey = FrameBufferCache.this.createCacheKey(size, options, texture.isAsync());
				Integer count = FrameBufferCache.this.textureCounts.get(cacheKey);
				count = count != null?count:Integer.valueOf(0);
				String cacheKey2 = cacheKey + count;
				FrameBufferCache.this.cachedTextures.put(cacheKey2, texture);
				FrameBufferCache.this.textureCounts.put(cacheKey, Integer.valueOf(count.intValue() + 1));
			}
		});
	}

	public static String cacheKeyOf(FrameBufferCache cache, Size size, FrameBufferTexture.TextureOptions options, boolean async) {
		return cache.createCacheKey(size, options, async);
	}

	public static Map getTextureCounts(FrameBufferCache cache) {
		return cache.textureCounts;
	}

	public static Map getCachedTextures(FrameBufferCache cache) {
		return cache.cachedTextures;
	}

	public static List getActiveTextures(FrameBufferCache cache) {
		return cache.activeTextures;
	}

	public void addActiveTexture(final FrameBufferTexture texture) {
		FilterPipeline.runOnDefaultContext(new Runnable() {
			public void run() {
				FrameBufferCache.this.activeTextures.add(texture);
			}
		});
	}

	/**
	 * Only drops the pool's references; GL objects are deleted when a texture's destroyResources
	 * runs, which finalize calls.
	 */
	public void purge() {
		FilterPipeline.runOnDefaultContext(new Runnable() {
			public void run() {
				FrameBufferCache.this.cachedTextures.clear();
				FrameBufferCache.this.textureCounts.clear();
			}
		});
	}

	public void removeActiveTexture(final FrameBufferTexture texture) {
		FilterPipeline.runOnDefaultContext(new Runnable() {
			public void run() {
				FrameBufferCache.this.activeTextures.remove(texture);
			}
		});
	}
}
