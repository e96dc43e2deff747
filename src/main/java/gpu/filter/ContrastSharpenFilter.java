// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the contrast and sharpening filter; keeps its settings and draws its input unchanged.
package gpu.filter;

public class ContrastSharpenFilter extends BaseFilter {
    public float contrast;
    public float sharpness;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public ContrastSharpenFilter init() {
        super.init();
        return this;
    }
}
