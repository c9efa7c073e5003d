/*
 * A compound form view that inflates its own layout, binds the email input, two checkboxes and a
 * link, and reports taps to a single StateListener. Callers set a Mode, fill and read the fields
 * through the setters and getters, and call validateInput before using the values. validateInput
 * reads the current mode, so changing the mode after input alters which checks apply. Error
 * messages appear only when requested, and each is cleared when its field passes a later
 * validation with errors shown, or, for the terms box, as soon as it is tapped.
 */
package ag.sportradar.android.planica.ui.common.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import si.triglav.triglavrekord.R;

/**
 * Email field with the prize-game terms checkbox, the terms link and the personal-data checkbox.
 * Onboarding modes require the terms and a valid email; settings modes require a valid email only
 * while the terms are ticked. EMAIL_LOCKED modes and SETTINGS_AGREED keep the email read-only.
 */
public class EmailWithLegalTermsView extends LinearLayout {

    /**
     * Only ONBOARDING and SETTINGS_EDITABLE leave the email field enabled; the two ONBOARDING
     * values also make the terms mandatory.
     */
    public enum Mode { ONBOARDING, ONBOARDING_EMAIL_LOCKED, SETTINGS_AGREED, SETTINGS_EDITABLE, SETTINGS_EDITABLE_EMAIL_LOCKED }

    private final TextInputLayout emailLayout;
    private final EditText email;
    private final CheckBox terms;
    private final TextView termsLink;
    private final CheckBox personalData;
    /**
     * Defaults to ONBOARDING, the strictest validation. The email field keeps the enabled state
     * from the layout until setMode runs, because only setMode changes it.
     */
    private Mode mode = Mode.ONBOARDING;
    /**
     * May be null; both click handlers check it, so taps before setListener are dropped.
     */
    private StateListener listener;

    public EmailWithLegalTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_email_with_legal_terms, this);
        emailLayout = findViewById(R.id.input_legal_terms_email);
        email = findViewById(R.id.edit_legal_terms_email);
        terms = findViewById(R.id.cb_legal_terms);
        termsLink = findViewById(R.id.txt_legal_terms_link);
        personalData = findViewById(R.id.cb_legal_terms_personal_data);
        terms.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Clears any required-terms error as soon as the box is toggled, then reports the
                // state after the click has changed it.
                terms.setError(null);
                if (listener != null) listener.onTermsCheckedChanged(terms.isChecked());
            }
        });
        termsLink.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onTermsLinkClicked();
            }
        });
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Locked and agreed modes stop editing only; setEmailText can still fill the field.
        email.setEnabled(mode == Mode.ONBOARDING || mode == Mode.SETTINGS_EDITABLE);
    }

    public void setEmailText(String text) {
        email.setText(text);
    }

    public String getEmailText() {
        // Trimmed, so surrounding spaces neither fail the email pattern nor reach callers; an
        // entry of only spaces counts as empty.
        return email.getText().toString().trim();
    }

    public void setChecked(boolean checked) {
        terms.setChecked(checked);
    }

    /**
     * Reports the terms checkbox, the box that decides whether settings modes validate the email.
     */
    public boolean isEmailChecked() {
        return terms.isChecked();
    }

    public void setPersonalDataChecked(boolean checked) {
        personalData.setChecked(checked);
    }

    /**
     * The personal-data box plays no part in validateInput; callers read it separately.
     */
    public boolean isPersonalDataChecked() {
        return personalData.isChecked();
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        email.setOnEditorActionListener(listener);
    }

    /**
     * Strings come from the passed context rather than the view's own, so the caller chooses which
     * resources label the view.
     */
    public void setupTexts(Context context) {
        emailLayout.setHint(context.getString(R.string.login_email_hint));
        terms.setText(context.getString(R.string.legal_terms_accept));
        termsLink.setText(context.getString(R.string.legal_terms_link));
        personalData.setText(context.getString(R.string.legal_terms_personal_data));
    }

    /**
     * Returns true only if both the terms check and the email check pass. Example: in
     * SETTINGS_EDITABLE with the terms unticked and an empty email, the email is never examined
     * and the result is true; in ONBOARDING with the terms ticked and "a@b", the pattern rejects
     * the missing domain dot and the result is false.
     */
    public boolean validateInput(boolean showErrors) {
        boolean onboarding = mode == Mode.ONBOARDING || mode == Mode.ONBOARDING_EMAIL_LOCKED;
        // The terms are required only in the two onboarding modes; settings modes always pass this
        // part.
        boolean termsOk = !onboarding || terms.isChecked();
        // Zero means no error; any other value is the string resource id of the message.
        int emailError = 0;
        // The email is validated whenever the terms are ticked or onboarding is active, so in
        // settings an unticked box skips the email check entirely.
        if (terms.isChecked() || onboarding) {
            if (getEmailText().isEmpty()) emailError = R.string.validators_empty_email;
            else if (!Patterns.EMAIL_ADDRESS.matcher(getEmailText()).matches()) emailError = R.string.validators_email;
        }
        if (showErrors) {
            // Passing null clears an earlier error, so a corrected field loses its message on the
            // next validation with errors shown.
            emailLayout.setError(emailError == 0 ? null : PlanicaExtensionsKt.getLocalizedString(getContext(), emailError));
            terms.setError(termsOk ? null : PlanicaExtensionsKt.getLocalizedString(getContext(), R.string.legal_terms_required_error));
        }
        // Computed the same way whether or not errors are shown, so showErrors false gives a
        // silent check.
        return termsOk && emailError == 0;
    }
}
