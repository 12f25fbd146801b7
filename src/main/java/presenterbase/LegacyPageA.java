/*
 * Presenter that passes null for both BasePresenter2 constructor arguments; its constructor is
 * protected.
 */
package presenterbase;

import basemvp.BasePresenter2;

public class LegacyPageA extends BasePresenter2<Object, Object> {

    protected LegacyPageA(){
        super(null, null);
    }
}
