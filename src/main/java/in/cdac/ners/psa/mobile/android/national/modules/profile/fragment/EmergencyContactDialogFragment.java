/*
 * Full-screen dialog for editing the emergency contact list: it shows the presenter's contacts,
 * adds new ones picked from the device address book, and removes ones ticked in a selection mode
 * entered by long-pressing a row. A picked contact URI goes to the presenter. The presenter then
 * either reports success, which redraws the list, or a failure reason, which is shown in an alert.
 * If the contact has several numbers, a MultiPhoneNumberPickerDialogFragment is shown and the
 * chosen number comes back through onPhoneNumberClicked for validation. Save writes the
 * presenter's list to the database and hands it to the update listener.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.profile.adapters.EmergencyContactArrayAdapter;
import in.cdac.ners.psa.mobile.android.national.modules.profile.adapters.MultiplePhoneNumberPickerAdapter;
import in.cdac.ners.psa.mobile.android.national.modules.profile.contracts.EmergencyContactContract;
import in.cdac.ners.psa.mobile.android.national.modules.profile.listeners.EmergencyContactUpdateListener;
import in.cdac.ners.psa.mobile.android.national.modules.profile.presenter.EmergencyContactPresenter;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.util.ArrayList;

public class EmergencyContactDialogFragment extends DialogFragment implements EmergencyContactContract.View, MultiplePhoneNumberPickerAdapter.OnPhoneNumberClickedListener, View.OnClickListener {

    private static final String TAG = EmergencyContactDialogFragment.class.getSimpleName();

    private final int PICK_CONTACT = 1;
    private ListView lvContactList;
    private EmergencyContactPresenter presenter;
    private EmergencyContactArrayAdapter customAdapter;
    private ArrayList<GuardianInfo> emergencyContactList = new ArrayList<>();

    private Button btnDone;
    private Button btnCancel;
    private Button btnSelectAll;
    private Button btnClearAll;
    private FloatingActionButton btnAddContact;
    private FloatingActionButton btnRemoveContact;


    /**
     * Optional; it is told about the list only after the list has been written to the database.
     */
    private EmergencyContactUpdateListener listener;

    public EmergencyContactDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
        lvContactList = (ListView) rootView.findViewById(R.id.listview);

        btnDone = (Button) rootView.findViewById(R.id.btnSave);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnClearAll = (Button) rootView.findViewById(R.id.btnClearAll);
        btnSelectAll = (Button) rootView.findViewById(R.id.btnSelectAll);
        btnAddContact = rootView.findViewById(R.id.btnAddNew);
        btnRemoveContact = rootView.findViewById(R.id.btnRemove);
        btnRemoveContact.bringToFront();
        // Remove, Select All and Clear All stay hidden until a long press turns on selection mode.
        btnRemoveContact.setVisibility(View.GONE);
        btnClearAll.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);
        btnAddContact.bringToFront();
        // Created before the adapter because the adapter is built on the presenter's contact list.
        presenter = new EmergencyContactPresenter(this);

        // The row layout item_emergency_contact supplies the txt_name, txt_num and checkBox ids
        // that the adapter looks up.
        customAdapter = new EmergencyContactArrayAdapter(getActivity(),
                R.layout.item_emergency_contact, presenter.getEmergencyContacts());
        lvContactList.setAdapter(customAdapter);
        lvContactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        customAdapter.notifyDataSetChanged();

        btnAddContact.setOnClickListener(this);
        btnRemoveContact.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);

        // A long press on any row enters selection mode; returning true consumes the event so no
        // normal item click follows.
        lvContactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                handleListViewLongPress();
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Package-private factory that applies a no-title style with the platform Theme before the
     * dialog is shown.
     */
    static EmergencyContactDialogFragment getInstance() {
        EmergencyContactDialogFragment fragment = new EmergencyContactDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
        return fragment;
    }

    /**
     * All six buttons share this handler and are told apart by view id; unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddNew:
                handleAddNewContact();
                break;
            case R.id.btnCancel:
                handleCancel();
                break;
            case R.id.btnClearAll:
                unselectAll();
                break;
            case R.id.btnRemove:
                handleRemoveSelectedContacts();
                break;
            case R.id.btnSave:
                handleSave();
                break;
            case R.id.btnSelectAll:
                handleSelectAll();
                break;
            default:
                break;
        }

    }

    /**
     * Selection mode shows the row checkboxes, Select All and a recoloured Remove button; Clear
     * All appears only after Select All is pressed.
     */
    private void handleListViewLongPress() {
        customAdapter.showSelectCheckBox(true);
        customAdapter.notifyDataSetChanged();
        btnRemoveContact.bringToFront();
        btnSelectAll.setVisibility(View.VISIBLE);
        btnRemoveContact.setVisibility(View.VISIBLE);
        btnRemoveContact.bringToFront();
        btnRemoveContact.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#c75656")));
    }

    /**
     * Nothing is saved until the user confirms. Then the presenter's list is stored, passed to the
     * listener and the dialog closed, so the listener never receives an unsaved list.
     */
    private void handleSave() {

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_if_contact_list_modified)
                .setTitle(R.string.alert_title)
                .setPositiveButton(R.string.alert_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getView() supplies the context here, so this needs the fragment's view
                        // to still exist when OK is tapped.
                        DBUtils.addEmergencyContact(getView().getContext(), presenter.getEmergencyContacts());
                        if (listener != null) {
                            listener.onEmergencyContactUpdated(presenter.getEmergencyContacts());
                        }
                        dismiss();
                    }
                }).show();

    }

    /**
     * A confirmed removal asks the presenter to drop the ticked contacts; when it reports false, a
     * toast asks the user to select contacts first.
     */
    private void handleRemoveSelectedContacts() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_are_you_sure_to_delete_this_number)
                .setTitle(R.string.alert_title)
                .setPositiveButton(R.string.alert_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!presenter.removeSelectedContacts()) {
                            Toast.makeText(getContext(), " Please select the unwanted contact to remove from the emergency contacts", Toast.LENGTH_SHORT).show();
                        }
                        // Redrawn in both cases so the rows match the presenter's list after the
                        // attempt.
                        customAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void handleCancel() {
        dismiss();
    }


    /**
     * Marks every contact checked and swaps Select All for Clear All; unselectAll below reverses
     * both.
     */
    private void handleSelectAll() {
        presenter.setAllContactSelected(true);
        btnClearAll.setVisibility(View.VISIBLE);
        btnSelectAll.setVisibility(View.GONE);
        customAdapter.notifyDataSetChanged();
    }

    private void unselectAll() {
        presenter.setAllContactSelected(false);
        btnClearAll.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.VISIBLE);
        customAdapter.notifyDataSetChanged();
    }


    /**
     * Without the contact permissions only a toast is shown and the picker is never launched.
     */
    private void handleAddNewContact() {
        if (Utils.hasPermissionGranted(getActivity(), Utils.getContactPermissionList())) {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            pickContactLauncher.launch(pickContactIntent);

        } else {
            Toast.makeText(getActivity(), "Permission Denied. Please enable the permission", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created, which the Activity Result API requires before the fragment starts.
     */
    ActivityResultLauncher<Intent> pickContactLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cancelled picks are ignored; a returned contact is added only after Yes is
                    // pressed in the confirmation alert.
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        Intent data = result.getData();
                        // Here, no request code
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_are_you_sure_to_add_this_number)
                                .setTitle(R.string.alert_title)
                                .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.out.println("phone***" + dialog.toString());
                                        System.out.println("phone***" + which);
                                        System.out.println("phone***" + data.getData());
                                        // A result with no contact URI cannot be resolved, so a
                                        // retry toast is shown instead of calling the presenter.
                                        if (data.getData() != null) {
                                            presenter.addContact(data.getData());
                                        } else {

                                            Toast.makeText(getContext(), "Something is wrong, Please try again", Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                }).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).show();

                    }
                }
            });

    /**
     * reason is used as a string resource id for the alert message.
     */
    @Override
    public void onAddContactFailure(int reason) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(reason)
                .setTitle(R.string.alert_title).create();
        alertDialog.show();
    }

    @Override
    public void onAddContactSuccessful() {
        if (customAdapter != null) {
            customAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the host Activity, which is null once the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }


    public void setEmergencyContactUpdateListener(EmergencyContactUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picker for one contact's numbers and registers this fragment to receive the chosen
     * one, which onPhoneNumberClicked then hands to the presenter for validation.
     */
    @Override
    public void onMultipleContactNumbersFound(ArrayList<GuardianInfo> contactList) {
        MultiPhoneNumberPickerDialogFragment multiPhoneNumberPickerDialogFragment = MultiPhoneNumberPickerDialogFragment.getNewInstance(contactList);
        multiPhoneNumberPickerDialogFragment.show(getActivity().getSupportFragmentManager(), "MultiContacts");
        // Setting the listener after show() still works, because show only commits the transaction
        // and the picker's views are created later.
        multiPhoneNumberPickerDialogFragment.setOnPhoneNumberSelectedListener(this);
    }


    @Override
    public void onPhoneNumberClicked(GuardianInfo guardianInfo) {
        presenter.addGuardianAfterValidation(guardianInfo);
    }

    /**
     * With nine or more contacts the add button is greyed out and made unclickable.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e("###", "onStart " + customAdapter.getCount());
        if (customAdapter.getCount() >= 9) {
            btnAddContact.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#bdbdbd")));
            btnAddContact.setClickable(false);

        }
    }

    /**
     * Repeats the onStart limit check when the dialog goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("###", "**size :" + customAdapter.getCount());
        if (customAdapter.getCount() >= 9) {
            btnAddContact.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#bdbdbd")));
            btnAddContact.setClickable(false);

        }
    }
}
