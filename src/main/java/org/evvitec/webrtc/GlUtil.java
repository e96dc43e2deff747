/*
 * Static OpenGL ES 2.0 helpers: an error check that turns a pending GL error into a
 * RuntimeException, a builder for direct native-order float buffers, and a texture generator that
 * ends with that check.
 */
package org.evvitec.webrtc;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
	
  private GlUtil() {}
  
  /**
   * glGetError reports one recorded error and clears it, so a call after a sequence of GL calls
   * throws with a single error code.
   */
  public static void checkNoGLES2Error(String msg) {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      throw new RuntimeException(msg + ": GLES20 error: " + error);
    }
  }

  public static FloatBuffer createFloatBuffer(float[] coords) {
  	
    // Allocates 4 bytes per float, so 8 coords give 32 bytes. The buffer is direct and in native
    // byte order, as GL vertex data expects.
    ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
    bb.order(ByteOrder.nativeOrder());
    FloatBuffer fb = bb.asFloatBuffer();
    fb.put(coords);
    // Rewinds after put so that readers start at the first coordinate.
    fb.position(0);
    return fb;
  }
  
  /**
   * Needs a current GL context on the calling thread and leaves the new texture bound to
   * textureTarget.
   */
  public static int generateTexture(int textureTarget) {
    final int[] textureArray = new int[1];
    GLES20.glGenTextures(1, textureArray, 0);
    final int textureId = textureArray[0];
    GLES20.glBindTexture(textureTarget, textureId);
    
    // Sets linear filtering and clamps both axes to the edge, so sampling outside 0..1 repeats the
    // border texels.
    GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    checkNoGLES2Error("generateTexture");
    return textureId;
  }
}
