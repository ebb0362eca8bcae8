/*
 * Sends a rescuer allocation status through UpdateSignalStatusInteractorImpl and reports the
 * outcome to the screen, showing progress until either callback arrives.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.presenter;

import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.UpdateSignalStatusInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.EmergencyAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.home.contracts.ShoutAlertContract;

public final class ShoutAlertPresenter extends BasePresenter<ShoutAlertContract.View> implements ShoutAlertContract.Presenter {


    public ShoutAlertPresenter(ShoutAlertContract.View view) {
        super(view);
    }

    @Override
    public void updateSignalStatus(RescuerAllocationStatus rescuerAllocationStatus) {
        // Assumes an attached view at call time; the callbacks check again because the view may be
        // gone by the time the reply comes.
        getView().showProgress();

        new UpdateSignalStatusInteractorImpl(new EmergencyAPIRepository(null)).updateSignalStatus(rescuerAllocationStatus, new InteractorCallback<String>() {
            @Override
            public void onSuccess(String result, int internalCode) {
                Log.e("###@#####", "result :" + result);
                // Progress is hidden before onSuccessfullyUpdated so the screen is not left busy.
                if (getView() != null) {
                    getView().hideProgress();
                    getView().onSuccessfullyUpdated();
                }
            }

            @Override
            public void onError(int error, String errorMessage, int internalCode) {
                if (getView() != null) {
                    getView().hideProgress();
                    // The interactor's error message is passed on as is; error and internalCode
                    // are not given to the view.
                    getView().onFailed(errorMessage);
                }
            }
        });
    }
}
