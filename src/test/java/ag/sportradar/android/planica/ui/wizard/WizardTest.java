/*
 * Walks the onboarding screens one step at a time and checks what each step stores and where it
 * leads. The path runs language, welcome and social login, then nickname and country, prize game,
 * last step and main. The next helper takes the intent a screen started and checks its target, and
 * start then builds the following screen from that same intent so its extras carry over. Tests
 * that begin mid-flow load an account that is signed up but has no nickname, and they read the
 * resulting backend record through backendUser.
 */
package ag.sportradar.android.planica.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.ui.main.MainActivity;
import ag.sportradar.android.planica.ui.wizard.login.SocialLoginActivity;
import si.triglav.triglavrekord.R;

public class WizardTest extends AppTest {
    /** An account that signed up by email: Firebase and the backend know it, without a nickname yet. */
    private static final String SIGNED_UP = "{'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
            + " 'backend': {'users': {'u1': {'id': 17, 'name': null}}}}";

    /**
     * A null intent lets Robolectric build the activity with a default one. setup() drives it
     * through create, start and resume, so its views and click listeners are ready before the test
     * touches them.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idleUntil(() -> true);
        return activity;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue. If nothing was started, the
        // getComponent call on the null result throws, which fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        // Also used for buttons, which works because Button extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void languageIsStoredAndTheNextScreensSpeakIt() {
        load("{}");
        LanguageActivity language = start(LanguageActivity.class, null);
        language.findViewById(R.id.txt_language_chooser_ger).performClick();
        // The choice is saved in Locale.toString form: language "de" and country "DE" give
        // "de_DE", stored under the key ".PREF_SELECTED_LANGUAGE".
        assertEquals(new Locale("de", "DE"), LocaleManager.Companion.getSelectedLocale(language));
        assertEquals("de_DE", language.getSharedPreferences("PlanicaTriglavPref", Context.MODE_PRIVATE).getString(".PREF_SELECTED_LANGUAGE", null));
        // The button and toolbar texts already read in German after the click, without the screen
        // being recreated.
        assertEquals("Weiter", text(language, R.id.btn_complete));
        assertEquals("Skisprung-Tippspiel", text(language, R.id.txt_toolbar_subtitle));

        language.findViewById(R.id.btn_complete).performClick();
        // The welcome screen is built from the intent the language screen sent, not from a fresh
        // one.
        WelcomeActivity welcome = start(WelcomeActivity.class, next(language, WelcomeActivity.class));
        assertEquals("Weiter", text(welcome, R.id.btn_welcome_continue));
        welcome.findViewById(R.id.btn_welcome_continue).performClick();
        next(welcome, SocialLoginActivity.class);
    }

    @Test
    public void nicknameOfAtLeastThreeCharactersAndACountryLeadToThePrizeScreen() {
        load(SIGNED_UP);
        CountryActivity country = start(CountryActivity.class, null);
        EditText nickname = country.findViewById(R.id.edit_country_nickname);
        // "  ab " is five characters long but only two once trimmed. It is rejected as too short,
        // so padding does not count toward the three-character minimum.
        nickname.setText("  ab ");
        country.findViewById(R.id.btn_complete).performClick();
        assertEquals(country.getString(R.string.settings_nickname_short_error), ((TextInputLayout) country.findViewById(R.id.input_country_nickname)).getError());
        // A failed check must not start the next screen.
        assertNull(shadowOf(country).getNextStartedActivity());

        country.findViewById(R.id.view_country_selection).performClick();
        // The country picker is a MaterialDialog backed by a RecyclerView, and its items exist
        // only after a measure and layout pass.
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        list.measure(0, 0);
        // The very tall layout height lets all rows be bound. Otherwise
        // findViewHolderForAdapterPosition can return null for an unbound position.
        list.layout(0, 0, 1000, 100000);
        // Picks the first country in the list, which the extras below show to be "AFG".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The padded " Ana " arrives as "Ana" in the Username extra, so the nickname is trimmed
        // before it is passed on.
        nickname.setText(" Ana ");
        country.findViewById(R.id.btn_complete).performClick();
        Intent prize = next(country, PrizeActivity.class);
        // A successful submit clears the earlier nickname error.
        assertNull(((TextInputLayout) country.findViewById(R.id.input_country_nickname)).getError());
        assertEquals("Ana", prize.getStringExtra("Username"));
        assertEquals("AFG", prize.getStringExtra("Country"));
    }

    private static PrizeActivity prize() {
        // Starts the prize screen with the intent its companion createIntent builds, carrying the
        // nickname and country the country screen would pass.
        return start(PrizeActivity.class, PrizeActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "Ana", "AUT"));
    }

    @Test
    public void joiningThePrizeGameRegistersNicknameCountryTermsAndConsentThenTheLastStepOpensMain() throws IOException {
        load(SIGNED_UP);
        PrizeActivity prize = prize();
        prize.findViewById(R.id.btn_prize_complete).performClick();
        // Without the legal terms box ticked, the error appears on the checkbox itself and nothing
        // is started.
        assertEquals(prize.getString(R.string.legal_terms_required_error), ((CheckBox) prize.findViewById(R.id.cb_legal_terms)).getError());
        assertNull(shadowOf(prize).getNextStartedActivity());

        // performClick on a CheckBox toggles it, so each box goes from unticked to ticked here.
        prize.findViewById(R.id.cb_legal_terms).performClick();
        prize.findViewById(R.id.cb_legal_terms_personal_data).performClick();
        prize.findViewById(R.id.btn_prize_complete).performClick();
        // Registration answers through the network, so the test waits until an intent is queued
        // instead of reading it at once.
        idleUntil(() -> shadowOf(prize).peekNextStartedActivity() != null);
        Intent last = next(prize, LastStepActivity.class);
        // Both flags leave the last step as the only screen in a new task, dropping the wizard
        // screens behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, last.getFlags());
        JsonObject user = backendUser();
        assertEquals("Ana", user.get("name").getAsString());
        assertEquals("AUT", user.get("countryCode").getAsString());
        assertTrue(user.getAsJsonObject("terms").get("agreed").getAsBoolean());
        // The terms email is taken from the signed-in account, because that account has one and no
        // email was typed.
        assertEquals("ana@example.si", user.getAsJsonObject("terms").get("email").getAsString());
        assertTrue(user.get("gdpr").getAsBoolean());

        LastStepActivity lastStep = start(LastStepActivity.class, last);
        lastStep.findViewById(R.id.btn_last_step_continue).performClick();
        next(lastStep, MainActivity.class);
    }

    @Test
    public void skippingThePrizeGameRegistersWithTermsDeclined() throws IOException {
        load(SIGNED_UP);
        PrizeActivity prize = prize();
        // Only the personal-data box is ticked, yet gdpr ends up false below, so skipping
        // registers neither the terms nor the consent.
        prize.findViewById(R.id.cb_legal_terms_personal_data).performClick();
        prize.findViewById(R.id.btn_prize_skip).performClick();
        idleUntil(() -> shadowOf(prize).peekNextStartedActivity() != null);
        next(prize, LastStepActivity.class);
        JsonObject user = backendUser();
        assertEquals("Ana", user.get("name").getAsString());
        assertFalse(user.getAsJsonObject("terms").get("agreed").getAsBoolean());
        assertFalse(user.get("gdpr").getAsBoolean());
    }

    @Test
    public void prizeRulesOpenInTheLegalTermsScreen() {
        load(SIGNED_UP);
        PrizeActivity prize = prize();
        prize.findViewById(R.id.txt_legal_terms_link).performClick();
        Intent terms = next(prize, LegalTermsActivity.class);
        LegalTermsActivity legal = start(LegalTermsActivity.class, terms);
        // The WebView must have loaded the URL held in the onboarding_prize_url string resource.
        assertEquals(legal.getString(R.string.onboarding_prize_url), shadowOf((WebView) legal.findViewById(R.id.web_view_legal_terms)).getLastLoadedUrl());
        assertEquals(legal.getString(R.string.general_legal_terms), text(legal, R.id.txt_toolbar_title));
    }

    @Test
    public void prizeJoinWithoutAnAccountEmailChecksTheTypedOne() throws IOException {
        // The Twitter account has no email, so the prize screen has to ask for one and validate it
        // before it registers.
        load("{'auth': {'accounts': [{'uid': 't1', 'provider': 'twitter.com', 'providerToken': 'tw'}], 'currentUser': 't1'}, 'backend': {'users': {'t1': {'id': 3, 'name': null}}}}");
        PrizeActivity prize = prize();
        EditText email = prize.findViewById(R.id.edit_legal_terms_email);
        TextInputLayout layout = prize.findViewById(R.id.input_legal_terms_email);
        prize.findViewById(R.id.cb_legal_terms).performClick();
        prize.findViewById(R.id.btn_prize_complete).performClick();
        assertEquals(prize.getString(R.string.validators_empty_email), layout.getError());
        // An address whose domain has no dot is rejected with the format error rather than the
        // empty-field error.
        email.setText("tim@example");
        prize.findViewById(R.id.btn_prize_complete).performClick();
        assertEquals(prize.getString(R.string.validators_email), layout.getError());
        assertNull(shadowOf(prize).getNextStartedActivity());
        email.setText("tim@example.si");
        prize.findViewById(R.id.btn_prize_complete).performClick();
        idleUntil(() -> shadowOf(prize).peekNextStartedActivity() != null);
        // Once accepted, the field error is cleared and the typed address becomes the terms email
        // in the backend record.
        assertNull(layout.getError());
        assertEquals("tim@example.si", backendUser().getAsJsonObject("terms").get("email").getAsString());
    }
}
