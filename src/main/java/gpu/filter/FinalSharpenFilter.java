// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the last sharpening pass; draws its input unchanged.
package gpu.filter;

public class FinalSharpenFilter extends BaseFilter {

    @Override
    public FinalSharpenFilter init() {
        super.init();
        return this;
    }
}
