// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// a group of filters that works as one: frames and sizes go to its first filters, and its last filter feeds the
// group's targets.
package gpu.filter;

import app.util3.ImageSize;

import com.superd.gpuimage.GPUImageRotationMode;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupBase extends BaseFilter {
    /** the filters the group's input goes to */
    public List<BaseFilter> filters = new ArrayList<>();
    /** every filter of the group */
    public List<BaseFilter> members = new ArrayList<>();
    public BaseFilter lastFilter;

    @Override
    public FilterGroupBase init() {
        return this;
    }

    public void addFilter(BaseFilter filter) {
        if (!members.contains(filter)) {
            members.add(filter);
        }
    }

    @Override
    public void addTarget(Object target) {
        if (lastFilter != null) {
            lastFilter.addTarget(target);
        } else {
            super.addTarget(target);
        }
    }

    @Override
    public void setRotation(GPUImageRotationMode rotation, int textureIndex) {
        super.setRotation(rotation, textureIndex);
        for (BaseFilter filter : filters) {
            filter.setRotation(rotation, textureIndex);
        }
    }

    @Override
    public void onSizeChanged(ImageSize textureSize, int rotation) {
        inputSize = rotateSize(textureSize, rotation);
        for (BaseFilter filter : filters) {
            filter.onSizeChanged(textureSize, rotation);
        }
    }

    @Override
    public void drawFrame(long timestamp, int textureId) {
        for (BaseFilter filter : filters) {
            filter.drawFrame(timestamp, textureId);
        }
    }
}
