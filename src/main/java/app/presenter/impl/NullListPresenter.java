/*
 * Empty presenter with a null model and view, creatable only by subclasses or this package.
 */
package app.presenter.impl;

import basemvp.BasePresenter2;

public class NullListPresenter extends BasePresenter2<Object, Object> {
    protected NullListPresenter() {
        super(null, null);
    }
}
