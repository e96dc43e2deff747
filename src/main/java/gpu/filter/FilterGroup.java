/*
 * Builds a graph in which the tone filter, the smoothing group and the base filter all feed the
 * blend filter, and the blend filter's output goes into a vignette. The three feeders are the
 * group's entry filters and the vignette is its last filter. Defaults are tone level 4.0, vignette
 * intensity 1.2 and vignette radius 1.1.
 */
package gpu.filter;

public class FilterGroup extends FilterGroupBase {

    public ToneFilter mToneCurveFilter;
    public SmoothFilterGroup smoothFilterGroup;
    public BilateralSkinFilter bilateralSkinFilter;
    public BaseFilter baseFilter;
    public VignetteFilter vignetteFilter;

    @Override
    public FilterGroup init() {
        super.init();

        mToneCurveFilter = new ToneFilter().init();
        mToneCurveFilter.setLevel(4.0f);
        addFilter(mToneCurveFilter);

        smoothFilterGroup = new SmoothFilterGroup().init();
        addFilter(smoothFilterGroup);

        baseFilter = new BaseFilter().init();
        addFilter(baseFilter);

        bilateralSkinFilter = new BilateralSkinFilter().init();
        addFilter(bilateralSkinFilter);

        // The vignette is not passed to addFilter; it is reached only as the blend filter's target
        // and as lastFilter.
        vignetteFilter = new VignetteFilter().init();
        vignetteFilter.setIntensity(1.2f);
        vignetteFilter.setRadius(1.1f);

        mToneCurveFilter.addTarget(bilateralSkinFilter);
        smoothFilterGroup.addTarget(bilateralSkinFilter);
        baseFilter.addTarget(bilateralSkinFilter);
        bilateralSkinFilter.addTarget(vignetteFilter);

        filters.add(mToneCurveFilter);
        filters.add(smoothFilterGroup);
        filters.add(baseFilter);
        lastFilter = vignetteFilter;

        return this;
    }
}
