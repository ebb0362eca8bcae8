/*
 * Pairs a Presenter that updates a signal's RescuerAllocationStatus with a View that supplies a
 * Context, shows and hides progress, and receives either a failure message or a success callback.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.contracts;

import android.content.Context;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseView;
import in.cdac.ners.psa.mobile.android.national.modules.base.ScopedPresenter;

public interface ShoutAlertContract {
    interface Presenter extends ScopedPresenter {  void updateSignalStatus(RescuerAllocationStatus status); }
    interface View extends BaseView {
        Context getAppContext();
        void showProgress();
        void hideProgress();
        void onFailed(String message);
        void onSuccessfullyUpdated();
    }
}
