/*
 * Checks InputValidator's rules on real EditText, CheckBox and TextView widgets under Robolectric.
 * Each text check takes the widget and a flag for whether the field is required. It returns
 * whether the input passes and sets or clears the widget's error text, which the tests read back
 * as strings. The exact wording of the errors is asserted, so changing a message breaks these
 * tests.
 */
package com.sylavel.supercoach.util;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The registration form rules: required fields, the patterns, and where each error is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputValidatorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requiredFieldsMustBeFilledAndMatchTheirPattern() {
        // One field is reused for every check, so a passing check must clear the error left by the
        // one before; the null error after the valid email proves that.
        EditText field = new EditText(app);

        // Blanks alone count as empty and get the required-field message, not the pattern message.
        field.setText("  ");
        assertFalse(InputValidator.validateEmail(field, true));
        assertEquals("This is a required field", field.getError().toString());

        // Text that is not blank moves the error on to the pattern message.
        field.setText("coach@example");
        assertFalse(InputValidator.validateEmail(field, true));
        assertEquals("Invalid email entered", field.getError().toString());

        // Spaces around an otherwise valid address do not fail the check.
        field.setText(" coach+nrl.one@mail.example.com ");
        assertTrue(InputValidator.validateEmail(field, true));
        assertNull(field.getError());

        // Five characters fail and six pass, so the shortest accepted password is six.
        field.setText("five5");
        assertFalse(InputValidator.validatePassword(field, true));
        field.setText("sixsix");
        assertTrue(InputValidator.validatePassword(field, true));

        // League codes: five digits fail, six pass.
        field.setText("12345");
        assertFalse(InputValidator.validateLeagueCode(field, true));
        field.setText("123456");
        assertTrue(InputValidator.validateLeagueCode(field, true));

        // Team names: 16 characters pass and 17 fail, with spaces counted.
        field.setText("Sixteen chars ok");
        assertTrue(InputValidator.validateTeamName(field, true));
        field.setText("Seventeen chars x");
        assertFalse(InputValidator.validateTeamName(field, true));
    }

    @Test
    public void optionalFieldsAlwaysPass_andTheCheckboxErrorGoesOnItsLabel() {
        EditText field = new EditText(app);
        field.setText("not a code");
        // Not required, so even text that matches no code passes and no error is set.
        assertTrue(InputValidator.validateLeagueCode(field, false));
        assertNull(field.getError());

        CheckBox terms = new CheckBox(app);
        TextView label = new TextView(app);
        // An unchecked box fails, and the error is set on the label passed in rather than on the
        // checkbox.
        assertFalse(InputValidator.validateCheckBox(terms, label));
        assertEquals("This is a required field", label.getError().toString());
        terms.setChecked(true);
        // Checking the box clears the label's error on the next call.
        assertTrue(InputValidator.validateCheckBox(terms, label));
        assertNull(label.getError());
    }
}
