/*
 * Tests the password reset screen against a single known password account. send types an address,
 * clicks, waits and returns the field error. Accepted addresses show a success dialog and close
 * the screen on a timer. An unknown account is reported in a snackbar, and malformed input as a
 * field error.
 */
package ag.sportradar.android.planica.ui.wizard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ag.sportradar.android.planica.AppTest;
import si.triglav.triglavrekord.R;

public class ForgottenPasswordActivityTest extends AppTest {
    private static ForgottenPasswordActivity start() {
        // Only this account exists, so any other well-formed address counts as unknown.
        load("{'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}]}}");
        ForgottenPasswordActivity screen = Robolectric.buildActivity(ForgottenPasswordActivity.class).setup().get();
        idleUntil(() -> true);
        return screen;
    }

    private static CharSequence send(ForgottenPasswordActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.forgottenPasswordEmailEditText)).setText(email);
        screen.findViewById(R.id.forgottenPasswordButton).performClick();
        idleUntil(() -> true);
        return ((TextInputLayout) screen.findViewById(R.id.forgottenPasswordTextEmailInputLayout)).getError();
    }

    @Test
    public void resetMailIsSentThenTheScreenCloses() {
        ForgottenPasswordActivity screen = start();
        send(screen, "ana@example.si");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.login_forgotten_password_success), dialog.getContentView().getText().toString());
        // Right after sending, the screen stays open while the dialog is showing.
        assertFalse(screen.isFinishing());
        // Advancing the paused main looper by 3 s runs the delayed close, which finishes the
        // screen and dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emailIsCheckedAndAnUnknownAccountIsNamed() {
        ForgottenPasswordActivity screen = start();
        assertEquals(screen.getString(R.string.validators_empty_email), send(screen, ""));
        // An address without "@" fails the format check.
        assertEquals(screen.getString(R.string.validators_email), send(screen, "ana.example.si"));
        send(screen, "nobody@example.si");
        // A well-formed but unknown address leaves no field error, and the refusal is shown in a
        // snackbar.
        assertEquals(screen.getString(R.string.login_email_unknown_user_error), snackbar(screen));
    }
}
