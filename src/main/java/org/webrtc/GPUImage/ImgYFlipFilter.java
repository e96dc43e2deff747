package org.webrtc.GPUImage;

import java.nio.FloatBuffer;

import org.evvitec.streamer.filter.imgtex.ImgTexFilter;
import org.evvitec.streamer.util.gles.GLRender;
import org.evvitec.streamer.util.gles.TexCoordsUtil;

/**
 * 垂直反转
 */


public class ImgYFlipFilter extends ImgTexFilter {
	private FloatBuffer mTexCoordsBuf;

	public ImgYFlipFilter(GLRender render) {
		super(render);
		mTexCoordsBuf = TexCoordsUtil.getVFlipTexCoordsBuf();
	}

	/**
	 * These coordinates are vertically flipped, so the output is mirrored top to bottom.
	 */
	@Override
	protected FloatBuffer getTexCoords() {
		return mTexCoordsBuf;
	}
}
