package jp;

import android.content.Context;
import android.opengl.GLES20;

import com.sohu.qianliyanlib.gles.Texture2dFilter;

/**
 * Draws an external (video) texture twisted about a centre: points within the radius turn by up
 * to the angle, the most at the centre. Centre and radius are fractions of the picture; the angle
 * is in radians. Setters may be called from any thread; the next frame uses the values.
 */
public class SwirlFilter extends Texture2dFilter {
    private static final String FRAGMENT_SHADER_SWIRL =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform vec2 uCenter;\n" +
            "uniform float uRadius;\n" +
            "uniform float uAngle;\n" +
            "void main() {\n" +
            "    vec2 offset = vTextureCoord - uCenter;\n" +
            "    float dist = length(offset);\n" +
            "    if (dist < uRadius) {\n" +
            "        float amount = (uRadius - dist) / uRadius;\n" +
            "        float theta = amount * amount * uAngle;\n" +
            "        float s = sin(theta);\n" +
            "        float c = cos(theta);\n" +
            "        offset = vec2(offset.x * c - offset.y * s, offset.x * s + offset.y * c);\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(sTexture, uCenter + offset);\n" +
            "}\n";

    private volatile float angle = 1.0f;
    private volatile float centerX = 0.5f;
    private volatile float centerY = 0.5f;
    private volatile float radius = 0.5f;

    public SwirlFilter(Context context, ProgramType programType) {
        super(context, programType, FRAGMENT_SHADER_SWIRL);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void setExtraUniforms(int program) {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uCenter"), centerX, centerY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uRadius"), radius);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAngle"), angle);
    }
}
