/*
 * Runs the account settings screen, where the user edits a nickname, country, language, contact
 * email with legal-terms consent and personal-data consent, or logs out. onCreate inflates the
 * layout, sets up the toolbar and listeners, logs the screen view and subscribes to the repository
 * user; when that user arrives it is stored in userDetails and copied into the views. Saving
 * validates the form, builds a UserSettings, compares it with userDetails, chains the needed
 * repository calls and, on success, writes the new values back into userDetails before a short
 * confirmation closes the screen. Logout signs out of Firebase and each social provider, clears
 * the access token and restarts at the social login screen.
 */
package ag.sportradar.android.planica.ui.settings;

import ag.sportradar.android.planica.PlanicaExtensionsKt;
import ag.sportradar.android.planica.auth.FacebookSignIn;
import ag.sportradar.android.planica.auth.GoogleSignIn;
import ag.sportradar.android.planica.auth.BaseSignIn;
import ag.sportradar.android.planica.auth.TwitterSignIn;
import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.constants.UiStrings;
import ag.sportradar.android.planica.data.models.user.Terms;
import ag.sportradar.android.planica.data.models.user.UserDetails;
import ag.sportradar.android.planica.data.models.user.UserSettings;
import ag.sportradar.android.planica.data.repository.UserRepository;
import ag.sportradar.android.planica.ui.base.BaseActivity;
import ag.sportradar.android.planica.ui.common.views.CountryChooserView;
import ag.sportradar.android.planica.ui.common.views.CountryInfo;
import ag.sportradar.android.planica.ui.common.views.CountrySelectListener;
import ag.sportradar.android.planica.ui.common.views.EmailWithLegalTermsView;
import ag.sportradar.android.planica.ui.common.views.FeedbackImageView;
import ag.sportradar.android.planica.ui.common.views.LanguageChooserView;
import ag.sportradar.android.planica.ui.common.views.LetterSpacingTextView;
import ag.sportradar.android.planica.ui.common.views.LocaleListener;
import ag.sportradar.android.planica.ui.common.views.StateListener;
import ag.sportradar.android.planica.ui.wizard.LegalTermsActivity;
import ag.sportradar.android.planica.ui.wizard.login.SocialLoginActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Locale;

import si.triglav.triglavrekord.R;

/**
 * Besides being the activity, it is its own listener for country, legal-terms, language and
 * editor-action callbacks, so those events come back to the methods at the bottom of the class.
 * The static call* and setUserDetails methods let the local and anonymous classes reach private
 * members.
 */
public final class SettingsActivity
        extends BaseActivity
        implements CountrySelectListener, StateListener, LocaleListener, TextView.OnEditorActionListener {
    /**
     * Set only by the user subscription in observeUserDetails and never cleared. Every read goes
     * through a null check that throws UninitializedPropertyAccessException, so populate, compare
     * and save paths must not run before the user has loaded.
     */
    private UserDetails userDetails;
    /**
     * Lazily created map from view id to the view found for it, filled by getCachedView.
     */
    private HashMap viewCache10;

    /**
     * Tags the screen with the settings title and logs one screen event with no parameters.
     * onCreate calls it once.
     */
    private final void setupTracking() {
        setScreenName(UiStrings.INSTANCE.getSettingsTitle());
        PlanicaExtensionsKt.logEvent(this, UiStrings.INSTANCE.getScreenSettings(), null);
    }

    /**
     * Subscribes once to the repository user. On success the details are stored first and only
     * then are the views populated, because populateViews reads the field. On failure the error
     * snackbar is shown and the form is left as it is.
     */
    private final void observeUserDetails() {
        final class OnUserDetails extends Lambda implements Function1 {
            OnUserDetails() {
                super(1);
            }

            @Override
            public Object invoke(Object o1) {
                invoke((UserDetails) o1);
                return Unit.INSTANCE;
            }

            /**
             * The non-null check rejects a null user before it reaches the field.
             */
            public final void invoke(UserDetails it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SettingsActivity.setUserDetails(SettingsActivity.this, it);
                SettingsActivity.callPopulateViews(SettingsActivity.this);
            }
        }
        final class OnUserError extends Lambda implements Function1 {
            OnUserError() {
                super(1);
            }

            @Override
            public Object invoke(Object o1) {
                invoke((Throwable) o1);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SettingsActivity.callCreateErrorSnackbar(SettingsActivity.this);
            }
        }
        // The subscription is registered through addDisposable rather than kept in a field.
        addDisposable(PlanicaExtensionsKt.subscribeSingle(getUserRepository().getUser(),
                (Function1) new OnUserDetails(), (Function1) new OnUserError()));
    }

    /**
     * Copies the loaded user into the form: the nickname, the country chosen by code, then the
     * email and consent block through populateTerms. After that it shows the scroll view and both
     * buttons and hides the progress bar, so the form appears once its data is filled in.
     */
    private final void populateViews() {
        EditText text = (EditText) getCachedView(R.id.edit_settings_nickname);
        UserDetails details = userDetails;
        if (details == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        text.setText((CharSequence) details.getName());
        CountryChooserView view = (CountryChooserView) getCachedView(R.id.view_country_selection);
        UserDetails details2 = userDetails;
        if (details2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        view.selectCountryByCode(details2.getCountryCode());
        populateTerms();
        ScrollView scrollView = (ScrollView) getCachedView(R.id.scroll_view_settings);
        Intrinsics.checkExpressionValueIsNotNull(scrollView, "scroll_view_settings");
        PlanicaExtensionsKt.show(scrollView);
        Button logoutButton = (Button) getCachedView(R.id.btn_settings_logout);
        Intrinsics.checkExpressionValueIsNotNull(logoutButton, "btn_settings_logout");
        PlanicaExtensionsKt.show(logoutButton);
        Button saveButton = (Button) getCachedView(R.id.btn_settings_save);
        Intrinsics.checkExpressionValueIsNotNull(saveButton, "btn_settings_save");
        PlanicaExtensionsKt.show(saveButton);
        ProgressBar bar = (ProgressBar) getCachedView(R.id.pb_settings);
        Intrinsics.checkExpressionValueIsNotNull(bar, "pb_settings");
        PlanicaExtensionsKt.hide((View) bar);
    }

    /**
     * Decides what the email and consent view shows. If there are no stored terms, agreed counts
     * as false. The Firebase account email is read as a fallback and may be null.
     */
    private final void populateTerms() {
        String emailFallback = null;
        int zero = 0;
        UserDetails details2 = userDetails;
        if (details2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        Terms terms = details2.getTerms();
        boolean agreed;
        if (terms != null) {
            agreed = terms.getAgreed();
        } else {
            agreed = false;
        }
        UserDetails details3 = userDetails;
        if (details3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        Terms terms1 = details3.getTerms();
        String termsEmail = terms1 != null ? terms1.getEmail() : null;
        // Example: stored terms are missing and the Firebase user has the email a@b, so the view
        // shows a@b in the locked mode. With no Firebase user or an empty email, the view shows an
        // empty editable field.
        FirebaseUser firebaseUser = getFirebaseUser();
        if (firebaseUser != null) {
            emailFallback = firebaseUser.getEmail();
        }
        ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).setChecked(agreed);
        // Once terms are agreed, the view shows the email saved with those terms rather than the
        // account email.
        if (agreed) {
            ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).setEmailText(termsEmail);
            ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings))
                    .setMode(EmailWithLegalTermsView.Mode.SETTINGS_AGREED);
        } else {
            ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).setEmailText(emailFallback);
            EmailWithLegalTermsView view = (EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings);
            CharSequence sequence = (CharSequence) emailFallback;
            // The email stays locked when the signed-in account already provides one
            view.setMode((sequence == null || sequence.length() == 0 ? 1 : zero) == 0
                    ? EmailWithLegalTermsView.Mode.SETTINGS_EDITABLE_EMAIL_LOCKED
                    : EmailWithLegalTermsView.Mode.SETTINGS_EDITABLE);
        }
        // The personal-data box always reflects the stored flag, whether or not the terms were
        // agreed.
        EmailWithLegalTermsView view = (EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings);
        UserDetails details4 = userDetails;
        if (details4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        view.setPersonalDataChecked(details4.getGdpr());
    }

    /**
     * Returns whether the nickname is usable and updates the inline error to match. Focus loss on
     * the field and onSaveClicked both call it.
     */
    private final boolean validateNickname() {
        EditText text = (EditText) getCachedView(R.id.edit_settings_nickname);
        Intrinsics.checkExpressionValueIsNotNull(text, "edit_settings_nickname");
        Editable text1 = text.getText();
        Intrinsics.checkExpressionValueIsNotNull(text1, "edit_settings_nickname.text");
        boolean valid;
        // A nickname needs at least three characters after trimming
        if (StringsKt.trim((CharSequence) text1).length() < 3) {
            TextInputLayout layout = (TextInputLayout) getCachedView(R.id.input_settings_nickname);
            Intrinsics.checkExpressionValueIsNotNull(layout, "input_settings_nickname");
            layout.setError((CharSequence) PlanicaExtensionsKt.getLocalizedString(this,
                    si.triglav.triglavrekord.R.string.settings_nickname_short_error));
            // The spacer is shown together with the error text and hidden again when the input
            // passes. Example: "  ab " trims to "ab", whose length 2 sets the error, while "abc"
            // clears it.
            Space space = (Space) getCachedView(R.id.space_settings_nickname_error);
            Intrinsics.checkExpressionValueIsNotNull(space, "space_settings_nickname_error");
            PlanicaExtensionsKt.show(space);
            valid = false;
        } else {
            TextInputLayout layout = (TextInputLayout) getCachedView(R.id.input_settings_nickname);
            Intrinsics.checkExpressionValueIsNotNull(layout, "input_settings_nickname");
            layout.setErrorEnabled(false);
            Space space = (Space) getCachedView(R.id.space_settings_nickname_error);
            Intrinsics.checkExpressionValueIsNotNull(space, "space_settings_nickname_error");
            PlanicaExtensionsKt.hide((View) space);
            valid = true;
        }
        return valid;
    }

    /**
     * Email validation runs first. Because of the && short-circuit, an invalid email stops the
     * nickname check, so the nickname error is not refreshed in that case.
     */
    private final void onSaveClicked() {
        if (((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings))
                .validateInput(true) && validateNickname()) {
            UserSettings settings = buildUserSettings();
            // When neither the profile nor the terms differ from userDetails, no repository call
            // is made, and the user still sees the saved confirmation and the screen closes.
            if (!isProfileChanged(settings) && !isTermsChanged(settings)) {
                finishSave(true);
            } else {
                Button button = (Button) getCachedView(R.id.btn_settings_save);
                Intrinsics.checkExpressionValueIsNotNull(button, "btn_settings_save");
                // The save button stays disabled while the request runs, so repeated taps cannot
                // start a second save. showSaveError turns it back on after a failure, and success
                // closes the screen.
                PlanicaExtensionsKt.disable((View) button);
                postShowProgress();
                saveSettings(settings);
            }
        }
    }

    /**
     * Collects the current form values into a UserSettings in the order name, country, email,
     * terms checked, personal data checked. The isProfileChanged and isTermsChanged comparisons
     * depend on these fields.
     */
    private final UserSettings buildUserSettings() {
        EditText text = (EditText) getCachedView(R.id.edit_settings_nickname);
        Intrinsics.checkExpressionValueIsNotNull(text, "edit_settings_nickname");
        Editable text1 = text.getText();
        Intrinsics.checkExpressionValueIsNotNull(text1, "edit_settings_nickname.text");
        // The name is trimmed in the same way validateNickname trims it, so the length that was
        // checked matches the value that is saved and compared.
        String name = StringsKt.trim((CharSequence) text1).toString();
        CountryInfo selectedCountry = ((CountryChooserView) getCachedView(R.id.view_country_selection))
                .getSelectedCountry();
        String countryCode;
        // Falls back to USA when no country is selected
        if (selectedCountry == null || (countryCode = selectedCountry.getIso3Code()) == null) {
            countryCode = "USA";
        }
        // This email may be the Firebase fallback filled in by populateTerms, not something the
        // user typed.
        String emailText = ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).getEmailText();
        boolean emailChecked = ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).isEmailChecked();
        boolean personalDataChecked = ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).isPersonalDataChecked();
        return new UserSettings(name, countryCode, emailText, emailChecked, personalDataChecked);
    }

    /**
     * Shows a dialog that neither the back key nor a button tap can close, then relies on the
     * delayed runnable to dismiss it and finish the activity. The handler is created on the
     * calling thread, which is the main thread for the save callback.
     */
    private final void showSavedDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder((Context) this)
                .content((CharSequence) PlanicaExtensionsKt.getLocalizedString(this,
                si.triglav.triglavrekord.R.string.general_saved)).cancelable(false).autoDismiss(false).build();
        dialog.show();
        // Closes the confirmation and the screen after a short delay
        new Handler().postDelayed((Runnable) new Runnable() {
            @Override
            public final void run() {
                dialog.dismiss();
                SettingsActivity.this.finish();
            }
        }, 1500L);
    }

    /**
     * Anchors the error snackbar to the toolbar title. The null check on the save button keeps the
     * re-enable step from failing if the view is not found.
     */
    private final void showSaveError() {
        PlanicaExtensionsKt.showSnackbar(this, (LetterSpacingTextView) getCachedView(R.id.txt_toolbar_title),
                si.triglav.triglavrekord.R.string.general_error_saving);
        Button button = (Button) getCachedView(R.id.btn_settings_save);
        if (button != null) {
            PlanicaExtensionsKt.enable((View) button);
        }
    }

    /**
     * Asks the user to confirm before logging out. Only the positive button is wired, and it
     * dismisses the dialog before calling logout. The cancel button relies on the dialog's default
     * behaviour.
     */
    private final void showLogoutDialog() {
        new MaterialDialog.Builder((Context) this)
                .content((CharSequence) PlanicaExtensionsKt.getLocalizedString(this,
                si.triglav.triglavrekord.R.string.settings_logout_message))
                .negativeText((CharSequence) PlanicaExtensionsKt.getLocalizedString(this,
                si.triglav.triglavrekord.R.string.general_cancel))
                .positiveText((CharSequence) PlanicaExtensionsKt.getLocalizedString(this,
                si.triglav.triglavrekord.R.string.general_confirm)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction action) {
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                dialog.dismiss();
                SettingsActivity.callLogout(SettingsActivity.this);
            }
        }).build().show();
    }

    /**
     * The Firebase session is ended right away. Clearing the stored token and opening the login
     * screen happen in the callback given to performLogout.
     */
    private final void logout() {
        FirebaseAuth.getInstance().signOut();
        final class OnLogoutDone extends Lambda implements Function0 {
            OnLogoutDone() {
                super(0);
            }

            @Override
            public Object invoke() {
                openLogin();
                return Unit.INSTANCE;
            }

            /**
             * The access token is cleared before the login activity starts, so the new task does
             * not begin with the old token.
             */
            public final void openLogin() {
                SettingsActivity.callGetUserRepository(SettingsActivity.this).clearAccessToken();
                SettingsActivity activity = SettingsActivity.this;
                Intent intent = AnkoInternals.createIntent(SettingsActivity.this, SocialLoginActivity.class, new Pair[0]);
                // FLAG_ACTIVITY_CLEAR_TASK and FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(32768);
                intent.addFlags(268435456);
                activity.startActivity(intent);
            }
        }
        performLogout((Function0) new OnLogoutDone());
    }

    /**
     * Shared by the toolbar icon and the logout button, so both open the same confirmation.
     */
    public static final void callShowLogoutDialog(SettingsActivity activity) {
        activity.showLogoutDialog();
    }

    /**
     * Called by the user subscription to store the loaded details in the private field.
     */
    public static final void setUserDetails(SettingsActivity activity, UserDetails details) {
        activity.userDetails = details;
    }

    /**
     * Called from the save success callback.
     */
    public static final void callTrackSettings(SettingsActivity activity, UserSettings settings) {
        activity.trackSettings(settings);
    }

    /**
     * Called from the save callbacks with true on success and false on failure.
     */
    public static final void callFinishSave(SettingsActivity activity, boolean z) {
        activity.finishSave(z);
    }

    /**
     * Re-applies every visible label from the given context, which already carries the newly
     * chosen locale. The activity's own resources may still hold the old language at this point.
     */
    private final void applyTexts(Context context) {
        LetterSpacingTextView view = (LetterSpacingTextView) getCachedView(R.id.txt_toolbar_title);
        // The toolbar title is set again here, replacing the text setupToolbar read from the
        // activity's resources.
        String string = context.getString(si.triglav.triglavrekord.R.string.settings_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "updatedContext.getString(R.string.settings_title)");
        view.setText(string);
        TextView view1 = (TextView) getCachedView(R.id.txt_settings_country);
        Intrinsics.checkExpressionValueIsNotNull(view1, "txt_settings_country");
        view1.setText((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_country));
        TextView view2 = (TextView) getCachedView(R.id.txt_settings_language);
        Intrinsics.checkExpressionValueIsNotNull(view2, "txt_settings_language");
        view2.setText((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_language));
        Button button = (Button) getCachedView(R.id.btn_settings_save);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_settings_save");
        button.setText((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_save));
        Button button1 = (Button) getCachedView(R.id.btn_settings_logout);
        Intrinsics.checkExpressionValueIsNotNull(button1, "btn_settings_logout");
        button1.setText((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_logout_title));
        ((CountryChooserView) getCachedView(R.id.view_country_selection)).refreshCountries();
        TextView view3 = (TextView) getCachedView(R.id.txt_settings_email);
        Intrinsics.checkExpressionValueIsNotNull(view3, "txt_settings_email");
        view3.setText((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_email));
        TextView view4 = (TextView) getCachedView(R.id.txt_settings_nickname);
        Intrinsics.checkExpressionValueIsNotNull(view4, "txt_settings_nickname");
        view4.setText((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_nickname));
        EditText text = (EditText) getCachedView(R.id.edit_settings_nickname);
        Intrinsics.checkExpressionValueIsNotNull(text, "edit_settings_nickname");
        text.setHint((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_nickname));
        TextInputLayout layout = (TextInputLayout) getCachedView(R.id.input_settings_nickname);
        Intrinsics.checkExpressionValueIsNotNull(layout, "input_settings_nickname");
        // The nickname error is rewritten only if it is currently showing, so a visible message
        // switches language and no new error appears on a valid field.
        if (layout.isErrorEnabled()) {
            TextInputLayout layout1 = (TextInputLayout) getCachedView(R.id.input_settings_nickname);
            Intrinsics.checkExpressionValueIsNotNull(layout1, "input_settings_nickname");
            layout1.setError((CharSequence) context.getString(si.triglav.triglavrekord.R.string.settings_nickname_short_error));
        }
        ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).setupTexts(context);
    }

    /**
     * Logs out of Facebook and Twitter with their default arguments and no completion callback.
     * Google is initialized and receives the callback, so opening the login screen depends on the
     * Google logout calling it.
     */
    private final void performLogout(Function0<Unit> callback) {
        BaseSignIn.logout$default(new FacebookSignIn((Activity) this, null), null, 1, null);
        BaseSignIn.logout$default(new TwitterSignIn((Activity) this, null), null, 1, null);
        GoogleSignIn googleSignIn = new GoogleSignIn((Activity) this, null);
        googleSignIn.initialize();
        googleSignIn.logout(callback);
    }

    /**
     * Returns false only when the name, the country code and the personal-data flag all equal the
     * stored values. Any single difference counts as a change. Example: the same name and country
     * with personal data newly checked returns true.
     */
    private final boolean isProfileChanged(UserSettings settings) {
        String name = settings.getName();
        UserDetails details1 = userDetails;
        if (details1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        // Intrinsics.areEqual is null-aware, so a null stored name equals only a null new name.
        if (!!Intrinsics.areEqual((Object) name, (Object) details1.getName())) {
            String country = settings.getCountry();
            UserDetails details2 = userDetails;
            if (details2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userDetails");
            }
            if (!!Intrinsics.areEqual((Object) country, (Object) details2.getCountryCode())) {
                boolean personalDataSharing = settings.getPersonalDataSharing();
                UserDetails details3 = userDetails;
                if (details3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("userDetails");
                }
                if (personalDataSharing == details3.getGdpr()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Installs the toolbar, sets its title and back button, and shows the settings icon. The icon
     * gets the logout image, and tapping it opens the same logout confirmation as the logout
     * button.
     */
    private final void setupToolbar() {
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar_settings));
        LetterSpacingTextView view = (LetterSpacingTextView) getCachedView(R.id.txt_toolbar_title);
        String string = getString(si.triglav.triglavrekord.R.string.settings_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.settings_title)");
        view.setText(string);
        setupBackButton();
        showSettingsButton();
        ((FeedbackImageView) getCachedView(R.id.img_toolbar_settings))
                .setImageResource(si.triglav.triglavrekord.R.drawable.logout);
        ((FeedbackImageView) getCachedView(R.id.img_toolbar_settings))
                .setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.callShowLogoutDialog(SettingsActivity.this);
            }
        });
    }

    /**
     * Called by the save button's click listener.
     */
    public static final void callOnSaveClicked(SettingsActivity activity) {
        activity.onSaveClicked();
    }

    /**
     * Returns false only when stored terms exist, their email equals the new email and their
     * agreed flag equals the new checkbox. When there are no stored terms the result is always
     * true, so such a user's save always sends the terms call.
     */
    private final boolean isTermsChanged(UserSettings settings) {
        String email = settings.getEmail();
        UserDetails details1 = userDetails;
        if (details1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        Terms terms = details1.getTerms();
        // The comparison is null-aware: with terms present but their email null, a null form email
        // counts as unchanged.
        if (!!Intrinsics.areEqual((Object) email, terms != null ? (Object) terms.getEmail() : (Object) null)) {
            boolean termsAgreed = settings.getTerms();
            UserDetails details2 = userDetails;
            if (details2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userDetails");
            }
            Terms terms2 = details2.getTerms();
            if (terms2 != null && termsAgreed == terms2.getAgreed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a single Completable that runs its steps in order. updateUser always runs, followed
     * by the terms call and the personal-data call when they apply. With andThen, a failure in any
     * step skips the later steps and goes to OnSaveError.
     */
    private final void saveSettings(UserSettings settings) {
        Completable saveCompletable = getUserRepository().updateUser(settings);
        if (isTermsChanged(settings)) {
            // isTermsChanged is evaluated again here against the same userDetails, so it gives the
            // same answer that onSaveClicked got.
            saveCompletable = saveCompletable.andThen((CompletableSource) getUserRepository().setTermsAccepted(settings.getTerms(), settings.getEmail()));
            Intrinsics.checkExpressionValueIsNotNull(saveCompletable, "saveSettingsObservable\n \u2026erms, newSettings.email))");
        }
        UserDetails details1 = userDetails;
        if (details1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        // The separate personal-data agreement call is added only when the flag goes from off to
        // on. Turning it off reaches the repository only through the settings passed to
        // updateUser.
        if (!details1.getGdpr() && settings.getPersonalDataSharing()) {
            saveCompletable = saveCompletable.andThen((CompletableSource) getUserRepository().agreeWithPersonalDataSharing());
            Intrinsics.checkExpressionValueIsNotNull(saveCompletable, "saveSettingsObservable\n \u2026eToPersonalDataSharing())");
        }
        final class OnSaveSuccess extends Lambda implements Function0 {
            OnSaveSuccess() {
                super(0);
            }

            @Override
            public Object invoke() {
                applySavedSettings();
                return Unit.INSTANCE;
            }

            /**
             * Shows the confirmation first, then records analytics, then copies the saved values
             * into userDetails. Updating userDetails keeps it in step with the server, so a later
             * comparison on this screen measures against what was just saved.
             */
            public final void applySavedSettings() {
                SettingsActivity.callFinishSave(SettingsActivity.this, true);
                SettingsActivity.callTrackSettings(SettingsActivity.this, settings);
                SettingsActivity.callGetUserDetails(SettingsActivity.this).setName(settings.getName());
                SettingsActivity.callGetUserDetails(SettingsActivity.this).setCountryCode(settings.getCountry());
                SettingsActivity.callGetUserDetails(SettingsActivity.this).setTerms(new Terms(settings.getTerms(), settings.getEmail(), 0L));
                SettingsActivity.callGetUserDetails(SettingsActivity.this).setGdpr(settings.getPersonalDataSharing());
            }
        }
        final class OnSaveError extends Lambda implements Function1 {
            OnSaveError() {
                super(1);
            }

            @Override
            public Object invoke(Object o1) {
                invoke((Throwable) o1);
                return Unit.INSTANCE;
            }

            /**
             * Prints the stack trace and reports failure, which hides the progress and shows the
             * error snackbar with the save button enabled again.
             */
            public final void invoke(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                it.printStackTrace();
                SettingsActivity.callFinishSave(SettingsActivity.this, false);
            }
        }
        // Registered through addDisposable, in the same way as the user subscription.
        addDisposable(PlanicaExtensionsKt.subscribeCompletable(saveCompletable, new OnSaveSuccess(), new OnSaveError()));
    }

    /**
     * The single exit point for every save attempt: the progress indicator is hidden in both cases
     * before the result is shown.
     */
    private final void finishSave(boolean success) {
        hideProgress();
        if (success) {
            showSavedDialog();
        } else {
            showSaveError();
        }
    }

    /**
     * Called from the nickname field's focus listener, which ignores the returned value.
     */
    public static final boolean callValidateNickname(SettingsActivity activity) {
        return activity.validateNickname();
    }

    /**
     * Accessor used by the save callback. It throws the same uninitialized-property exception as
     * the private reads if the user never loaded.
     */
    public static final UserDetails callGetUserDetails(SettingsActivity activity) {
        UserDetails details = activity.userDetails;
        if (details == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDetails");
        }
        return details;
    }

    /**
     * Sends one analytics event for the save and sets two Firebase user properties: the chosen
     * country code, and "yes" or "no" for the terms checkbox.
     */
    private final void trackSettings(UserSettings settings) {
        sendGAEvent(UiStrings.INSTANCE.getSaveSettingsLabel(), null);
        FirebaseAnalytics.getInstance((Context) this)
                .setUserProperty(UiStrings.INSTANCE.getUserCountry(), settings.getCountry());
        FirebaseAnalytics.getInstance((Context) this)
                .setUserProperty(UiStrings.INSTANCE.getUserPriceParticipant(), settings.getTerms() ? "yes" : "no");
    }

    /**
     * Called by the user subscription after the details are stored.
     */
    public static final void callPopulateViews(SettingsActivity activity) {
        activity.populateViews();
    }

    /**
     * Called when loading the user fails.
     */
    public static final Unit callCreateErrorSnackbar(SettingsActivity activity) {
        return activity.createErrorSnackbar();
    }

    /**
     * Called from the positive button of the logout dialog.
     */
    public static final void callLogout(SettingsActivity activity) {
        activity.logout();
    }

    /**
     * Called from the logout callback to clear the access token.
     */
    public static final UserRepository callGetUserRepository(SettingsActivity activity) {
        return activity.getUserRepository();
    }

    /**
     * Wires every view callback once after the layout is inflated. This includes the back and save
     * buttons, logout, the language and country choosers, analytics on nickname taps, the
     * legal-terms listener, nickname validation on focus loss, keyboard dismissal, and the done
     * action for both text inputs.
     */
    private final void bindListeners() {
        ((FeedbackImageView) getCachedView(R.id.img_toolbar_back))
                .setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        ((Button) getCachedView(R.id.btn_settings_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.callOnSaveClicked(SettingsActivity.this);
            }
        });
        ((Button) getCachedView(R.id.btn_settings_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.callShowLogoutDialog(SettingsActivity.this);
            }
        });
        ((LanguageChooserView) getCachedView(R.id.view_language_selection)).setLanguageSelectedListener(this);
        ((CountryChooserView) getCachedView(R.id.view_country_selection))
                .setCountrySelectedListener((CountrySelectListener) this);
        ((EditText) getCachedView(R.id.edit_settings_nickname))
                .setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsActivity.this.sendGAEvent(
                        UiStrings.INSTANCE.getNicknameLabel(), null);
            }
        });
        ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings)).setListener(this);
        ((EditText) getCachedView(R.id.edit_settings_nickname))
                .setOnFocusChangeListener((View.OnFocusChangeListener) new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // Validation runs when the nickname field loses focus, not while the user is
                // typing.
                if (!hasFocus) {
                    SettingsActivity.callValidateNickname(SettingsActivity.this);
                }
            }
        });
        // Releasing a touch on the scroll area clears focus and hides the keyboard
        ((ScrollView) getCachedView(R.id.scroll_view_settings))
                .setOnTouchListener((View.OnTouchListener) new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                Intrinsics.checkExpressionValueIsNotNull(event, "motionEvent");
                boolean handled;
                switch (event.getAction()) {
                    case 1:
                        {
                            ((RelativeLayout) SettingsActivity.this.getCachedView(R.id.rl_settings)).requestFocus();
                            handled = PlanicaExtensionsKt.hideKeyboard(SettingsActivity.this);
                            break;
                        }
                    // Other touch actions return false, so the scroll view still scrolls normally.
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
        ((EditText) getCachedView(R.id.edit_settings_nickname)).setOnEditorActionListener(this);
        ((EmailWithLegalTermsView) getCachedView(R.id.email_with_legal_terms_view_settings))
                .setOnEditorActionListener((TextView.OnEditorActionListener) this);
    }

    /**
     * Logs the tap and opens the legal terms screen, passing the localized prize URL under the key
     * LegalTermsActivity expects.
     */
    @Override
    public void onTermsLinkClicked() {
        sendGAEvent(UiStrings.INSTANCE.getTermsLinkLabel(), null);
        AnkoInternals.internalStartActivity(this, LegalTermsActivity.class,
                new Pair[]{TuplesKt.to(LegalTermsActivity.extraKeys.getUrlKey(),
                PlanicaExtensionsKt.getLocalizedString(this, si.triglav.triglavrekord.R.string.onboarding_prize_url))});
    }

    /**
     * Only logs the chosen country's display name. The selection is read later by
     * buildUserSettings.
     */
    @Override
    public void onCountrySelected(CountryInfo country) {
        Intrinsics.checkParameterIsNotNull(country, "country");
        sendGAEvent(UiStrings.INSTANCE.getCountryLabel(), country.getDisplayName());
    }

    /**
     * Applies the new locale to the activity, then relabels the screen using a context that
     * LocaleManager has set to that locale, and finally logs the language code.
     */
    @Override
    public void onLocaleChanged(Locale locale) {
        Intrinsics.checkParameterIsNotNull(locale, "locale");
        setLocale(locale);
        Context baseContext = getBaseContext();
        Intrinsics.checkExpressionValueIsNotNull(baseContext, "baseContext");
        applyTexts(LocaleManager.Companion.setLocale(baseContext, locale));
        sendGAEvent(UiStrings.INSTANCE.getLanguageLabel(), locale.getLanguage());
    }

    /**
     * Only records the checkbox state for analytics. The value itself is read again when the
     * settings are built.
     */
    @Override
    public void onTermsCheckedChanged(boolean checked) {
        sendGAEvent(UiStrings.INSTANCE.getTermsCheckboxLabel(), String.valueOf(checked));
    }

    /**
     * Looks each id up once and returns the stored view after that. A lookup that finds nothing
     * stores null, and since a null entry looks the same as a missing one, that id is searched
     * again on the next call.
     */
    public View getCachedView(int viewId) {
        if (viewCache10 == null) {
            viewCache10 = new HashMap<>();
        }
        View view = (View) viewCache10.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache10.put(viewId, view);
        }
        return view;
    }

    /**
     * setContentView has to run before the other steps, because each of them resolves views
     * through getCachedView. The user subscription comes last, so its callbacks reach views that
     * already have their listeners.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(si.triglav.triglavrekord.R.layout.activity_settings);
        setupToolbar();
        bindListeners();
        setupTracking();
        observeUserDetails();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is the IME "done" action
        if (actionId == 6) {
            ((RelativeLayout) getCachedView(R.id.rl_settings)).requestFocus();
            PlanicaExtensionsKt.hideKeyboard(this);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still runs
        // after the focus move and keyboard hide.
        return false;
    }
}
