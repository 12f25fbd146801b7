package basemvp;

/**
 * MVP 模式下 Model 的基类
 */
public interface BaseModel extends BasePresenter3 {
}
