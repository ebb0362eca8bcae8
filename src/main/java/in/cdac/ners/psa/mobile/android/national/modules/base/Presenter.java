/*
 * Generic contract for a presenter that receives its view after construction.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

public interface Presenter<T extends BaseView> {

    void setView(T view);
}
