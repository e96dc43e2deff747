/*
 * Texture filter that returns vertically flipped texture coordinates, fetched once from
 * TexTransformUtil, on every getTexCoords call, so each frame drawn through it is flipped.
 */
package org.webrtc.GPUImage;

import java.nio.FloatBuffer;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

/**
 * 垂直反转
 */


public class ImgYFlipFilter extends ImgTexFilter {
	private FloatBuffer mTexCoordsBuf;

	public ImgYFlipFilter(GLRender render) {
		super(render);
		mTexCoordsBuf = TexTransformUtil.getVFlipTexCoordsBuf();
	}

	@Override
	protected FloatBuffer getTexCoords() {
		return mTexCoordsBuf;
	}
}
