/*
 * Dialog that lists one contact's several phone numbers, each as a GuardianInfo, under that
 * contact's name, and reports the number the user taps. The list travels in the fragment
 * arguments, set by getNewInstance, and is read back in onCreateView to build a
 * MultiplePhoneNumberPickerAdapter. The fragment listens to its own adapter and relays each tap to
 * the listener given through setOnPhoneNumberSelectedListener, closing itself first.
 */
package in.cdac.ners.psa.mobile.android.national.modules.profile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.model.GuardianInfo;
import in.cdac.ners.psa.mobile.android.national.modules.profile.adapters.MultiplePhoneNumberPickerAdapter;

import java.util.ArrayList;

public class MultiPhoneNumberPickerDialogFragment extends DialogFragment implements MultiplePhoneNumberPickerAdapter.OnPhoneNumberClickedListener {
    /**
     * Arguments key for the serialized GuardianInfo list.
     */
    private static final String PARAM_PHONE_NUMBERS = "param_phone_numbers";
    private ListView lvPhoneNumbers;
    private TextView tvContactName;
    private MultiplePhoneNumberPickerAdapter.OnPhoneNumberClickedListener listener;
    private ArrayList<GuardianInfo> phoneNumberList = new ArrayList<>();
    private MultiplePhoneNumberPickerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Storing the list in the arguments Bundle lets it survive fragment recreation; the listener
     * is not stored there and has to be set again.
     */
    public static MultiPhoneNumberPickerDialogFragment getNewInstance(ArrayList<GuardianInfo> contactList) {
        MultiPhoneNumberPickerDialogFragment fragment = new MultiPhoneNumberPickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_PHONE_NUMBERS, contactList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        return dialog;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mulitphonenumber_picker, container, false);
        lvPhoneNumbers = rootView.findViewById(R.id.lv_multi_phone_picker_list);
        tvContactName = rootView.findViewById(R.id.tv_contact_name);
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
        }
        phoneNumberList = (ArrayList<GuardianInfo>) bundle.getSerializable(PARAM_PHONE_NUMBERS);
        if (phoneNumberList == null) {
            dismiss();
        }
        adapter = new MultiplePhoneNumberPickerAdapter(getActivity(), phoneNumberList);
        lvPhoneNumbers.setAdapter(adapter);
        // The fragment itself is the adapter's listener, so a tap reaches onPhoneNumberClicked
        // below before the outer listener.
        adapter.setOnPhoneNumberClickedListener(this);
        // The header takes the name of the first entry; with an empty list it keeps the layout's
        // own text.
        if (phoneNumberList.size() > 0) {
            GuardianInfo info = phoneNumberList.get(0);
            tvContactName.setText(info.getName());
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener means a tap arriving after destruction never calls back into the
        // host fragment.
        listener = null;
    }

    public void setOnPhoneNumberSelectedListener(MultiplePhoneNumberPickerAdapter.OnPhoneNumberClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPhoneNumberClicked(GuardianInfo guardianInfo) {
        // Dismissal happens before the callback, so the host can open its own alerts while this
        // dialog is closing.
        dismiss();
        if (listener != null) {
            listener.onPhoneNumberClicked(guardianInfo);
        }
    }
}
