/*
 * Keeps a 4x4 color matrix in the column-major layout used by android.opengl.Matrix and composes
 * scale and saturation steps onto it. Each step pre-multiplies the current matrix and then hands
 * the result to the superclass through pushMatrix, so steps stack in call order. reset restores
 * the diagonal before new steps are composed.
 */
package filter.gl;

import android.opengl.Matrix;

import filter.MatrixFilter;

import java.nio.FloatBuffer;

public class ColorMatrixFilter extends MatrixFilter {
	public float[] matrix = new float[16];
	public float weightR;
	public float weightG;
	public float weightB;
	public ColorMatrixFilter() {
	}

	public void applyScale(float scaleVal) {
		FloatBuffer floatBuf = FloatBuffer.allocate(16);
		floatBuf.put(0.0F);
		floatBuf.put(0, scaleVal);
		floatBuf.put(5, scaleVal);
		floatBuf.put(10, scaleVal);
		floatBuf.put(15, 1.0F);
		float[] scaleMatrix = floatBuf.array();
		// Result is scaleMatrix times current. The current matrix is cloned because multiplyMM
		// must not write into an array it is also reading.
		Matrix.multiplyMM(this.matrix, 0, scaleMatrix, 0, this.matrix.clone(), 0);
		this.pushMatrix();
	}

	public void applySaturation(float saturation) {
		FloatBuffer floatBuf = FloatBuffer.allocate(16);
		float iSaturation = 1.0F - saturation;
		// The weights 0.3086 + 0.6094 + 0.082 sum to 1.0. With saturation 0 each output channel
		// becomes 0.3086R + 0.6094G + 0.082B (grey). With saturation 1, r, g and b are 0 and the
		// matrix is the identity.
		float r = 0.3086F * iSaturation;
		float g = 0.6094F * iSaturation;
		float b = 0.082F * iSaturation;
		floatBuf.put(0.0F);
		floatBuf.put(0, r + saturation);
		floatBuf.put(1, r);
		floatBuf.put(2, r);
		floatBuf.put(4, g);
		floatBuf.put(5, g + saturation);
		floatBuf.put(6, g);
		floatBuf.put(8, b);
		floatBuf.put(9, b);
		floatBuf.put(10, b + saturation);
		floatBuf.put(15, 1.0F);
		float[] satMatrix = floatBuf.array();
		Matrix.multiplyMM(this.matrix, 0, satMatrix, 0, this.matrix.clone(), 0);
		this.pushMatrix();
	}

	@Override
	public ColorMatrixFilter reset() {
		super.reset();
		this.loadIdentity();
		return this;
	}

	public void loadIdentity() {
		// wrap writes straight into this.matrix, so the diagonal is set in place; only indices 0,
		// 5, 10 and 15 are written.
		FloatBuffer floatBuf = FloatBuffer.wrap(this.matrix);
		floatBuf.put(0.0F);
		floatBuf.put(0, 1.0F);
		floatBuf.put(5, 1.0F);
		floatBuf.put(10, 1.0F);
		floatBuf.put(15, 1.0F);
		this.pushMatrix();
	}

	public void multiplyIdentity(float strength) {
		FloatBuffer floatBuf = FloatBuffer.allocate(16);
		floatBuf.put(0.0F);
		floatBuf.put(0, 1.0F);
		floatBuf.put(5, 1.0F);
		floatBuf.put(10, 1.0F);
		floatBuf.put(15, 1.0F);
		float[] identityMatrix = floatBuf.array();
		Matrix.multiplyMM(identityMatrix, 0, this.matrix, 0, this.matrix, 0);
		this.pushMatrix();
	}

	public void pushMatrix() {
		super.setMatrix(this.matrix);
	}
}
