/*
 * Holds a source's downstream consumers and the framebuffer it hands them, plus static helpers
 * that route work onto the GL looper thread. Targets and their input locations live in two
 * parallel lists, and within this class both are changed only inside actions queued on the default
 * context. That keeps a consumer's index in targets equal to the index of its location. Adding a
 * target attaches the current framebuffer to it; removing one resets its size and rotation first.
 * The bitmap, size and frame hooks here have empty bodies or return null or false.
 */
package filter.gl;

import android.graphics.Bitmap;

import app.util3.LooperThread;
import measure.Size;

import com.superd.gpuimage.GPUImageRotationMode;
import com.superd.gpuimage.android.AndroidImageOrientation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterPipeline {
    public Size inputSize;
    public Size cachedOutputSize;
    public FrameBufferTexture currentFramebuffer;
    /**
     * Parallel to targetLocations: entry i of one belongs with entry i of the other, and
     * reattachTargets and removeAllTargets index both lists with the same i.
     */
    public List<ImageConsumer> targets;
    public List<Integer> targetLocations;
    public boolean processing;
    public boolean isDisposed;
    public ImageConsumer primaryTarget;
    public Size pendingSize;
    public boolean needsUpdate;
    public boolean readyForOutput;
    public boolean isStarted;
    public boolean enabled;
    public FrameBufferTexture.TextureOptions defaultOptions;

    public FilterPipeline() {
        this.inputSize = null;
        this.cachedOutputSize = null;
        this.currentFramebuffer = null;
        this.targets = null;
        this.targetLocations = null;
        this.pendingSize = null;
        this.needsUpdate = false;
        this.readyForOutput = false;
        this.processing = false;
        this.isStarted = false;
        this.isDisposed = false;
        this.primaryTarget = null;
        this.enabled = false;
        this.defaultOptions = null;
        this.targets = new ArrayList();
        this.targetLocations = new ArrayList();
    }

    /**
     * Runs inline when already on the provider's looper, otherwise posts the action.
     * queueOnContext is the counterpart that goes through runOnThreadAndWait.
     */
    public static void runOnContext(SettingsProvider provider, Runnable action) {
        LooperThread targetThread = provider.getLooper();
        if(LooperThread.isOnThread(targetThread)) {
            action.run();
        } else {
            targetThread.post(action);
        }

    }

    public static void runOnDefaultContext(Runnable action) {
        runOnContext(SettingsProvider.getInstance(), action);
    }

    public static void runOnMainThread(Runnable action) {
        if(LooperThread.isMainThread()) {
            action.run();
        } else {
            LooperThread.getMainInstance().runOnThreadAndWait(action);
        }

    }

    /**
     * Callers that read results right after this call, such as fetchTexture and captureBitmap,
     * rely on runOnThreadAndWait having run the action before it returns.
     */
    public static void queueOnContext(SettingsProvider provider, Runnable action) {
        LooperThread targetThread = provider.getLooper();
        if(LooperThread.isOnThread(targetThread)) {
            action.run();
        } else {
            targetThread.runOnThreadAndWait(action);
        }

    }

    public static void queueOnDefaultContext(Runnable action) {
        queueOnContext(SettingsProvider.getInstance(), action);
    }

    public static boolean isReadyForOutput(FilterPipeline pipeline) {
        return pipeline.readyForOutput;
    }

    public static boolean setReadyForOutput(FilterPipeline pipeline, boolean ready) {
        pipeline.readyForOutput = ready;
        return ready;
    }

    /**
     * The search compares by identity; if the target is not in the list, the index ends at size()
     * and nothing happens.
     */
    public void removeTarget(final ImageConsumer target) {
        int index;
        for(index = 0; index < this.targets.size() && target != this.targets.get(index); ++index) {
            ;
        }

        if(index != this.targets.size()) {
            // The index is captured now but used later inside the queued action, so it assumes the
            // lists are unchanged in between.
            final int removeIndex = index;
            if(this.primaryTarget == target) {
                this.primaryTarget = null;
            }

            this.cachedOutputSize = null;
            final int location = this.targetLocations.get(index).intValue();
            queueOnDefaultContext(new Runnable() {
                public void run() {
                    target.setInputSize((Size)null, location);
                    target.setRotation(GPUImageRotationMode.kGPUImageNoRotation, location);
                    FilterPipeline.this.targetLocations.remove(removeIndex);
                    FilterPipeline.this.targets.remove(target);
                    // Unlike removeAllTargets, this path also calls destroy on the removed
                    // consumer.
                    target.destroy();
                }
            });
        }
    }

    /**
     * Passes whatever framebuffer is current, which may be null before a frame has been produced.
     */
    public void attachTarget(ImageConsumer target, int location) {
        target.setInputFramebuffer(this.getCurrentFramebuffer(), location);
    }

    /**
     * The consumer's own getTargetCount supplies the location. A GLImageFilter reports 0 and
     * isReady false, so it is added at location 0 and never becomes primary.
     */
    public void addTarget(ImageConsumer target) {
        int location = target.getTargetCount();
        this.addTargetAt(target, location);
        if(target.isReady()) {
            this.primaryTarget = target;
        }

    }

    public void addTargetAt(final ImageConsumer consumer, final int location) {
        Iterator iterator = this.targets.iterator();

        // A consumer already present, compared by identity, is ignored, so duplicates never enter
        // the parallel lists.
        while(iterator.hasNext()) {
            ImageConsumer existing = (ImageConsumer)iterator.next();
            if(existing == consumer) {
                return;
            }
        }

        this.cachedOutputSize = null;
        queueOnDefaultContext(new Runnable() {
            public void run() {
                FilterPipeline.this.attachTarget(consumer, location);
                FilterPipeline.this.targets.add(consumer);
                FilterPipeline.this.targetLocations.add(Integer.valueOf(location));
                // readyForOutput can only stay true if the new consumer is enabled. A consumer
                // whose isEnabled returns false, such as GLImageFilter, clears it.
                boolean readyForOutput = FilterPipeline.this.readyForOutput && consumer.isEnabled();
                FilterPipeline.this.readyForOutput = readyForOutput;
            }
        });
    }

    /**
     * Runs on the caller's thread without queuing, re-sending the current framebuffer to every
     * target at its stored location.
     */
    public void reattachTargets() {
        for(int i = 0; i < this.targets.size(); ++i) {
            ImageConsumer target = this.targets.get(i);
            int location = this.targetLocations.get(i).intValue();
            this.attachTarget(target, location);
        }

    }

    public void removeAllTargets() {
        this.cachedOutputSize = null;
        queueOnDefaultContext(new Runnable() {
            public void run() {
                for(int i = 0; i < FilterPipeline.this.targets.size(); ++i) {
                    ImageConsumer target = FilterPipeline.this.targets.get(i);
                    int location = FilterPipeline.this.targetLocations.get(i).intValue();
                    target.setInputSize((Size)null, location);
                    target.setRotation(GPUImageRotationMode.kGPUImageNoRotation, location);
                }

                FilterPipeline.this.targets.clear();
                FilterPipeline.this.targetLocations.clear();
                // With no targets left, the pipeline is marked ready for output again.
                FilterPipeline.this.readyForOutput = true;
            }
        });
    }

    public void clearCurrentFramebuffer() {
        this.currentFramebuffer = null;
    }

    public void setPrimaryTarget(ImageConsumer newPrimaryTarget) {
        this.primaryTarget = newPrimaryTarget;
    }

    public FrameBufferTexture getCurrentFramebuffer() {
        return this.currentFramebuffer;
    }

    public List<ImageConsumer> getTargets() {
        return this.targets;
    }

    /**
     * Empty hook for subclasses; the base class reacts to nothing.
     */
    public void onInputSizeChanged(Size newSize) {
    }

    public void onOutputSizeChanged(Size newSize) {
    }

    public boolean hasPendingFrame() {
        return false;
    }

    public void onFinish() {
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        return null;
    }

    public Bitmap getOutputBitmap() {
        return null;
    }

    public Bitmap getOrientedBitmap(AndroidImageOrientation orientation) {
        return null;
    }

    public Bitmap applyBitmap(Bitmap bitmap) {
        return null;
    }

    public Bitmap getCurrentBitmap() {
        return null;
    }

    public static void logMessage(String message) {
    }
}
