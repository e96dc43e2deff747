// Stand-in for the GPUImage filter engine's colour-matrix filter (outside code that no registry serves): keeps the 4x4
// colour matrix; it draws its input unchanged.
package filter;

import filter.gl.GLImageFilter;

public class MatrixFilter extends GLImageFilter {
    public float[] colorMatrix = identity();

    private static float[] identity() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    public MatrixFilter reset() {
        colorMatrix = identity();
        return this;
    }

    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, colorMatrix, 0, 16);
    }
}
