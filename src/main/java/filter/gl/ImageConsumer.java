/*
 * Contract for a stage that receives a pipeline's framebuffer, input size and rotation per input
 * index, and is told when a frame is ready.
 */
package filter.gl;

import measure.Size;

import com.superd.gpuimage.GPUImageRotationMode;

public interface ImageConsumer {
    boolean isEnabled();
    int getTargetCount();
	void destroy();
	boolean isReady();
	public void setRotation(GPUImageRotationMode rotation, int textureIndex);
	public Size getOutputSize();
	public boolean hasNewFrame();
	public void setInputSize(Size size, int textureIndex);
	public void setInputFramebuffer(FrameBufferTexture newInputFramebuffer, int textureIndex);
	public void deliverFrame(long timeStamp, int textureIndex);
	public void setCurrentlyReceivingMonochromeInput(boolean isMono);
}
