varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform highp float pixel[60];
uniform highp float pixelWidthFactor[60];
uniform highp float pixelHeightFactor[60];
uniform highp float pixelPosX[60];
uniform highp float pixelPosY[60];

void main()
{
    highp vec2 uv = textureCoordinate2;
    for (int i = 0; i < 60; i++) {
        if (pixel[i] > 0.0
                && abs(uv.x - pixelPosX[i]) <= pixelWidthFactor[i] * 0.5
                && abs(uv.y - pixelPosY[i]) <= pixelHeightFactor[i] * 0.5) {
            uv = (floor(uv / pixel[i]) + 0.5) * pixel[i];
        }
    }
    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);
    lowp vec4 over = texture2D(inputImageTexture2, uv);
    gl_FragColor = mix(base, over, over.a);
}
