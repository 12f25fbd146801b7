/*
 * Presenter that gives BasePresenter2 a null model and null view, with protected construction.
 */
package app.presenter.impl;

import basemvp.BasePresenter2;

/**空的Presenter
 */
public class NullPresenter extends BasePresenter2<Object, Object> {
    protected NullPresenter() {
        super(null, null);
    }
}
