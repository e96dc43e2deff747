varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform highp float pixel[60];
uniform highp float pixelWidthFactor[60];
uniform highp float pixelHeightFactor[60];
uniform highp float pixelPosX[60];
uniform highp float pixelPosY[60];

void main()
{
    highp vec2 uv = textureCoordinate;
    for (int i = 0; i < 60; i++) {
        if (pixel[i] > 0.0
                && abs(uv.x - pixelPosX[i]) <= pixelWidthFactor[i] * 0.5
                && abs(uv.y - pixelPosY[i]) <= pixelHeightFactor[i] * 0.5) {
            uv = (floor(uv / pixel[i]) + 0.5) * pixel[i];
        }
    }
    gl_FragColor = texture2D(inputImageTexture, uv);
}
