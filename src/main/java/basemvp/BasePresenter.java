package basemvp;

/**
 * MVP 模式下 Presenter 的基类
 */
public abstract class BasePresenter implements BaseModel {

    /**
     * Runs onInit from the constructor, so subclass fields are not yet initialised when an
     * override runs.
     */
    public BasePresenter() {
        onInit();
    }

    public void onInit() {}

    /**
     * 销毁时回调，默认空实现
     */
    @Override
    public void onDestroy() {}
}
