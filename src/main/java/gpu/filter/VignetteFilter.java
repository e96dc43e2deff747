// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the vignette filter; keeps its strength and radius and draws its input unchanged.
package gpu.filter;

public class VignetteFilter extends BaseFilter {
    public float intensity;
    public float radius;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public VignetteFilter init() {
        super.init();
        return this;
    }
}
