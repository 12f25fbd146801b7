/*
 * Empty presenter with null model and view; only subclasses or this package can create it.
 */
package app.presenter.impl;

import basemvp.BasePresenter2;

public class NullViewPresenter extends BasePresenter2<Object, Object> {
    protected NullViewPresenter() {
        super(null, null);
    }
}
