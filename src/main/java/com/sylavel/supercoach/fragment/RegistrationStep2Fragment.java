/*
 * Second registration screen: it has gender, year-of-birth, occupation and skill-level dropdowns
 * plus a phone number and a terms checkbox. setupSpinners fills the dropdowns from string arrays
 * and a generated year list. The chosen indices are saved in onPause and written back in onResume.
 * On Next, the gender, phone, year, occupation and checkbox are validated in that order; the
 * chosen values are then copied into the hosting RegistrationActivity's userPost with the terms
 * flag set, and the host moves to step 3. The step-1 indicator asks the host to go back, and
 * getInstance hands out one shared instance until clearInstance drops it.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.supercoach.RegistrationActivity;
import com.sylavel.supercoach.util.InputValidator;
import com.sylavel.supercoach.view.BetterSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegistrationStep2Fragment#getInstance} factory method to
 * obtain an instance of this fragment.
 */
public class RegistrationStep2Fragment extends Fragment {
    private Step2Listener listener;
    /**
     * Shared instance returned by getInstance; only clearInstance sets it back to null.
     */
    private static RegistrationStep2Fragment instance = null;
    private BetterSpinner genderSpinner;
    private BetterSpinner yobSpinner;
    private BetterSpinner occupationSpinner;
    private BetterSpinner skillSpinner;
    /**
     * Adapters used on submit to turn a selected index back into its text; each is set on the
     * first setupSpinners call and kept when the view is created again.
     */
    private ArrayAdapter<String> genderAdapter;
    private ArrayAdapter<String> yobAdapter;
    private ArrayAdapter<String> occupationAdapter;
    private ArrayAdapter<String> skillAdapter;
    /**
     * Selected indices saved in onPause and restored in onResume, so choices survive a pause while
     * the view still exists.
     */
    private int genderIndex;
    private int yobIndex;
    private int occupationIndex;
    private int skillIndex;


    /**
     * Creates the shared instance lazily; every later call returns that same object until
     * clearInstance runs.
     */
    public static RegistrationStep2Fragment getInstance() {
        if (instance == null) {
            instance = new RegistrationStep2Fragment();
        }
        return instance;
    }

    public void clearInstance() {
        instance = null;
    }

    public RegistrationStep2Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
        // This relies on onViewCreated having assigned the spinner fields before the first pause.
        genderIndex = genderSpinner.getSelectedIndex();
        yobIndex = yobSpinner.getSelectedIndex();
        occupationIndex = occupationSpinner.getSelectedIndex();
        skillIndex = skillSpinner.getSelectedIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, the saved indices still hold the int default 0, so each spinner's
        // selectedIndex is set to 0.
        genderSpinner.selectedIndex = genderIndex;
        yobSpinner.selectedIndex = yobIndex;
        occupationSpinner.selectedIndex = occupationIndex;
        skillSpinner.selectedIndex = skillIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registration_step2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        genderSpinner = (BetterSpinner)view.findViewById(R.id.spinner_gender);
        yobSpinner = (BetterSpinner)view.findViewById(R.id.spinner_yob);
        occupationSpinner = (BetterSpinner)view.findViewById(R.id.spinner_occupation);
        skillSpinner = (BetterSpinner)view.findViewById(R.id.spinner_skill);
        setupSpinners(genderSpinner, yobSpinner, occupationSpinner, skillSpinner);

        final EditText contactNo = (EditText) view.findViewById(R.id.contact_no);
        final CheckBox chkToComply = (CheckBox) view.findViewById(R.id.chk_to_comply);
        final TextView msgToComply = (TextView) view.findViewById(R.id.msg_to_comply);

        // The consent message is HTML, and LinkMovementMethod makes the links inside it clickable.
        msgToComply.setText(Html.fromHtml(getString(R.string.msg_to_comply)));
        msgToComply.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnNext = (Button) view.findViewById(R.id.next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in this order and stop at the first failure; the skill spinner is
                // not among them.
                if (!InputValidator.validateText(genderSpinner, true))
                    return;
                if (!InputValidator.validatePhone(contactNo, true))
                    return;
                if (!InputValidator.validateText(yobSpinner, true))
                    return;
                if (!InputValidator.validateText(occupationSpinner, true))
                    return;
                if (!InputValidator.validateCheckBox(chkToComply, msgToComply))
                    return;
                if (getActivity() instanceof RegistrationActivity) {
                    RegistrationActivity registrationActivity = ((RegistrationActivity) getActivity());
                    // An index of -1 means nothing was chosen, and the matching userPost field is
                    // then left as it was.
                    if (genderSpinner.getSelectedIndex() != -1) {
                        registrationActivity.userPost.sex = genderAdapter.getItem(genderSpinner.getSelectedIndex());
                    }
                    registrationActivity.userPost.phone = contactNo.getText().toString();
                    if (yobSpinner.getSelectedIndex() != -1) {
                        registrationActivity.userPost.yob = yobAdapter.getItem(yobSpinner.getSelectedIndex());
                    }
                    if (occupationSpinner.getSelectedIndex() != -1) {
                        registrationActivity.userPost.occupation = occupationAdapter.getItem(occupationSpinner.getSelectedIndex());
                    }
                    // Execution reaches this point only after the terms checkbox has passed
                    // validation, so the terms flag is set to true.
                    registrationActivity.userPost.tc = true;
                }
                listener.goToStep(3);
            }
        });
        View step1 = view.findViewById(R.id.step1);
        step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going back is left to the host; nothing is validated or stored.
                listener.onBackRequested();
            }
        });

    }


    /**
     * Each dropdown gets a new ArrayAdapter on every call, while the field keeps the adapter from
     * the first call; the lists are built from the same resources each time, except the year list,
     * which follows the current year.
     */
    private void setupSpinners(BetterSpinner genderSpinner, BetterSpinner yobSpinner, BetterSpinner occupationSpinner, BetterSpinner skillSpinner) {
        // gender setup
        String[] genderArray = getResources().getStringArray(R.array.gender);
        ArrayAdapter<String> gendeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, genderArray);
        if (genderAdapter == null) {
            genderAdapter = gendeAdapter;
        }
        genderSpinner.setAdapter(gendeAdapter);

        // yob setup
        ArrayList<String> listYears = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Years run from the current year down to 1901, because the loop stops before 1900. Index
        // 0 is therefore the current year, and the list has (current year minus 1900) entries.
        for (int i = year; i > 1900; i--) {
            String yearString = Integer.toString(i);
            listYears.add(yearString);
        }
        ArrayAdapter<String> yobAdpt = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, listYears);
        if (yobAdapter == null) {
            yobAdapter = yobAdpt;
        }
        yobSpinner.setAdapter(yobAdpt);

        // occupation setup
        String[] occupationArray = getResources().getStringArray(R.array.occupation);
        ArrayAdapter<String> occupationAdpt = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, occupationArray);
        if (occupationAdapter == null) {
            occupationAdapter = occupationAdpt;
        }
        occupationSpinner.setAdapter(occupationAdpt);

        // skill level setup
        String[] skillArray = getResources().getStringArray(R.array.skill_level);
        ArrayAdapter<String> skillLvlAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, skillArray);
        if (skillAdapter == null) {
            skillAdapter = skillLvlAdapter;
        }
        skillSpinner.setAdapter(skillLvlAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Step2Listener fails at attach time with a
            // ClassCastException.
            listener = (Step2Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface Step2Listener {
         void onBackRequested();
         void goToStep(int step);

    }
}
