/*
 * Third registration screen: the user names a team, picks a supported club from a list fetched
 * over the network, and chooses one of three league options. The options are joining by invitation
 * code, starting a public league, or starting a private league with a type. The three option
 * checkboxes behave like radio buttons, each showing its own input and hiding the others'. On
 * Next, the team and league details are validated and copied into the hosting
 * RegistrationActivity, and the host is told to go to step 4. setupTeamSpinner and
 * setupLeagueOptions look views up through getView(), so they run from onViewCreated, after the
 * layout exists.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sylavel.api.supercoach.TeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.Team;
import com.sylavel.supercoach.RegistrationActivity;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.InputValidator;
import com.sylavel.supercoach.view.BetterSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.List;

public class RegistrationStep3Fragment extends Fragment {

    private Step3Listener listener;
    /**
     * Shared instance handed out by getInstance.
     */
    private static RegistrationStep3Fragment instance = null;
    /**
     * Teams kept in the same order their names were given to the team spinner, so a spinner index
     * selects the matching Team on submit.
     */
    private List<Team> teams = new ArrayList<>();
    CheckBox invitedLeagueCheckBox;
    CheckBox publicLeagueCheckBox;
    CheckBox privateLeagueCheckBox;
    View spaceBetweenView;

    /**
     * Creates one shared instance lazily; later calls return the same object.
     */
    public static RegistrationStep3Fragment getInstance() {
        if (instance == null) {
            instance = new RegistrationStep3Fragment();
        }
        return instance;
    }

    public RegistrationStep3Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registration_step3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The team list is requested here and arrives later on the response callback, so the team
        // spinner can be empty until then.
        setupTeamSpinner();
        setupLeagueOptions();

        final EditText teamNameInput = (EditText) view.findViewById(R.id.team_name);
        final BetterSpinner teamPicker = (BetterSpinner) view.findViewById(R.id.spinner_supported_afl);
        final EditText leagueCodeInput = (EditText) view.findViewById(R.id.text_league_code);
        final EditText publicLeagueInput = (EditText) view.findViewById(R.id.text_public_league);
        final EditText privateLeagueInput = (EditText) view.findViewById(R.id.text_private_league);
        final BetterSpinner leagueTypeSpinner = (BetterSpinner) view.findViewById(R.id.spinner_league_type);

        Button btnNext = (Button)view.findViewById(R.id.next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking a box never checks another, so all three can be off; in that case an
                // error dialog is shown and nothing else is validated.
                if (!invitedLeagueCheckBox.isChecked() && !publicLeagueCheckBox.isChecked() && !privateLeagueCheckBox.isChecked()) {
                    AppDialog.createAndShow(getContext(), AppDialog.STYLE_ERROR, getString(com.sylavel.api.article.R.string.app_name), "A league option needs to be selected.");
                    return;
                }
                if (!InputValidator.validateTeamName(teamNameInput, true))
                    return;
                if (!InputValidator.validateText(teamPicker, true))
                    return;
                // The league check passes only when the checked option's own inputs are valid: the
                // code for an invited league, the name for a public league, or both the type and
                // the name for a private league. Checking one box unchecks the other two, so only
                // the checked option's branch decides the result.
                if (!((invitedLeagueCheckBox.isChecked() && InputValidator.validateLeagueCode(leagueCodeInput, true))
                        || (publicLeagueCheckBox.isChecked() && InputValidator.validateLeagueName(publicLeagueInput, false))
                        || (privateLeagueCheckBox.isChecked() && InputValidator.validateText(leagueTypeSpinner, true)
                        && InputValidator.validateLeagueName(privateLeagueInput, false))))
                    return;
                if (getActivity() instanceof RegistrationActivity) {
                    RegistrationActivity registrationActivity = ((RegistrationActivity) getActivity());
                    // Maps the spinner index back to the Team at the same position in teams, and
                    // reads the user id from the user object the activity already holds.
                    registrationActivity.userTeamPostRequest.teamId = teams.get(teamPicker.getSelectedIndex()).id;
                    registrationActivity.userTeamPostRequest.teamName = teamNameInput.getText().toString();
                    registrationActivity.userTeamPostRequest.userId = registrationActivity.user.id;
                    if (invitedLeagueCheckBox.isChecked()) {
                        registrationActivity.leagueCode = leagueCodeInput.getText().toString();
                    }
                    else if (publicLeagueCheckBox.isChecked()) {
                        registrationActivity.leagueCode = null;
                        String leagueName = publicLeagueInput.getText().toString();
                        // An empty public league name falls back to the default_public_league_name
                        // string.
                        registrationActivity.leagueName = TextUtils.isEmpty(leagueName) ? getString(R.string.default_public_league_name) : leagueName;
                    }
                    else if (privateLeagueCheckBox.isChecked()) {
                        registrationActivity.leagueCode = null;
                        String leagueName = privateLeagueInput.getText().toString();
                        // An empty private league name falls back to default_private_league_name,
                        // and the type text is read from the spinner's own adapter at the selected
                        // index.
                        registrationActivity.leagueName = TextUtils.isEmpty(leagueName) ? getString(R.string.default_private_league_name) : leagueName;
                        registrationActivity.leagueType = (String) leagueTypeSpinner.getAdapter().getItem(leagueTypeSpinner.getSelectedIndex());
                    }
                }
                listener.goToStep(4);
            }
        });
        view.findViewById(R.id.info_public_league).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info icons only open explanatory dialogs and change no state.
                AppDialog.showWithStyleRes(getContext(), AppDialog.STYLE_SUCCESS,
                        R.string.dialog_title_start_public, R.string.dialog_msg_start_public);
            }
        });
        view.findViewById(R.id.info_private_league).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialog.showWithStyleRes(getContext(), AppDialog.STYLE_SUCCESS,
                        R.string.dialog_title_start_private, R.string.dialog_msg_start_private);
            }
        });
    }

    private void setupTeamSpinner() {
        final BetterSpinner teamPicker = (BetterSpinner) getView().findViewById(R.id.spinner_supported_afl);
        TeamsService.getInstance(BaseApp.getAppContext()).getTeams(new VolleyResponseListener() {
            @Override
            public void onResponse(Object response) {
                // The untyped response is cast to a list of Team before it is handled.
                onTeamsLoaded((ArrayList<Team>) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Load errors are only logged, and the team spinner stays without items.
                Log.d("SuperCoachDebug", "Error: " + error);
            }

            public void onTeamsLoaded(ArrayList<Team> response) {
                Log.d("SuperCoachDebug", "Response: " + (new com.google.gson.Gson()).toJson(response));
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is updated.
                if (getActivity() == null) {
                    return;
                }
                List<String> teamNames = new ArrayList<>();
                // Teams are appended to the field list and names to the spinner list in the same
                // order, which keeps the two aligned by index.
                for (Team team : response) {
                    teams.add(team);
                    teamNames.add(team.name);
                }
                ArrayAdapter<String> teamSpinnerAdpt = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, teamNames);
                teamPicker.setAdapter(teamSpinnerAdpt);
            }
        });

        // The private league types come from the private_league_template array.
        String[] stringArray = getResources().getStringArray(R.array.private_league_template);
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, stringArray);
        final BetterSpinner leagueTypeSpinner = (BetterSpinner)getView().findViewById(R.id.spinner_league_type);
        leagueTypeSpinner.setAdapter(adapter);
        leagueTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's selection fields are set by hand, and the message at the same
                // position in private_league_msg is shown, so both arrays must line up by index.
                leagueTypeSpinner.noSelection = false;
                leagueTypeSpinner.selectedIndex = position;
                String[]strArray =  getResources().getStringArray(R.array.private_league_msg);
                Toast.makeText(BaseApp.getAppContext(),strArray[position], Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupLeagueOptions() {
        View view = getView();
        invitedLeagueCheckBox = (CheckBox) view.findViewById(R.id.chk_invited_to_league);
        publicLeagueCheckBox = (CheckBox) view.findViewById(R.id.chk_public_league);
        privateLeagueCheckBox = (CheckBox) view.findViewById(R.id.chk_private_league);
        spaceBetweenView = view.findViewById(R.id.space_inbetween);

        // Checking one box unchecks the other two and hides their inputs, so the three act as a
        // single choice; unchecking a box only hides its own input.
        invitedLeagueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showLeagueCodeInput(b);
                if (b) {
                    publicLeagueCheckBox.setChecked(false);
                    showPublicLeagueInput(false);
                    privateLeagueCheckBox.setChecked(false);
                    showPrivateLeagueInput(false);
                }
            }
        });
        publicLeagueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showPublicLeagueInput(b);
                if (b) {
                    invitedLeagueCheckBox.setChecked(false);
                    showLeagueCodeInput(false);
                    privateLeagueCheckBox.setChecked(false);
                    showPrivateLeagueInput(false);
                }
            }
        });
        privateLeagueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                showPrivateLeagueInput(b);
                // The spacer may be absent from the layout; when it is present, it is hidden while
                // the private option is checked and shown otherwise.
                if (spaceBetweenView != null) {
                    spaceBetweenView.setVisibility(b ? View.GONE : View.VISIBLE);
                }
                if (b) {
                    invitedLeagueCheckBox.setChecked(false);
                    showLeagueCodeInput(false);
                    publicLeagueCheckBox.setChecked(false);
                    showPublicLeagueInput(false);
                }
            }
        });
        // Public is the default option. Checking it fires its listener, and the explicit show
        // calls after it apply the same visibility even when the box was already checked and no
        // listener ran.
        publicLeagueCheckBox.setChecked(true);
        showLeagueCodeInput(false);
        showPublicLeagueInput(true);
        showPrivateLeagueInput(false);
    }

    /**
     * The code input and its prompt swap visibility, so exactly one of them is shown.
     */
    private void showLeagueCodeInput(boolean show) {
        View view = getView();
        View codeInput = view.findViewById(R.id.input_league_code);
        View codePrompt = view.findViewById(R.id.prompt_league_code);
        codeInput.setVisibility(show ? View.VISIBLE : View.GONE);
        codePrompt.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Showing the input hides both the prompt and the info icon; hiding the input brings both
     * back.
     */
    private void showPublicLeagueInput(boolean show) {
        View view = getView();
        View publicLeagueInput = view.findViewById(R.id.input_public_league);
        View publicLeaguePrompt = view.findViewById(R.id.prompt_public_league);
        View publicLeagueInfo = view.findViewById(R.id.info_public_league);
        publicLeagueInput.setVisibility(show ? View.VISIBLE : View.GONE);
        publicLeaguePrompt.setVisibility(show ? View.GONE : View.VISIBLE);
        publicLeagueInfo.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Works like showPublicLeagueInput for the private option's input, prompt and info icon.
     */
    private void showPrivateLeagueInput(boolean show) {
        View view = getView();
        View privateLeagueInput = view.findViewById(R.id.input_private_league);
        View privateLeaguePrompt = view.findViewById(R.id.prompt_private_league);
        View privateLeagueInfo = view.findViewById(R.id.info_private_league);
        privateLeagueInput.setVisibility(show ? View.VISIBLE : View.GONE);
        privateLeaguePrompt.setVisibility(show ? View.GONE : View.VISIBLE);
        privateLeagueInfo.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Step3Listener fails at attach time with a
            // ClassCastException.
            listener = (Step3Listener) activity;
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

    public interface Step3Listener {

        public void goToStep(int step);

    }
}
