/*
 * Validates form fields against regular expressions and shows the failure message on the field
 * itself. Each field validator hands off to validateWithPattern, which clears any old error, runs
 * the required check, then matches the trimmed text against the whole pattern. When required is
 * false nothing is checked and the result is true. validateText passes no pattern, so it only
 * enforces non-empty input.
 */
package com.sylavel.supercoach.util;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

public class InputValidator {
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    static public boolean validateEmail(EditText field, boolean required) {
        return validateWithPattern(field, EMAIL_PATTERN, "Invalid email entered", required);
    }

    static public boolean validatePassword(EditText field, boolean required) {
        return validateWithPattern(field, "[^\\s]{6,}", "A 6 character password is required", required);
    }

    static public boolean validateFirstName(EditText field, boolean required) {
        return validateWithPattern(field, "\\p{Alpha}+", "A valid first name is required", required);
    }

    static public boolean validateSurname(EditText field, boolean required) {
        return validateWithPattern(field, "\\p{Alpha}+", "A valid surname is required", required);
    }

    static public boolean validatePostcode(EditText field, boolean required) {
        return validateWithPattern(field, "[^\\s]{1,10}", "A valid postcode is required", required);
    }

    static public boolean validatePhone(EditText field, boolean required) {
        return validateWithPattern(field, "[^\\s]{1,16}", "A valid phone number is required", required);
    }

    static public boolean validateCheckBox(CheckBox checkbox, TextView view) {
        return checkBoxChecked(checkbox, view);
    }

    /**
     * A word character followed by up to 15 word characters, whitespace or pipe signs, so at most
     * 16 characters in all.
     */
    static public boolean validateTeamName(EditText field, boolean required) {
        return validateWithPattern(field, "^\\w[\\w|\\s]{0,15}$", "A valid team name is required", required);
    }

    static public boolean validateText(EditText field, boolean required) {
        return validateWithPattern(field, null, null, required);
    }

    static public boolean validateLeagueCode(EditText field, boolean required) {
        return validateWithPattern(field, "\\d{6}", "Invalid league code entered", required);
    }

    static public boolean validateLeagueName(EditText field, boolean required) {
        return validateWithPattern(field, "^\\w[\\w|\\s]{0,15}$", "Invalid league name entered. The maximum length for a league name is 15 characters.", required);
    }

    /**
     * Whitespace-only input counts as empty, and the error is reset first so an earlier message
     * does not linger.
     */
    static public boolean checkRequired(EditText field) {
        boolean isValid = false;

        String value = field.getText().toString().trim();
        field.setError(null);

        if (value.length() == 0) {
            field.setError("This is a required field");
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * The pattern check runs only when required is true, both pattern and error are given, and the
     * text has passed the non-empty check. An empty field therefore shows the required message
     * rather than the pattern message.
     */
    static public boolean validateWithPattern(EditText field, String pattern, String error, boolean required) {
        boolean isValid = true;

        String emailText = field.getText().toString().trim();
        field.setError(null);

        if (required && !checkRequired(field)) {
            isValid = false;
        } else if (required && pattern != null && error != null &&
                !Pattern.matches(pattern, emailText)) {

            field.setError(error);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Shows the message on the given TextView rather than on the checkbox; an unchecked box fails.
     */
    static public boolean checkBoxChecked(CheckBox checkbox, TextView field) {
        boolean isValid = true;
        field.setError(null);

        if (!checkbox.isChecked()) {
            isValid = false;
            field.setError("This is a required field");
        }

        return isValid;
    }

}
