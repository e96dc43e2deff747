// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// the edge-detection filter; draws its input unchanged.
package gpu.filter;

public class CannyEdgeFilter extends BaseFilter {

    @Override
    public CannyEdgeFilter init() {
        super.init();
        return this;
    }
}
