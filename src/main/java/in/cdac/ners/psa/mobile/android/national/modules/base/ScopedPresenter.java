/*
 * Lifecycle hooks a screen can call on its presenter; BasePresenter supplies empty defaults for
 * all five.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

public interface ScopedPresenter {

    void back();

    void start();

    void activate();

    void deactivate();

    void destroy();
}
