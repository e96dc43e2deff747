/*
 * Draws its input upside down by giving the base filter vertically flipped texture coordinates,
 * fetched once in the constructor.
 */
package app.camera2;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

import java.nio.FloatBuffer;

/**
 * 用于垂直翻转图像
 */
public class VFlipTexFilter extends ImgTexFilter {
    public FloatBuffer texCoords;

    public VFlipTexFilter(GLRender glRender) {
        super(glRender);
        texCoords = TexTransformUtil.getVFlipTexCoordsBuf();
    }

    @Override
    public FloatBuffer getTexCoords() {
        return texCoords;
    }
}
