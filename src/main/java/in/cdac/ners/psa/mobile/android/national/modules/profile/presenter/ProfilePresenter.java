/*
 * Connects the profile screen to account services and to local input checks. getCitizenInfo and
 * createAccount show the loading state and run a network interactor. In its callback they hide
 * loading and report the result, touching the view only when getView() is non-null. validateData
 * and numberOfEmergencyContacts work synchronously on the strings they are given; the latter reads
 * the same "name,number;name,number" format that EmergencyContactPresenter converts.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.GetCitizenInfoInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.RegisterUserInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.profile.contracts.ProfileContract;

public final class ProfilePresenter extends BasePresenter<ProfileContract.View> implements ProfileContract.Presenter {
    private static final String TAG = ProfilePresenter.class.getSimpleName();

    public ProfilePresenter(ProfileContract.View view) {
        super(view);
    }

    @Override
    public void getCitizenInfo(final String phoneNumber, final String token) {
        getView().onShowLoading();
        // A new repository is built for each call.
        final AuthenticationAPIRepository authenticationAPIRepository
                = new AuthenticationAPIRepository(false);
        new GetCitizenInfoInteractorImpl(authenticationAPIRepository).getUserInfo(phoneNumber,
                new InteractorCallback<String>() {
                    @Override
                    public void onSuccess(String responseData, int responseCode) {
                        Gson gson = new Gson();
                        // Parsed before the null-view check, so the work is done even when there
                        // is no view to show the result.
                        CitizenInfo citizenInfo = gson.fromJson(responseData,CitizenInfo.class);
                        if(getView()!=null){
                            getView().onHideLoading();
                            getView().onSuccess(citizenInfo);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, int statusCode) {
                        // Errors only hide the loading state, and the view gets no error message
                        // for this request.
                        if(getView() !=null){
                            getView().onHideLoading();
                        }
                    }
                });
    }

    @Override
    public void createAccount(final CitizenInfo citizenInfo, boolean isUpdate) {
        getView().onShowLoading();
        final AuthenticationAPIRepository authenticationAPIRepository
                = new AuthenticationAPIRepository(false);
        new RegisterUserInteractorImpl(authenticationAPIRepository).registerUser(citizenInfo,isUpdate,
                new InteractorCallback<String>() {
                    @Override
                    public void onSuccess(String responseData, int responseCode) {
                        if(getView() != null) {
                            getView().onHideLoading();
                            Log.i(TAG, "CitizenInfo"+citizenInfo);
                            // The view receives the CitizenInfo that was sent; responseData is not
                            // used.
                            getView().onAccountCreatedSuccess(citizenInfo);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, int statusCode) {
                        if(getView() != null){
                            getView().onHideLoading();
                            getView().onAccountCreateError(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void validateData(final String fullName, final String gender, final String dob) {
        // Every field is checked without stopping at the first gap, so each empty field shows its
        // own error at once, and onValidationSuccess fires only when all three are present.
        boolean isValidationSuccessful = true;
        if(TextUtils.isEmpty(fullName)){
            getView().fullNameError();
            isValidationSuccessful = false;
        }

        if(TextUtils.isEmpty(dob)) {
            getView().dateOfBirthError();
            isValidationSuccessful = false;
        }

        if(TextUtils.isEmpty(gender)) {
            getView().genderError();
            isValidationSuccessful = false;
            }
        if(isValidationSuccessful){
            getView().onValidationSuccess();
        }

    }

    @Override
    public int numberOfEmergencyContacts(String flatGuardianList) {
        int emergencyContactCount = 0;
        try{
            if(TextUtils.isEmpty(flatGuardianList) == false) {
                String[] dataArray = flatGuardianList.split(";");
                for (int i = 0; i< dataArray.length; i++) {
                    String[] perContactData = dataArray[i].split(",");
                    if(perContactData.length > 1) {
                        emergencyContactCount++;
                    }
                }
            }
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return emergencyContactCount;
    }
}
