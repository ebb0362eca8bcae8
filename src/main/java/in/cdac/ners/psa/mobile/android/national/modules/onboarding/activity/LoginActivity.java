/*
 * Sign-in screen. onCreate fills a state spinner and wires the button to signIn. signIn checks the
 * number, records the chosen state's code, port and name both in preferences through Utils and in
 * GlobalConfig's static fields, remembers the number and asks SigninPresenter to sign in. The
 * presenter answers through the view callbacks: loading shows and hides progress, and errors show
 * a snackbar. A sent OTP saves the configuration with the remembered number, moves
 * on_boarding_state to OTP_VERIFICATION and replaces this screen with OTPVerificationActivity.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import in.cdac.ners.psa.mobile.android.national.AppApplication;
import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.contracts.SigninContract;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.presenter.SigninPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.LocationConstants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

/**
 * Sign-in screen: a state and a mobile number are sent to SigninPresenter; success opens the OTP step.
 */
public class LoginActivity extends BaseActivity implements SigninContract.View
{
    private SigninPresenter presenter;
    private Spinner spinnerState;
    private EditText edtMobileNumber;
    /**
     * Kept from signIn because onOTPSentSuccess receives only the configuration, not the number it
     * was sent to.
     */
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolBar(false);
        presenter = new SigninPresenter(this);
        spinnerState = findViewById(R.id.spinner_state);
        edtMobileNumber = findViewById(R.id.edt_mobile_number);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        // LocationConstants documents indices 0 to 36.
        for (int i = 0; i <= 36; i++) {
            // Adapter position i holds state i, so the selected position read in signIn maps
            // straight back through getState: the sixth entry is position 5 and getState(5).
            adapter.add(LocationConstants.getState(i).getName());
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(adapter);
        findViewById(R.id.btn_sign_in).setOnClickListener(v -> signIn());
    }

    private void signIn()
    {
        String number = edtMobileNumber.getText().toString().trim();
        // Only emptiness is checked; after trim, a number made only of spaces counts as empty and
        // shows the error.
        if (number.isEmpty()) {
            edtMobileNumber.setError(getString(R.string.msg_enter_mobile_number));
            return;
        }
        LocationConstants.StateData state = LocationConstants.getState(spinnerState.getSelectedItemPosition());
        // All of these are set before signinUser, so anything reading GlobalConfig or these
        // preferences during the request sees the chosen state.
        Utils.setStateDomain(this, state.getCode());
        Utils.setStatePort(this, state.getPortNumber());
        Utils.setStateName(this, state.getName());
        GlobalConfig.STATE_DOMAIN = state.getCode();
        GlobalConfig.STATE_PORT = state.getPortNumber();
        mobileNumber = number;
        presenter.signinUser(number);
    }

    public static Intent getIntent(Context context)
    {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public void onShowLoading() {
        showProgress();
    }

    @Override
    public void onHideLoading() {
        hideProgress();
    }

    @Override
    public void response(UserConfiguration data) {
    }

    @Override
    public void onError(int code, String errorMessage) {
        showSnackbar(errorMessage);
    }

    @Override
    public void onOTPSentSuccess(UserConfiguration data) {
        ((AppApplication) getApplication()).saveUserConfig(data, mobileNumber);
        PreferencesManager.set(this, "on_boarding_state", Constants.OnBoardState.OTP_VERIFICATION);
        startActivity(OTPVerificationActivity.getIntent(this));
        // finish removes the login screen from the back stack, so Back from the OTP step does not
        // return here.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
