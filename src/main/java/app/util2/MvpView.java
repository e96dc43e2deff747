package app.util2;

/**
 * mvp 视图接口
 */
public interface MvpView<T> {

    /**
     * 绑定 presenter
     */
    void setPresenter(T presenter);

}
