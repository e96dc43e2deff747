/*
 * Chains edge detection, bilateral blur, contrast sharpening, colour temperature and a final
 * sharpen in a straight line. The edge filter is the only entry and the final sharpen is the
 * output. Each setter forwards its value to the child that owns it, so the setters must be called
 * only after init has created the children. init applies blur 2.0, brightness 1.0, warmth 0.40 and
 * saturation 0.1.
 */
package gpu.filter;

public class SmoothFilterGroup extends FilterGroupBase {
    public CannyEdgeFilter cannyEdgeFilter;
    public float mBlurLevel;
    public float mSharpness;
    public BilateralBlurFilter bilateralBlurFilter;
    public ContrastSharpenFilter contrastSharpenFilter;
    public ColorTemperatureFilter colorTemperatureFilter;
    public FinalSharpenFilter finalSharpenFilter;
    public float mSaturation;
    public float mBrightness;
    public float mContrast;
    public float mWarmth;

    @Override
    public SmoothFilterGroup init() {
        super.init();

        cannyEdgeFilter = new CannyEdgeFilter().init();
        addFilter(cannyEdgeFilter);

        bilateralBlurFilter = new BilateralBlurFilter().init();
        addFilter(bilateralBlurFilter);

        contrastSharpenFilter = new ContrastSharpenFilter().init();
        addFilter(contrastSharpenFilter);

        colorTemperatureFilter = new ColorTemperatureFilter().init();
        addFilter(colorTemperatureFilter);

        finalSharpenFilter = new FinalSharpenFilter().init();
        addFilter(finalSharpenFilter);

        // Each filter targets only the next one, so this order is the processing order.
        cannyEdgeFilter.addTarget(bilateralBlurFilter);
        bilateralBlurFilter.addTarget(contrastSharpenFilter);
        contrastSharpenFilter.addTarget(colorTemperatureFilter);
        colorTemperatureFilter.addTarget(finalSharpenFilter);

        filters.add(cannyEdgeFilter);
        lastFilter = finalSharpenFilter;

        setBlurLevel(2.0f);
        setBrightness(1.0f);

        setWarmth(0.40f);
        setSaturation(0.1f);

        return this;
    }

    /**
     * Blur level and brightness both go to the bilateral blur filter.
     */
    public void setBlurLevel(float level) {
        bilateralBlurFilter.setBlurLevel(level);
    }

    public void setBrightness(float value) {
        bilateralBlurFilter.setBrightness(value);
    }

    /**
     * Saturation and warmth both go to the colour temperature filter; contrast and sharpness go to
     * the contrast sharpen filter.
     */
    public void setSaturation(float value) {
        colorTemperatureFilter.setSaturation(value);
    }

    public void setContrast(float value) {
        contrastSharpenFilter.setContrast(value);
    }

    public void setSharpness(float level) {
        contrastSharpenFilter.setSharpness(level);
    }

    public void setWarmth(float level) {
        colorTemperatureFilter.setWarmth(level);
    }
}
