// Stand-in for the GPUImage filter engine's coordinate tables (outside code that no registry serves): the full-screen
// quad a filter draws, as a triangle strip, and the texture coordinates that map the whole input onto it.
package util;

public class TextureCoords {
    public static final float[] CUBE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f};

    public static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f};
}
