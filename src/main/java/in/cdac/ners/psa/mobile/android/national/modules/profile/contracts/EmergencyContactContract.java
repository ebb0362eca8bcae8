/*
 * Defines the two-way contract between the emergency contact screen and its presenter. The view
 * forwards picked contact URIs, selection changes and removals, and the presenter answers with
 * success, a failure reason, or a list of numbers when one contact has several.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.contracts;

import android.net.Uri;

import in.cdac.ners.psa.mobile.android.national.modules.base.BaseView;
import in.cdac.ners.psa.mobile.android.national.modules.base.ScopedPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;

import java.util.ArrayList;

public interface EmergencyContactContract {
    // View will always notify presenter using this interface
    interface Presenter extends ScopedPresenter {
        void addContact(Uri data);

        void addGuardianAfterValidation(GuardianInfo selectedGuardian);

        ArrayList<GuardianInfo> convertFlatStringToGuardianArrayList(String contactList);

        boolean removeSelectedContacts();

        void setAllContactSelected(boolean value);

        ArrayList<GuardianInfo> getEmergencyContacts();


    }

    // Presenter will always notify view using this interface
    interface View extends BaseView {
        void onAddContactSuccessful();

        /**
         * The dialog fragment passes reason to AlertDialog.setMessage, so it is a string resource
         * id.
         */
        void onAddContactFailure(int reason);

        void onMultipleContactNumbersFound(ArrayList<GuardianInfo> contactList);
    }
}
