/*
 * Tests the email screen in both its modes, sign-in and register, chosen by the "ScreenAction"
 * extra. Each test starts from two password accounts, one known to the backend and one not. submit
 * fills the three fields, clicks the button and reports the first field error. nextScreen then
 * waits for either a started screen or a snackbar. Local validation is tested first, and refusals
 * from the account service are expected as snackbars with no navigation.
 */
package ag.sportradar.android.planica.ui.wizard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.ui.main.MainActivity;
import ag.sportradar.android.planica.ui.wizard.CountryActivity;
import si.triglav.triglavrekord.R;

public class EmailLoginRegisterActivityTest extends AppTest {
    /** ana is registered with the backend; bor signed up to Firebase but the backend does not know him. */
    private static final String DATA = "{'auth': {'accounts': ["
            + "{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'},"
            + "{'uid': 'u2', 'email': 'bor@example.si', 'password': 'secret2', 'provider': 'password'}]},"
            + " 'backend': {'users': {'u1': {'id': 1, 'name': 'Ana'}}}}";

    /**
     * action 1 opens sign-in and 2 opens register, as the register-title assert below shows. load
     * runs on every start, so each test begins from the same accounts.
     */
    private static EmailLoginRegisterActivity start(int action) {
        load(DATA);
        EmailLoginRegisterActivity screen = Robolectric.buildActivity(EmailLoginRegisterActivity.class,
                new Intent().putExtra("ScreenAction", action)).setup().get();
        idleUntil(() -> true);
        return screen;
    }

    /** Fills the form, submits it and returns the error of the field that failed, if any. */
    private static CharSequence submit(Activity screen, String email, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.emailLoginEmailEditText)).setText(email);
        ((EditText) screen.findViewById(R.id.emailLoginPasswordEditText)).setText(password);
        ((EditText) screen.findViewById(R.id.emailLoginPasswordRepeatEditText)).setText(repeat);
        screen.findViewById(R.id.emailLoginButton).performClick();
        // Errors are read in form order (email, password, repeat) and the first non-null one wins.
        // The chained submits in the tests pass only because the screen clears the error of a
        // field once it becomes valid.
        for (int id : new int[] {R.id.emailLoginTextEmailInputLayout, R.id.emailLoginPasswordTextInputLayout, R.id.emailLoginPasswordRepeatTextInputLayout}) {
            CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
            if (error != null) return error;
        }
        return null;
    }

    private static String nextScreen(Activity screen) {
        // Stops waiting at whichever comes first. A refusal shows a snackbar instead of starting a
        // screen, so waiting for an intent alone could wait forever.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null || snackbar(screen) != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // null means no screen was started, which the refusal tests assert.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInOfARegisteredUserOpensMain() {
        EmailLoginRegisterActivity screen = start(1);
        assertNull(submit(screen, "ana@example.si", "secret1", ""));
        assertEquals(MainActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void signInOfAUserTheBackendDoesNotKnowAsksForNicknameAndCountry() {
        EmailLoginRegisterActivity screen = start(1);
        submit(screen, "bor@example.si", "secret2", "");
        assertEquals(CountryActivity.class.getName(), nextScreen(screen));
        // The email screen finishes itself when it moves on to nickname and country.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInChecksEmailAndPasswordAndMapsRefusals() {
        EmailLoginRegisterActivity screen = start(1);
        // An email made only of spaces counts as empty, not as malformed.
        assertEquals(screen.getString(R.string.validators_empty_email), submit(screen, "  ", "secret1", ""));
        assertEquals(screen.getString(R.string.validators_email), submit(screen, "ana@", "secret1", ""));
        assertEquals(screen.getString(R.string.validators_empty_password), submit(screen, "ana@example.si", "", ""));
        // "abc12" has five characters and is too short, while "wrong1" with six passes local
        // checks below, so the minimum length is six.
        assertEquals(screen.getString(R.string.validators_password_too_short), submit(screen, "ana@example.si", "abc12", ""));
        // The wrong password gets past validation, so the refusal comes from signing in and shows
        // up as a snackbar, not as a field error.
        assertNull(submit(screen, "ana@example.si", "wrong1", ""));
        assertNull(nextScreen(screen));
        assertEquals(screen.getString(R.string.login_email_invalid_password_error), snackbar(screen));
    }

    @Test
    public void registerChecksTheRepeatedPasswordAndTheTakenEmail() {
        EmailLoginRegisterActivity screen = start(2);
        assertEquals(screen.getString(R.string.login_email_register_title), ((TextView) screen.findViewById(R.id.emailLoginScreenTitle)).getText().toString());
        // The forgotten-password link is hidden in register mode.
        assertEquals(View.GONE, screen.findViewById(R.id.emailLoginForgottenPasswordTextView).getVisibility());
        assertEquals(screen.getString(R.string.validators_empty_repeat_password), submit(screen, "cene@example.si", "secret3", ""));
        // "secret3" and "Secret3" are treated as different, so the repeat comparison is
        // case-sensitive.
        assertEquals(screen.getString(R.string.validators_passwords_dont_match), submit(screen, "cene@example.si", "secret3", "Secret3"));
        // A taken email passes every local check and is refused only by account creation.
        assertNull(submit(screen, "ana@example.si", "secret3", "secret3"));
        assertNull(nextScreen(screen));
        assertEquals(screen.getString(R.string.login_email_register_user_exists_error), snackbar(screen));
    }

    @Test
    public void registerCreatesTheAccountAndAsksForNicknameAndCountry() throws IOException {
        EmailLoginRegisterActivity screen = start(2);
        submit(screen, "cene@example.si", "secret3", "secret3");
        assertEquals(CountryActivity.class.getName(), nextScreen(screen));
        // The new account is the current Firebase user right after registering.
        assertEquals("cene@example.si", com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // For the new account backendUser gives an 'exception' field ending in
        // UserNotAuthorizedException instead of a user record, because no nickname has been
        // registered yet.
        assertTrue(backendUser().get("exception").getAsString().endsWith("UserNotAuthorizedException"));
    }

    @Test
    public void linksOpenRegistrationAndPasswordReset() {
        EmailLoginRegisterActivity screen = start(1);
        screen.findViewById(R.id.emailLoginRegisterTextView).performClick();
        // The register link restarts this screen with ScreenAction 2. The default of 0 tells a
        // missing extra apart from action 1.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("ScreenAction", 0));
        screen.findViewById(R.id.emailLoginForgottenPasswordTextView).performClick();
        assertEquals(ForgottenPasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
