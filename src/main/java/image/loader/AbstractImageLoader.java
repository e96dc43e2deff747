/*
 * Base for image loaders that joins the loading API with fluent option setters and builds shared
 * default options once, at construction.
 */
package image.loader;


/**
 * 图片加载库的公共父类。
 *
 */
public abstract class AbstractImageLoader implements ImageLoader2, ImageOptions<AbstractImageLoader> {

    public app.image.ImageOptions defaultOptions;

    public AbstractImageLoader() {
        defaultOptions = new app.image.ImageOptions.OptionsBuilder().build();
    }
}
