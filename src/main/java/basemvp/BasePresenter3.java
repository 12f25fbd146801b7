/*
 * Declares the single teardown call each screen's presenter must provide.
 */
package basemvp;

/**
 * What every screen's presenter offers its screen: a hook for when the screen goes away.
 */
public interface BasePresenter3 {
    void onDestroy();
}
