/*
 * Shows a small dialog-style alert whose text depends on an integer type code in the launching
 * intent. onCreate hides the contact and map buttons, converts the code with
 * TransparentAlertActivityTypes.getAlertType and sets title and description per type. Only the
 * volunteer-accepted alert shows the contact and map buttons, and only the software-update alert
 * relabels OK and opens the store listing when it is tapped. The static factories build intents
 * for the victim-safe, emergency-sent-over-internet and software-update alerts. Other types need
 * the caller to set ALERT_VALUE itself, and for volunteer acceptance also the name, contact_no and
 * map_url extras.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.TransparentAlertActivityTypes;

public class TransparentAlertActivity  extends Activity {
    private TextView txtTitle, txtDescription;
    private Button btnContactNo, btnMapUrl,btnOk;
    /**
     * Public so other classes can put the alert type code into their own intents.
     */
    public static final String ALERT_VALUE = "alert_value";

    /**
     * Extra key for the person's name, read by both the victim-safe and the volunteer-accepted
     * texts.
     */
    private static final String NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert);
        txtTitle = findViewById(R.id.txt_title);
        txtDescription = findViewById(R.id.txt_description);
        btnContactNo = findViewById(R.id.btn_contact_no);
        btnMapUrl = findViewById(R.id.btn_map_url);
        btnOk = findViewById(R.id.btn_ok);

        // -1 when the extra is absent; if getAlertType returns null for the code, no branch runs
        // and OK just closes.
        int value = getIntent().getIntExtra(ALERT_VALUE, -1);
        String name = getIntent().getStringExtra(NAME);
        // Hidden by default; only the volunteer-accepted branch makes them visible again.
        btnContactNo.setVisibility(View.GONE);
        btnMapUrl.setVisibility(View.GONE);
        TransparentAlertActivityTypes alertType = TransparentAlertActivityTypes.getAlertType(value);
        if (alertType != null) {
            switch (alertType) {
                case EMERGENCY_STOPPED_SMS:
                    txtTitle.setText("Emergency Stop Pressed");
                    txtDescription.setText("Stop Signal sent over SMS");
                    break;
                case EMERGENCY_SENT_SMS:
                    txtTitle.setText("Emergency Initiated");
                    txtDescription.setText("Signal sent over SMS");
                    break;
                case VOLUNTEER_ACCEPTED:
                    String volunteerName = getIntent().getStringExtra(NAME);
                    String contactNo = getIntent().getStringExtra("contact_no");
                    String mapUrl = getIntent().getStringExtra("map_url");
                    txtTitle.setText(R.string.txt_accepted_alert);
                    txtDescription.setText("Dear user in emergency, volunteer " + volunteerName + " has confirmed to help you");
                    btnContactNo.setVisibility(View.VISIBLE);
                    btnMapUrl.setVisibility(View.VISIBLE);
                    // The contact number becomes the button label, and the click listener reads
                    // the label back to dial it.
                    btnContactNo.setText(contactNo);
                    btnMapUrl.setTextColor(getResources().getColor(R.color.colorHyperTextColor));
                    btnContactNo.setTextColor(getResources().getColor(R.color.colorHyperTextColor));
                    btnContactNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            volunteerCall(btnContactNo.getText().toString());
                        }
                    });
                    // A missing map URL shows "unknown location"; a present one is shown in lower
                    // case.
                    btnMapUrl.setText(mapUrl != null ? mapUrl.toLowerCase() : "unknown location");
                    break;
                case VICTIM_SAFE:
                    txtTitle.setText("Victim Safe Alert");
                    txtDescription.setText("Dear Volunteer, " +
                            name + " has marked himself/herself as safe!!");
                    break;
                case EMERGENCY_STOPPED_GPRS:
                    txtTitle.setText("Emergency Stop Pressed");
                    txtDescription.setText("Stop Signal sent over internet");
                    break;
                case SOFTWARE_UPDATION:
                    txtTitle.setText("New Version Available ");
                    txtDescription.setText("Update 112 India now to get all new features and improved service experience. ");
                    // The click handler below checks for this same type to decide whether OK opens
                    // the store.
                    btnOk.setText("Update");
                    break;
                case EMERGENCY_SENT_GPRS:
                    txtTitle.setText("Emergency Initiated");
                    txtDescription.setText("Signal sent over internet");
                    break;
                default:
                    break;
            }
        }

        // OK always closes the alert; for the software-update type it then opens this app's store
        // listing in a new task.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so startActivity below still runs from this
                // activity.
                finish();

                if(alertType==TransparentAlertActivityTypes.SOFTWARE_UPDATION){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.cdac.ners.psa.mobile.android.national")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        // If the store listing can't be started, a toast is shown instead.
                        Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Places a direct call only when CALL_PHONE is already granted; otherwise nothing happens and
     * no permission is requested. Both version branches apply the same check.
     */
    private void volunteerCall(String contactNo) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+contactNo));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        }catch(Exception e){
                // Any failure to build or start the call is only printed.
                e.printStackTrace();
            }
    }


    /**
     * Victim-safe alert; the name fills the "Dear Volunteer" text.
     */
    public static Intent getSafeIntent(Context pContext, String name) {
        Intent intent = new Intent(pContext, TransparentAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ALERT_VALUE, TransparentAlertActivityTypes.VICTIM_SAFE.getValue());
        intent.putExtra(NAME, name);
        return intent;
    }

    /**
     * Emergency-initiated alert for the internet path; it needs no other extras.
     */
    public static Intent getEmergencyIntent(Context pContext) {
        Intent intent = new Intent(pContext, TransparentAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ALERT_VALUE, TransparentAlertActivityTypes.EMERGENCY_SENT_GPRS.getValue());
        return intent;
    }

    /**
     * Update prompt whose OK button opens the store listing.
     */
    public static Intent getSoftwareUpdateIntent(Context pContext) {
        Intent intent = new Intent(pContext, TransparentAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ALERT_VALUE, TransparentAlertActivityTypes.SOFTWARE_UPDATION.getValue());
        return intent;
    }
}
