/*
 * Walks a new user through registration as a volunteer. It starts RegisterActivity in state 2 with
 * a stored mobile number and checks that an empty form flags its fields. It then fills the name,
 * gender and birth date, ticks the volunteer box through the KYC dialog and goes through the terms
 * popup: closing it sends nothing, agreeing sends the citizen. Finally it reads the JSON the local
 * server received and the citizen saved through DBUtils.
 */
package in.cdac.ners.psa.mobile.android.national.modules.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.GlobalConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.onboarding.activity.RegisterActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class RegisterTest extends AppTestCase {

    @Test
    public void newUserRegistersAsVolunteer() {
        GlobalConfig.STATE_DOMAIN = "lb";
        GlobalConfig.STATE_PORT = server.port();
        PreferencesManager.set(app, "mobile_number", MOBILE);
        PreferencesManager.set(app, "on_boarding_state", 2);
        // Granted before the activity is built, so setup does not stop on a location permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bindEmergencyService();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, RegisterActivity.getIntent(app)).setup().get();
        // Lets work the activity posted during setup run before its views are read.
        ShadowLooper.idleMainLooper();
        EditText name = register.findViewById(R.id.etxtName);
        TextView dob = register.findViewById(R.id.etxtDob);
        View gender = register.findViewById(R.id.spGender);
        assertEquals(MOBILE, ((TextView) register.findViewById(R.id.etxtNumber)).getText().toString());

        register.findViewById(R.id.btnRegister).performClick();
        // Missing input is marked by each view's selected state rather than by an error text.
        assertTrue(name.isSelected() && dob.isSelected() && gender.isSelected());

        name.setText("Asha");
        ((Spinner) ((ViewGroup) gender).getChildAt(0)).setSelection(0);
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: month 4 is sent as "1990-05-21".
        picker.updateDate(1990, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(name.isSelected() || dob.isSelected() || gender.isSelected());
        register.findViewById(R.id.check_box_volunteer).performClick();
        // Ticking the box first tells about KYC; Yes keeps it ticked.
        androidx.appcompat.app.AlertDialog kycInfo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        kycInfo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(((CheckBox) register.findViewById(R.id.check_box_volunteer)).isChecked());

        // Closing the terms popup sends nothing; agreeing sends the volunteer.
        register.findViewById(R.id.btnRegister).performClick();
        PopupWindow terms = shadowOf(app).getLatestPopupWindow();
        terms.getContentView().findViewById(R.id.imageButton).performClick();
        // The close button only dismisses the popup; the check after idling shows no citizen
        // reached the server.
        assertFalse(terms.isShowing());
        ShadowLooper.idleMainLooper();
        assertNull(server.citizen(MOBILE));

        register.findViewById(R.id.btnRegister).performClick();
        terms = shadowOf(app).getLatestPopupWindow();
        View ok = terms.getContentView().findViewById(R.id.btnOK);
        // OK stays disabled until the agree box is ticked.
        assertFalse(ok.isEnabled());
        terms.getContentView().findViewById(R.id.chkbxAgree).performClick();
        ok.performClick();
        // Registration completes asynchronously, so the test waits for state 3 before reading what
        // was sent.
        waitFor(() -> PreferencesManager.getInt(app, "on_boarding_state") == 3);

        JsonObject sent = server.citizen(MOBILE);
        assertEquals("Asha", sent.get("personName").getAsString());
        assertEquals("F", sent.get("gender").getAsString());
        assertEquals("1990-05-21", sent.get("dateOfBirth").getAsString());
        assertEquals("KL", sent.get("stateCode").getAsString());
        assertTrue(sent.get("rescuer").getAsBoolean());
        assertTrue(DBUtils.getCitizen(app).isRescuer());
        assertTrue(register.isFinishing());
        startNextActivity(HomeActivity.class);
    }
}
