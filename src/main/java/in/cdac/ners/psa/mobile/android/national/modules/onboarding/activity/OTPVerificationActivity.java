/*
 * OTP step. onCreate shows the stored mobile number and wires verify and resend, and verify
 * compares the typed code with the configuration the application holds. A new user moves
 * on_boarding_state to REGISTRATION and opens RegisterActivity. A known user is fetched through
 * OTPVerificationPresenter, and onSuccess stores the record with DBUtils, marks ON_BOARDED and
 * opens home. A resend that succeeds replaces the held configuration, so only the newest OTP
 * matches.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import in.cdac.ners.psa.mobile.android.national.AppApplication;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.contracts.OTPVerificationContract;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.presenter.OTPVerificationPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

/**
 * OTP step: the typed OTP must match the stored configuration's; new users go on to registration,
 * known users are fetched and stored before home.
 */
public class OTPVerificationActivity extends BaseActivity implements OTPVerificationContract.View
{
    private OTPVerificationPresenter presenter;
    private EditText edtOtp;
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        initToolBar(false);
        presenter = new OTPVerificationPresenter(this);
        // PreferencesManager.getString gives "" when the key was never stored, so both the label
        // and the requests would then use an empty number.
        mobileNumber = PreferencesManager.getString(this, "mobile_number");
        ((TextView) findViewById(R.id.txt_mobile_number)).setText(getString(R.string.txt_otp_sent_to, mobileNumber));
        edtOtp = findViewById(R.id.edt_otp);
        findViewById(R.id.btn_verify).setOnClickListener(v -> verify());
        // The reply arrives in onOTPSentSuccess.
        findViewById(R.id.btn_resend_otp).setOnClickListener(v -> presenter.sendOTPVerification(mobileNumber));
    }

    private void verify()
    {
        UserConfiguration config = ((AppApplication) getApplication()).getUserConfiguration();
        // Exact string match after trimming the typed text, so "123456 " matches a stored value
        // whose text is 123456.
        if (!edtOtp.getText().toString().trim().equals(String.valueOf(config.getEncryptedOtp()))) {
            edtOtp.setError(getString(R.string.msg_wrong_otp));
            return;
        }
        if (config.isNewUser()) {
            PreferencesManager.set(this, "on_boarding_state", Constants.OnBoardState.REGISTRATION);
            startActivity(RegisterActivity.getIntent(this));
            finish();
        } else {
            // The result comes back through onSuccess or onError.
            presenter.getCitizenInfo(mobileNumber, null);
        }
    }

    public static Intent getIntent(Context context)
    {
        return new Intent(context, OTPVerificationActivity.class);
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
    public void onSuccess(CitizenInfo data) {
        // The record is stored and the state marked before home opens, so home starts with both in
        // place.
        DBUtils.insertCitizen(this, data);
        PreferencesManager.set(this, "on_boarding_state", Constants.OnBoardState.ON_BOARDED);
        startActivity(HomeActivity.getIntent(this, false));
        finish();
    }

    @Override
    public void onError(int code, String errorMessage) {
        // The error code is not shown; only the message reaches the snackbar.
        showSnackbar(errorMessage);
    }

    @Override
    public void onOTPSentSuccess(UserConfiguration data) {
        // The presenter hands back null when the reply does not decrypt.
        if (data == null) {
            showSnackbar(R.string.msg_no_new_otp);
            return;
        }
        ((AppApplication) getApplication()).saveUserConfig(data, mobileNumber);
        showSnackbar(R.string.msg_otp_sent);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
