/*
 * A fragment-shader filter with three input textures. It blends the first texture toward the third
 * only on pixels whose second-texture red channel is below 0.2 and whose third-texture colour
 * passes a fixed range test. It then lifts every channel with a log curve. init sets the shader,
 * queues the lookup of the smoothDegree uniform on the default GL context and applies a default
 * degree of 0.5.
 */
package gpu.filter;

import filter.gl.FilterPipeline;
import filter.gl.SettingsProvider;

public class BilateralSkinFilter extends ShaderFilter {
    /**
     * The blend expands to origin*(1-d) + bilateral*d, so d = 0 keeps the third texture and d =
     * 0.5 averages the two. The curve log(1+0.2x)/log(1.2) keeps 0 and 1 fixed and maps 0.5 to
     * about 0.523.
     */
    public static final String FRAGMENT_SHADER = "\n" +

            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform mediump float smoothDegree;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 bilateral = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec4 canny = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    highp vec4 origin = texture2D(inputImageTexture3,textureCoordinate3);\n" +
            "    highp vec4 smooth;\n" +
            "    lowp float r = origin.r;\n" +
            "    lowp float g = origin.g;\n" +
            "    lowp float b = origin.b;\n" +
            "    if (canny.r < 0.2 && r > 0.3725 && g > 0.1568 && b > 0.0784 && r > b && (max(max(r, g), b)\n" +
            "- min(min(r, g), b)) > 0.0588 && abs(r-g) > 0.0588) {\n" +

            "" +
            "smooth = (1.0 - smoothDegree) * (origin - bilateral) + bilateral;\n" +

            "    }\n" +
            "    else {\n" +
            "        smooth = origin;\n" +
            "    }\n" +
            "    smooth.r = log(1.0 + 0.2 * smooth.r)/log(1.2);\n" +
            "    smooth.g = log(1.0 + 0.2 * smooth.g)/log(1.2);\n" +
            "    smooth.b = log(1.0 + 0.2 * smooth.b)/log(1.2);\n" +
            "    gl_FragColor = smooth;\n" +
            "}\n";
    /**
     * Filled asynchronously by the Runnable queued in init; until that runs it holds the int
     * default of 0.
     */
    public int smoothDegreeLocation;
    public float smoothDegree;

    @Override
    public BilateralSkinFilter init() {
        super.setFragmentShader(FRAGMENT_SHADER);
        FilterPipeline.queueOnDefaultContext(new Runnable() {
            @Override
            public void run() {
                SettingsProvider.makeCurrent();
                smoothDegreeLocation = program.getUniformLocation("smoothDegree");
            }
        });

        // This runs on the caller's thread right after queuing, so it passes whatever
        // smoothDegreeLocation holds at that moment.
        setSmoothDegree(0.5f);
        return this;
    }

    public void setSmoothDegree(float smoothDegree) {
        this.smoothDegree = smoothDegree;
        setFloatUniform(smoothDegreeLocation, this.smoothDegree, getProgram());
    }
}
