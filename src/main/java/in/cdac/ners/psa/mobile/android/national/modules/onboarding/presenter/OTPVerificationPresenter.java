/*
 * Runs the network calls of the OTP step for its view. sendOTPVerification makes a sign-in
 * request, decrypts the reply with Crypter and parses it into UserConfiguration; getCitizenInfo
 * fetches citizen details and parses them as plain JSON. Each call builds its own repository and
 * interactor, and each asynchronous callback checks getView() again, since it may be null by the
 * time the reply arrives, before hiding the loader and reporting success or error.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.GetCitizenInfoInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SignInInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers.Crypter;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.implementation.AuthenticationAPIRepository;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.contracts.OTPVerificationContract;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class OTPVerificationPresenter extends BasePresenter<OTPVerificationContract.View> implements OTPVerificationContract.Presenter {

    public OTPVerificationPresenter(OTPVerificationContract.View view) {
        super(view);
    }

    @Override
    public void sendOTPVerification(String citizenId) {
        if (getView() == null) {
            return;
        }
        getView().onShowLoading();
        // Built with false, whereas SigninPresenter passes true for the same sign-in call; the
        // reply handled here is decrypted before parsing, while the one there is parsed directly.
        AuthenticationAPIRepository authenticationAPIRepository = new AuthenticationAPIRepository(false);
        SignInInteractorImpl signInInteractor = new SignInInteractorImpl(authenticationAPIRepository);
        signInInteractor.signinUser(citizenId, new InteractorCallback<String>() {
            @Override
            public void onSuccess(String data, int statusCode) {
                // The reply is decrypted with a fixed key string before parsing; any of the five
                // checked crypto exceptions caught below is sent to this callback's own onError.
                try {String decrypted= Crypter.decrypt(data.toString(), "SECRET_KEY_PLACEHOLDER");
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // Gson fills UserConfiguration by field name; JSON fields with no matching
                    // field are ignored and missing ones keep their defaults.
                    UserConfiguration user = gson.fromJson(decrypted.toString(), UserConfiguration.class);
                    // The view check comes after decryption and parsing, so that work still runs
                    // when the view is gone and only the UI calls are skipped.
                    if (getView() == null) {
                        return;
                    }
                    getView().onHideLoading();
                    getView().onOTPSentSuccess(user);
                } catch (InvalidKeyException e) {
                    Log.e("######","e*"+e);
                    e.printStackTrace();
                    // onError here is the anonymous callback's own method, so a decryption failure
                    // reaches the view the same way as a network error, with the interactor's
                    // request id in the error-code slot.
                    onError(signInInteractor.getRequestId(), e.getMessage(), statusCode);
                } catch (IllegalBlockSizeException e) {
                    Log.e("######","e**"+e);
                    e.printStackTrace();
                    onError(signInInteractor.getRequestId(), e.getMessage(), statusCode);
                } catch (BadPaddingException e) {
                    Log.e("######","e***"+e);
                    e.printStackTrace();
                    onError(signInInteractor.getRequestId(), e.getMessage(), statusCode);
                } catch (NoSuchAlgorithmException e) {
                    Log.e("######","e****"+e);
                    e.printStackTrace();
                    onError(signInInteractor.getRequestId(), e.getMessage(), statusCode);
                } catch (NoSuchPaddingException e) {
                    Log.e("######","e*****"+e);
                    e.printStackTrace();
                    onError(signInInteractor.getRequestId(), e.getMessage(), statusCode);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, int statusCode) {
                if (getView() == null) {
                    return;
                }
                // The error is shown before the loader is hidden here, the reverse of the order
                // used in getCitizenInfo.
                getView().onError(errorCode, errorMessage);
                getView().onHideLoading();
            }
        });
    }

    @Override
    public void getCitizenInfo(String citizenId, String requestId) {
        getView().onShowLoading();
        AuthenticationAPIRepository authenticationAPIRepository = new AuthenticationAPIRepository(false);
        GetCitizenInfoInteractorImpl getCitizenInfoInteractor = new GetCitizenInfoInteractorImpl(authenticationAPIRepository);
        // Only citizenId is passed to the interactor, and the reply is parsed as plain JSON with
        // no decryption step.
        getCitizenInfoInteractor.getUserInfo(citizenId, new InteractorCallback<String>() {
            @Override
            public void onSuccess(String data, int statusCode) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // Calling toString on a String returns the same string, so Gson parses the raw
                // reply.
                CitizenInfo citizenInfo = gson.fromJson(data.toString(), CitizenInfo.class);
                if(getView()==null)
                    return;
                getView().onHideLoading();
                getView().onSuccess(citizenInfo);
            }

            @Override
            public void onError(int errorCode, String errorMessage, int statusCode) {
                if(getView()==null)
                    return;
                getView().onHideLoading();
                getView().onError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String emergencyContactListToFlatString(ArrayList<GuardianInfo> guardianInfoArrayList) {
        String flatString = "";
        // A null or empty list skips the loop and returns the empty string.
        if (guardianInfoArrayList != null && guardianInfoArrayList.size() > 0) {
            for (int i = 0; i < guardianInfoArrayList.size(); i++) {
                // Guardians (A, 111) and (B, 222) give "A,111;B,222;", with a semicolon after the
                // last entry too; commas or semicolons inside a name are not escaped, and a null
                // name becomes the text "null".
                flatString = flatString + guardianInfoArrayList.get(i).getName() + "," + guardianInfoArrayList.get(i).getPrimaryContactNo() + ";";
            }
        }
        return flatString;
    }
}
