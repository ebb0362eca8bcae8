/*
 * Keeps the user's emergency contact list in memory and edits it for the contact screen. The
 * constructor loads the citizen record and saved contacts from the database, and the user's own
 * mobile number from preferences. addContact reads a picked phone contact and collects its
 * distinct new numbers. It either gives several of them to the view to choose from or passes a
 * single one to addGuardianAfterValidation, which rejects numbers already on the list or equal to
 * the user's own. Every outcome is reported back through view callbacks, and the selection flags
 * on entries drive removeSelectedContacts.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.base.BasePresenter;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.profile.contracts.EmergencyContactContract;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;

public class EmergencyContactPresenter extends BasePresenter<EmergencyContactContract.View> implements EmergencyContactContract.Presenter {
    private final static String TAG = EmergencyContactPresenter.class.getSimpleName();
    private CitizenInfo mCitizenInfo;
    /**
     * Loaded in the constructor and changed in place by the add and remove methods;
     * getEmergencyContacts hands out this same list, so a caller sees later edits.
     */
    private ArrayList<GuardianInfo> emergencyContactList = new ArrayList<>();
    /**
     * Stays 0 when no number is stored or the stored value isn't numeric, and the own-number check
     * in addGuardianAfterValidation then compares against 0.
     */
    private Long userMobileNumber = 0L;
    private final static int MAX_CONTACT = 10;
    /**
     * A picked contact with more than this many new numbers makes the user choose one of them.
     */
    private final static int ONLY_ONE_PHONE_NO = 1;

    public EmergencyContactPresenter(EmergencyContactContract.View view) {
        super(view);
        mCitizenInfo = DBUtils.getCitizen(view.getContext());
        emergencyContactList = DBUtils.getEmergencyContactNumbers(view.getContext());
        String mobileNo = PreferencesManager.getString(getView().getContext(), "mobile_number", null);
        if(TextUtils.isEmpty(mobileNo) == false){
            try {
                userMobileNumber = Long.valueOf(mobileNo);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    public EmergencyContactPresenter(EmergencyContactContract.View view, String flatStringData) {
        this(view);
    }

    @Override
    public ArrayList<GuardianInfo> convertFlatStringToGuardianArrayList(String flatStringData) {
        // Each ";"-separated entry is split on ",", with the first field as the name and the
        // second as the number, and any further fields ignored; "A,1;B,2" yields two entries, and
        // an entry without a comma, like "B", is skipped.
        ArrayList<GuardianInfo> resultArray = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(flatStringData) == false) {
                String[] dataArray = flatStringData.split(";");
                for (int i = 0; i < dataArray.length; i++) {
                    String[] perContactData = dataArray[i].split(",");
                    if (perContactData.length > 1) {
                        GuardianInfo guardianInfo = new GuardianInfo();
                        guardianInfo.setName(perContactData[0]);
                        guardianInfo.setPrimaryContactNo(Long.parseLong(perContactData[1]));
                        resultArray.add(guardianInfo);
                    }
                }
            }
        } catch (Exception ex) {
            // The catch sits outside the loop, so a failure such as a non-numeric number ends
            // parsing but keeps entries already read: "A,1;B;C,x" yields only A.
            Log.e(TAG, ex.getMessage());
        }
        return resultArray;
    }

    @Override
    public void addContact(Uri uri) {
        System.out.println("phone**" + uri);
        // A null uri reports failure with code 0 rather than a message string.
        if (uri == null) {
            getView().onAddContactFailure(0);
            return;
        }
        // The check runs before the contact is read, so the list can grow to MAX_CONTACT entries
        // but not beyond.
        if(emergencyContactList.size() == MAX_CONTACT){
            getView().onAddContactFailure(R.string.msg_contact_list_exceeded_maximum);
            return;
        }
        ContentResolver cr = getView().getContext().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        /**
         * This array is to take user choice to add which contact number is most suitable to add
         * if more than one contact number available in the selected contact
         */
        ArrayList<GuardianInfo> userChoice = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                // A contact without any phone number fails with its own message and no phone query
                // is made.
                int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasPhone > 0) {
                    System.out.println("**phone count : " + hasPhone);
                    /**
                     * get all phone numbers
                     */
                    Cursor phoneCursor = getView().getContext().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);
                    // Phones are queried by the picked row's id, and addedPhones holds cleaned
                    // numbers, so "+91 98765 43210" and "98765-43210" both become "9876543210" and
                    // count once.
                    ArrayList<String> addedPhones = new ArrayList<>();
                    String number;
                    // last number read, added directly when there is no choice to offer
                    GuardianInfo guardianInfo = null;
                    try {
                        while (phoneCursor.moveToNext()) {
                            number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            number = cleanMobileNumber(number);
                            if(addedPhones.contains(number))
                                continue;
                            addedPhones.add(number);
                            try {
                                guardianInfo = new GuardianInfo();
                                guardianInfo.setChecked(false);
                                guardianInfo.setName(name);
                                guardianInfo.setPrimaryContactNo(Long.valueOf(number));
                                // Numbers already on the emergency list are left out of the
                                // choice, but guardianInfo still keeps the last one read for the
                                // fallback below.
                                if(!contactAlreadyExist(guardianInfo)) {
                                    System.out.println("phone***" + userChoice.size());
                                    userChoice.add(guardianInfo);
                                }
                            } catch (NumberFormatException e) {
                                // A number that cleans to something Long can't parse, such as an
                                // empty string, is skipped.
                                e.printStackTrace();
                            }
                        }
                        // With two or more new numbers, the view gets all of them to choose from
                        // and nothing is added here.
                        if (userChoice.size() > ONLY_ONE_PHONE_NO) {
                            getView().onMultipleContactNumbersFound(userChoice);
                        } else {
                            // A single new number goes through validation; with none, the last
                            // number read does, so the user gets the duplicate message instead of
                            // nothing.
                            if (userChoice.size() == ONLY_ONE_PHONE_NO)
                                guardianInfo = userChoice.get(0);
                            if (guardianInfo != null) {
                                userChoice.clear();
                                addGuardianAfterValidation(guardianInfo);
                            }
                        }
                    } finally {
                        phoneCursor.close();
                    }
                } else {
                    getView().onAddContactFailure(R.string.msg_this_contact_doesnt_have_mobile_number);
                }
            } else {
                // An empty result for the picked uri also fails with code 0.
                getView().onAddContactFailure(0);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup or a view
            // callback throws.
            cursor.close();
        }
    }

    /**
     * Strips every non-digit, then a leading "91" country code when more than ten digits are left:
     * "+91 98765-43210" becomes "9876543210", while "9123456789" stays. Null is returned unchanged.
     */
    private String cleanMobileNumber(String number){
        if(number == null)
            return number;
        number = number.replaceAll("[\\D]", "");
        if(number.startsWith("91") && number.length() > 10)
            number = number.substring(2, number.length());
        return number;
    }

    @Override
    public ArrayList<GuardianInfo> getEmergencyContacts() {
        return emergencyContactList;
    }

    @Override
    public void addGuardianAfterValidation(GuardianInfo guardianInfo) {
        // Checks run in order, duplicate first and then the user's own number, so a number that is
        // both is reported as already existing. The entry is added only to the in-memory list;
        // nothing here writes it to the database.
        if(contactAlreadyExist(guardianInfo) == false){
            if(guardianInfo.getPrimaryContactNo() != userMobileNumber.longValue()) {
                emergencyContactList.add(guardianInfo);
                getView().onAddContactSuccessful();
            }else {
                getView().onAddContactFailure(R.string.msg_new_contact_number_as_user);
            }
        }else {
            getView().onAddContactFailure(R.string.msg_contact_already_exist);
        }
    }

    /**
     * Linear scan comparing primary contact numbers that stops at the first match; an empty list
     * means no duplicate.
     */
    private boolean contactAlreadyExist(GuardianInfo newGuardianInfo) {
        boolean result = false;
        if (emergencyContactList.size() > 0) {
            int i = 0;
            while (result == false && i < emergencyContactList.size()) {
                if(newGuardianInfo.getPrimaryContactNo() == emergencyContactList.get(i).getPrimaryContactNo())
                    result = true;
                i++;
            }
        }
        return result;
    }

    @Override
    public void setAllContactSelected(boolean isChecked) {
        if(emergencyContactList.size() > 0) {
            for (GuardianInfo info: emergencyContactList) {
                info.setChecked(isChecked);
            }
        }
    }

    @Override
    public boolean removeSelectedContacts() {
        boolean deletedSomeContact = false;
        if(emergencyContactList.size() > 0){
            // Removing through the iterator lets entries go while looping, where removing from the
            // list inside a for-each would throw ConcurrentModificationException. The result is
            // true when at least one checked entry was removed.
            Iterator<GuardianInfo> iterator = emergencyContactList.iterator();
            while (iterator.hasNext()){
                if(iterator.next().isChecked()){
                    iterator.remove();
                    deletedSomeContact = true;
                }
            }
        }
        return deletedSomeContact;
    }
}
