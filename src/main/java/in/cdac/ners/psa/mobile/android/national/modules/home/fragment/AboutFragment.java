/*
 * Shows an expandable list of about-section titles and messages in one of eight languages, with
 * one button for each language. Each button stores its language name under the preference key
 * preference_language and then rebuilds the list adapter. prepareAboutData reads that same key,
 * picks the matching title and message string arrays and sets the selected-language label. The
 * stored value is matched as an exact string in prepareAboutData's switch, so the values the
 * buttons write and the case labels must stay identical; any other value falls back to English.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.base.BaseFragment;
import in.cdac.ners.psa.mobile.android.national.modules.home.adapter.AboutListAdapter;
import in.cdac.ners.psa.mobile.android.national.modules.model.AboutData;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends BaseFragment {
    /**
     * Label for the current language, written both by the click handlers and by prepareAboutData.
     */
    private TextView txtSelectedLanguage,txtSubtitleSelectedLanguage;

    @Override
    public String getTitle() {
        return getString(R.string.nav_about);
    }

    public AboutFragment() {
        // Required empty public constructor
    }


    @Override
    public int getMenuId() {
        // Overrides getMenuId with the nav_about navigation item id.
        return R.id.nav_about;
    }

    /**
     * The arguments are an empty Bundle; nothing is passed in.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        final ExpandableListView listView = rootView.findViewById(R.id.about_list);
        txtSelectedLanguage = rootView.findViewById(R.id.txt_selected_language);
        txtSubtitleSelectedLanguage = rootView.findViewById(R.id.txt_sub_title_language);

        LinearLayout llLanguageList = rootView.findViewById(R.id.ll_language_list);
        // Forces the language button row to be visible, whatever the layout sets.
        llLanguageList.setVisibility(View.VISIBLE);

        Button hindi = rootView.findViewById(R.id.btnHindi);
        Button eng = rootView.findViewById(R.id.btnEng);
        Button malayalam = rootView.findViewById(R.id.btnMalayalam);
        Button telugu = rootView.findViewById(R.id.btnTelugu);
        Button tamil = rootView.findViewById(R.id.btnTamil);
        Button kannada = rootView.findViewById(R.id.btnKannada);
        Button gujarati = rootView.findViewById(R.id.btnGujrati);
        Button bangla = rootView.findViewById(R.id.btnBangla);

        // English is shown first, but the prepareAboutData call at the end of this method replaces
        // it with the stored language's name.
        txtSelectedLanguage.setText(getContext().getResources().getString(R.string.english));

        // Every language listener follows the same order: save the choice, update the label, then
        // build a fresh adapter. Saving comes first because prepareAboutData reads the language
        // back from preferences; reversing the steps would show the previous language's text.
        eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "english");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.english));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "hindi");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.hindi));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        bangla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "bangla");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.bangla));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        gujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "gujarati");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.gujarati));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        kannada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "kannada");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.kannada));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        tamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "tamil");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.tamil));
                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        telugu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "telugu");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.telugu));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });
        malayalam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PreferencesManager.set(getView().getContext(), "preference_language", "malayalam");
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.malayalam));

                listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));

            }
        });

        // The first fill uses whatever language was saved earlier, so the screen reopens in the
        // last language chosen.
        listView.setAdapter(new AboutListAdapter(getActivity(), prepareAboutData()));
        return rootView;
    }

    /**
     * Builds one AboutData for each title, pairing title i with message i from the arrays of the
     * stored language.
     */
    private List<AboutData> prepareAboutData() {
        String[] aboutTitlesEnglish = getResources().getStringArray(R.array.about_title);
        String[] aboutChildsEnglish = getResources().getStringArray(R.array.about_message);
        // This is the value the language buttons write; for example, tamil selects
        // about_title_tamil and about_message_tamil.
        String lang = PreferencesManager.getString(getContext(), "preference_language");


        // Default label, which every branch of the switch below overwrites.
        txtSelectedLanguage.setText(getContext().getResources().getString(R.string.english));
        String[] aboutTitles;
        String[] aboutChilds;
        switch (lang) {
            case "english":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.english));
                aboutTitles = getResources().getStringArray(R.array.about_title);
                aboutChilds = getResources().getStringArray(R.array.about_message);
                break;
            case "bangla":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.bangla));
                aboutTitles = getResources().getStringArray(R.array.about_title_bangla);
                aboutChilds = getResources().getStringArray(R.array.about_message_bangla);
                break;
            case "gujarati":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.gujarati));
                aboutTitles = getResources().getStringArray(R.array.about_title_gujarati);
                aboutChilds = getResources().getStringArray(R.array.about_message_gujarati);
                break;
            case "kannada":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.kannada));
                aboutTitles = getResources().getStringArray(R.array.about_title_kannada);
                aboutChilds = getResources().getStringArray(R.array.about_message_kannada);
                break;
            case "telugu":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.telugu));
                aboutTitles = getResources().getStringArray(R.array.about_title_telugu);
                aboutChilds = getResources().getStringArray(R.array.about_message_telugu);
                break;
            case "hindi":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.hindi));
                aboutTitles = getResources().getStringArray(R.array.about_title_hindi);
                aboutChilds = getResources().getStringArray(R.array.about_message_hindi);
                break;
            case "tamil":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.tamil));
                aboutTitles = getResources().getStringArray(R.array.about_title_tamil);
                aboutChilds = getResources().getStringArray(R.array.about_message_tamil);
                break;
            case "malayalam":
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.malayalam));
                aboutTitles = getResources().getStringArray(R.array.about_title_malayalam);
                aboutChilds = getResources().getStringArray(R.array.about_message_malayalam);
                break;
            // Any stored value not matched above shows the English text and the English label.
            default:
                txtSelectedLanguage.setText(getContext().getResources().getString(R.string.english));
                aboutTitles = getResources().getStringArray(R.array.about_title);
                aboutChilds = getResources().getStringArray(R.array.about_message);
                break;
        }
        List<AboutData> aboutDataList = new ArrayList<>();
        // The title array sets the count. Each message array needs at least as many entries: extra
        // messages are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < aboutTitles.length; i++) {
            AboutData aboutData = new AboutData();
            aboutData.setDescription(aboutChilds[i]);
            aboutData.setTitle(aboutTitles[i]);
            aboutDataList.add(aboutData);
        }
        return aboutDataList;
    }

}
