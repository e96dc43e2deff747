// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// a filter drawn by its own fragment shader, which may read up to three inputs.
package gpu.filter;

public class ShaderFilter extends BaseFilter {
}
