/*
 * Generic load-lifecycle callback: start, success or failure, plus updates, progress and
 * cancellation notices, with onComplete deprecated.
 */
package callback;

/**
 * 统一回调：覆盖数据加载的常用生命周期与状态。
 */
public interface LoadCallback<T> {

    /** 开始加载*/
    void onStart();

    @Deprecated
    void onComplete();


    /** 加载成功*/
    void onSuccess(T data);

    /** 加载失败 */
    void onFailure(Object error);

    void onUpdate(T data);
    void onProgress(T path);

    void onCancel(Object msg);
}
