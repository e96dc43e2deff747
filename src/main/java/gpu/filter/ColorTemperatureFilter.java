// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the colour-temperature filter; keeps its saturation and warmth and draws its input unchanged.
package gpu.filter;

public class ColorTemperatureFilter extends BaseFilter {
    public float saturation;
    public float warmth;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    @Override
    public ColorTemperatureFilter init() {
        super.init();
        return this;
    }
}
