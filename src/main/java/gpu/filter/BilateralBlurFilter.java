// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the smoothing blur; keeps its level and brightness and draws its input unchanged.
package gpu.filter;

public class BilateralBlurFilter extends BaseFilter {
    public float blurLevel;
    public float brightness;

    public void setBlurLevel(float blurLevel) {
        this.blurLevel = blurLevel;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public BilateralBlurFilter init() {
        super.init();
        return this;
    }
}
