// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the tone-curve filter; keeps its level and draws its input unchanged.
package gpu.filter;

public class ToneFilter extends BaseFilter {
    public float level;

    public void setLevel(float level) {
        this.level = level;
    }

    @Override
    public ToneFilter init() {
        super.init();
        return this;
    }
}
