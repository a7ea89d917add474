/*
 * First registration screen: it collects email, password, first name, last name and postcode, with
 * the fields prefilled from the factory arguments. Next, or a tap on the step-2 indicator,
 * validates each field in order, and the first failure stops the submit. On success the values are
 * written into the hosting RegistrationActivity's userPost and the host listener is told to go to
 * step 2. The host activity must implement Step1Listener, which onAttach enforces.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sylavel.supercoach.RegistrationActivity;
import com.sylavel.supercoach.util.InputValidator;
import com.vapormedia.virtualsports.newsnrl.R;

public class RegistrationStep1Fragment extends Fragment {

    private Step1Listener listener;
    /**
     * Overwritten by every newInstance call, so it holds the most recently created fragment.
     */
    private static RegistrationStep1Fragment instance = null;
    private String email, password, firstName, lastName;
    private EditText emailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText postcodeField;

    private boolean isSocialLogin;

    public RegistrationStep1Fragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments bundle and are read back in onCreate, including after the
     * system recreates the fragment.
     */
    public static RegistrationStep1Fragment newInstance(String email, String password, String firstname, String lastname, boolean isSocialLogin) {
        instance = new RegistrationStep1Fragment();
        Bundle args = new Bundle();
        args.putString("AppConstants.email", email);
        args.putString("AppConstants.password", password);
        args.putString("AppConstants.name", firstname);
        args.putString("AppConstants.surname", lastname);
        args.putBoolean("AppConstants.is_social_login", isSocialLogin);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            email = getArguments().getString("AppConstants.email");
            password = getArguments().getString("AppConstants.password");
            firstName = getArguments().getString("AppConstants.name");
            lastName = getArguments().getString("AppConstants.surname");
            // Defaults to false when the flag is absent from the arguments.
            isSocialLogin = getArguments().getBoolean("AppConstants.is_social_login", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registration_step1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField =  (EditText) view.findViewById(R.id.email_address);
        passwordField =  (EditText) view.findViewById(R.id.password);
        firstNameField = (EditText) view.findViewById(R.id.first_name);
        lastNameField = (EditText) view.findViewById(R.id.last_name);
        postcodeField = (EditText) view.findViewById(R.id.postcode);

        // Only non-empty values are copied into the fields, so an empty or null argument leaves
        // the layout's own text in place.
        if (!TextUtils.isEmpty(email)) {
            emailField.setText(email);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordField.setText(password);
        }
        if (!TextUtils.isEmpty(firstName)) {
            firstNameField.setText(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            lastNameField.setText(lastName);
        }
        Button button_next = (Button) view.findViewById(R.id.next);
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep();
            }
        });
        // Tapping the step-2 indicator runs the same submit as the Next button, so it cannot skip
        // validation.
        View step2 = view.findViewById(R.id.step2);
        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStep();
            }
        });
    }

    private void submitStep() {
        // Validation stops at the first field that fails, so later fields are not checked on that
        // tap.
        if(!InputValidator.validateEmail(emailField, true))
            return;
        if(!InputValidator.validatePassword(passwordField, true))
            return;
        if(!InputValidator.validateFirstName(firstNameField, true))
            return;
        if(!InputValidator.validateSurname(lastNameField, true))
            return;
        if(!InputValidator.validatePostcode(postcodeField, true))
            return;

        // Values are stored only when the host is a RegistrationActivity; with any other host, the
        // listener is still told to advance.
        if (getActivity() instanceof RegistrationActivity) {
            RegistrationActivity registrationActivity = ((RegistrationActivity)getActivity());
            registrationActivity.userPost.email = emailField.getText().toString();
            // A social sign-up stores a null password whatever the field holds, although the field
            // still had to pass validation above.
            if (isSocialLogin) {
                registrationActivity.userPost.password =  null;
            } else {
                registrationActivity.userPost.password = passwordField.getText().toString();
            }
            registrationActivity.userPost.firstName = firstNameField.getText().toString();
            registrationActivity.userPost.lastName = lastNameField.getText().toString();
            registrationActivity.userPost.postcode = postcodeField.getText().toString();
        }
        // listener is set in onAttach and cleared in onDetach, so this call needs the fragment to
        // be attached when the click runs.
        listener.goToStep(2);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Step1Listener fails at attach time with a
            // ClassCastException that names the host.
            listener = (Step1Listener) activity;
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
    public interface Step1Listener {
        public void goToStep(int step);
    }

}
