/*
 * Shows an incoming rescue request for the signal id carried in the launching intent and lets this
 * user accept or reject it. onCreate reads the id, caches the citizen record and user
 * configuration, then restarts a cursor loader that queries the inbox provider for that signal,
 * and populateData fills the title, victim description and map link from the first row. Accept and
 * reject both build a status record, hand it to the presenter, and write the decision with a
 * timestamp into the local inbox row. Reject closes the screen at once, while accept waits for the
 * presenter's success callback; back presses are ignored.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import in.cdac.ners.psa.mobile.android.national.AppApplication;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.AppProvider;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.RescuerAllocationStatus;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request.UserConfiguration;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.contracts.ShoutAlertContract;
import in.cdac.ners.psa.mobile.android.national.modules.home.presenter.ShoutAlertPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Constants;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

public class ShoutAlertActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, ShoutAlertContract.View {

    /**
     * Intent extra key that getIntent writes and onCreate reads back.
     */
    private static final String SIGNAL_ID = "signal_id";
    private TextView txtTitle, txtDescription;
    private Button btnAccept, btnCancel, btnContactNo, btnMapUrl;
    private ShoutAlertContract.Presenter mPresenter;
    private CitizenInfo mCitizenInfo;
    private RescueInbox mRescueInbox;
    private UserConfiguration mUserConfiguration;
    /**
     * Stays -1 when the launching intent carried no id, and the inbox query then asks for signal
     * id -1.
     */
    private long mSignalId;

    /**
     * The new-task flag is needed when the caller's context is not an Activity.
     */
    public static Intent getIntent(Context mContext, long pSignalId) {
        Intent intent = new Intent(mContext, ShoutAlertActivity.class);
        intent.putExtra(SIGNAL_ID, pSignalId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shout_alert);
        mPresenter = new ShoutAlertPresenter(this);
        mSignalId = getIntent().getLongExtra(SIGNAL_ID, -1);
        initView();
        // Caches mCitizenInfo, whose mobile number both click branches read as the rescuer number.
        loadData();
        // restartLoader creates a fresh loader through onCreateLoader, so the query is built from
        // this instance's mSignalId.
        getSupportLoaderManager().restartLoader(102, null, this);
    }

    /**
     * With back disabled, the screen closes only through reject or a successful accept.
     */
    @Override
    public void onBackPressed() {
        // block back press
    }

    private void loadData() {
        mCitizenInfo = DBUtils.getCitizen(this);
        mUserConfiguration = ((AppApplication) getApplication()).getUserConfiguration();
    }

    private void initView() {
        txtTitle = findViewById(R.id.txt_title);
        txtDescription = findViewById(R.id.txt_description);
        btnContactNo = findViewById(R.id.btn_contact_no);
        btnMapUrl = findViewById(R.id.btn_map_url);
        btnAccept = findViewById(R.id.btn_accept);
        btnCancel = findViewById(R.id.btn_reject);
        btnCancel.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnMapUrl.setOnClickListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is concatenated into the selection with no arguments, e.g. signal 57 gives
        // rescue_inbox_signal_id=57.
        String selection = "rescue_inbox_signal_id=" + mSignalId;
        return new CursorLoader(this, AppProvider.URI_INBOX, null,
                selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        populateData(data);
    }

    /**
     * Only the first row is used; an empty cursor or a failed conversion leaves the layout's own
     * texts in place.
     */
    private void populateData(Cursor pData) {
        if (pData != null && pData.moveToFirst()) {
            mRescueInbox = Utils.convertMessage(pData);
            if (mRescueInbox != null) {

                txtTitle.setText(String.format(getResources().getString(R.string.rescure_msg_title),
                        mRescueInbox.getVictimName()));

                // For a victim aged 34 the text reads like "X (34, Female)", followed by either "
                // from <place>" or a full stop.
                txtDescription.setText(mRescueInbox.getVictimName() + " (" + mRescueInbox.getVictimAge()
                        + ", "
                        + mRescueInbox.getVictimGender() + ")");

                // A place that is null, empty or the literal text "null" in any letter case counts
                // as absent.
                if (mRescueInbox.getVictimPlace() == null || mRescueInbox.getVictimPlace().isEmpty() ||
                        "null".equals(mRescueInbox.getVictimPlace().toLowerCase())) {
                    txtDescription.append(".");
                } else {
                    txtDescription.append(" from " + mRescueInbox.getVictimPlace());
                }

                // The button label itself is the map link; showLocationOnMap reads this text back
                // as the URI to open.
                btnMapUrl.setText("http://maps.google.com/?q=" + mRescueInbox.getVictimLatitude()
                        + "," + mRescueInbox.getVictimLongitude());
                btnMapUrl.setTextColor(getResources().getColor(R.color.colorHyperTextColor));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_map_url:
                showLocationOnMap();
                break;
            case R.id.btn_accept:
                // Accept runs only when the network check passes; otherwise the tap does nothing
                // and the screen stays open.
                if (Utils.isNetworkAvailable(this, false)) {
                    RescuerAllocationStatus status = new RescuerAllocationStatus();
                    status.setRescuerNo(mCitizenInfo.getMobileNo());
                    status.setSignalId(mSignalId);
                    status.setStatus("ACCEPT");
                    mPresenter.updateSignalStatus(status);
                    // The local row is marked ACCEPT immediately, without waiting for the
                    // presenter's result.
                    DBUtils.updateRescueMessage(getContext(), mSignalId,
                            System.currentTimeMillis(), Constants.RescuerStatus.ACCEPT);
                }
                break;
            // Reject has no network check and finishes right away, whatever the presenter later
            // reports.
            case R.id.btn_reject:
                RescuerAllocationStatus status = new RescuerAllocationStatus();
                status.setRescuerNo(mCitizenInfo.getMobileNo());
                status.setSignalId(mSignalId);
                status.setStatus("REJECT");
                mPresenter.updateSignalStatus(status);
                DBUtils.updateRescueMessage(getContext(), mSignalId,
                        System.currentTimeMillis(), Constants.RescuerStatus.REJECT);
                finish();
                break;
        }
    }

    private void showLocationOnMap() {
        // Skips opening the map while the button text is empty.
        if (!TextUtils.isEmpty(btnMapUrl.getText())) {
            String uri = btnMapUrl.getText().toString();
            Uri location = Uri.parse(uri);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            // Restricts the view intent to the Google Maps app.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
    }

    @Override
    public void onSuccessfullyUpdated() {
        // Closes the screen once the presenter reports the status update as done.
        finish();
    }

    @Override
    public void onFailed(String error) {
        // The screen stays open after a failure, so the user can tap accept again.
        showToast(error, true);
    }

    @Override
    public Context getContext() {
        // Application context, used for the DBUtils updates in onClick.
        return getApplicationContext();
    }

    @Override
    public Context getAppContext() {
        return null;
    }
}
