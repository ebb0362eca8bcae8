/*
 * Holds its view through a weak reference, so a presenter that outlives its screen does not keep
 * that screen in memory. getView returns null once the view has been collected, so callers must
 * check the result. The lifecycle hooks are empty defaults for subclasses to override.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<View extends BaseView> implements ScopedPresenter {

    private WeakReference<View> viewReference;

    public BasePresenter(View view) {
        this.viewReference = new WeakReference<>(view);
    }

    public View getView() {
        return viewReference.get();
    }

    @Override
    public void back() {

    }

    @Override
    public void start() {

    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void destroy() {

    }

}
