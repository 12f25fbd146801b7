/*
 * Base presenter holding a model, a view and a lazily made CompositeDisposable. Subclasses
 * subscribe with BaseObserver, which adds each subscription to the composite. onDestroy disposes
 * them all, destroys the model when it is also a BasePresenter3, then drops both references. After
 * onDestroy, getView and getModel return null, so check isViewAttached before touching the view.
 */
package basemvp;

import android.content.Context;

import com.velvelix.mvpart.BaseApp;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base holding a model and a view; the view is let go in onDestroy.
 */
public class BasePresenter2<M, V> implements BasePresenter3 {
    private M model;
    private V view;
    private CompositeDisposable compositeDisposable;
    protected final String tag = getClass().getSimpleName();

    public BasePresenter2(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }

    public boolean isModelAttached() {
        return model != null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public CompositeDisposable getCompositeDisposable() {
        // Built on first use, and built again if asked for after onDestroy cleared it.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    public Context getContext() {
        return BaseApp.getInstance();
    }

    /** Ends one subscription and drops it from the composite. */
    public void dispose(Disposable d) {
        // CompositeDisposable.remove also disposes the item, so this ends the subscription. Null
        // is ignored.
        if (d != null) getCompositeDisposable().remove(d);
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null) {
            // Cancels every subscription added through BaseObserver so that no result reaches a
            // destroyed view. A disposed composite accepts no more items, so it is then set to
            // null.
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        if (model instanceof BasePresenter3) {
            ((BasePresenter3) model).onDestroy();
        }
        model = null;
        view = null;
    }

    /**
     * Observer whose subscription ends with the presenter.
     */
    public abstract class BaseObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
            // Added as soon as the stream subscribes, so onDestroy can cancel it mid-flight.
            getCompositeDisposable().add(d);
        }

        /**
         * Errors are dropped unless a subclass overrides onError.
         */
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
}
