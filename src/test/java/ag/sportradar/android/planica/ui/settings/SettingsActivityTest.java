/*
 * Drives the settings screen, logout and the connection screen under Robolectric. Each test loads
 * a fixture of auth accounts and backend users, starts MainActivity, clicks its settings button
 * and builds SettingsActivity from the intent that click captured. Helpers read text fields,
 * checkboxes and the selected country, and pick a country through the chooser's MaterialDialog.
 * Assertions wait on main-looper idling or the inherited idleUntil so that asynchronous loads,
 * saves and dialogs settle first. Calling BackendStandIn.stop() after the screen opens lets a test
 * tell a save that reaches the backend (it fails with a snackbar) from one that never sends a
 * request.
 */
package ag.sportradar.android.planica.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.auth.FacebookSignIn;
import ag.sportradar.android.planica.auth.TwitterSignIn;
import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.ui.base.ConnectionActivity;
import ag.sportradar.android.planica.ui.common.views.CountryChooserView;
import ag.sportradar.android.planica.ui.main.MainActivity;
import ag.sportradar.android.planica.ui.wizard.login.SocialLoginActivity;
import backend.BackendStandIn;
import si.triglav.triglavrekord.R;

/** Settings (J12), log out (J13) and the connection screen (J14), opened as MainActivity and BaseActivity open them. */
@Config(shadows = SettingsActivityTest.SignInFallback.class)
public class SettingsActivityTest extends AppTest {
    /**
     * Robolectric's device has no Google Play services, where Google sign-out would wait for them forever; this one
     * has the library's local sign-in fallback, so play-services-auth signs out on its own as a device without them.
     */
    @Implements(DynamiteModule.class)
    public static class SignInFallback {
        @Implementation
        protected static int getLocalVersion(Context context, String module) {
            // Only the exact fallback module name reports version 1. Every other module reports 0.
            return module.equals("com.google.android.gms.auth.api.fallback") ? 1 : 0;
        }
    }

    /**
     * Signed-in password account u1 maps to backend user id 17 with country SLO. Other fixtures
     * are derived from this string by replace, so these exact substrings must stay as they are.
     */
    private static final String ANA = "{'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
            + " 'backend': {'users': {'u1': {'id': 17, 'name': 'Ana', 'countryCode': 'SLO'}}}}";
    /**
     * Inserts GDPR consent and already-agreed terms, with a terms email different from the account
     * email, directly after the country code.
     */
    private static final String AGREED = ANA.replace("'SLO'", "'SLO', 'gdpr': true, 'terms': {'agreed': true, 'email': 'prize@example.si', 'timestamp': 1}");

    /** Settings as the main screen's settings button starts it, once the user has loaded. */
    private static SettingsActivity open() {
        // Going through the main screen, rather than building SettingsActivity directly, uses the
        // intent that the settings button really creates.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_toolbar_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Waits for either the form or a snackbar, because a failed load shows only the snackbar
        // and never the form.
        idleUntil(() -> settings.findViewById(R.id.scroll_view_settings).isShown()
                || snackbar(settings) != null);
        return settings;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CheckBox box(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String country(Activity activity) {
        return ((CountryChooserView) activity.findViewById(R.id.view_country_selection)).getSelectedCountry().getIso3Code();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a country the way a user does: the chooser's dialog, then the row. */
    private static void pickCountry(Activity activity, String name) {
        activity.findViewById(R.id.view_country_selection).performClick();
        MaterialDialog list = dialog();
        // Finds the first item whose toString equals the name and takes its index. get() throws if
        // no country has that name.
        int row = list.getItems().indexOf(list.getItems().stream().filter(c -> c.toString().equals(name)).findFirst().get());
        RecyclerView rows = list.getRecyclerView();
        // The list is scrolled and idled first because findViewHolderForAdapterPosition returns
        // null for a row that has not been laid out, and the click below would then throw.
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idling lets the click's selection and the dialog's dismissal run before the caller reads
        // the country.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedSettingsAreSentAndShownNextTime() {
        load(ANA);
        SettingsActivity settings = open();
        Rect toolbar = new Rect(), form = new Rect();
        settings.findViewById(R.id.toolbar_settings).getGlobalVisibleRect(toolbar);
        assertTrue(settings.findViewById(R.id.edit_settings_nickname).getGlobalVisibleRect(form));
        // The nickname field must be visible and start at or below the toolbar's bottom edge, so
        // the form is not drawn under the toolbar.
        assertTrue(form.top >= toolbar.bottom);
        assertEquals("Ana", text(settings, R.id.edit_settings_nickname));
        assertEquals("SLO", country(settings));
        assertEquals("ana@example.si", text(settings, R.id.edit_legal_terms_email));
        assertFalse(box(settings, R.id.cb_legal_terms).isChecked());

        ((TextView) settings.findViewById(R.id.edit_settings_nickname)).setText("Anja ");
        pickCountry(settings, "Austria");
        // Picking German switches the locale at once, and the save button relabels, so every
        // message after this point is German.
        settings.findViewById(R.id.txt_language_chooser_ger).performClick();
        assertEquals(LocaleManager.Companion.getGERMAN(), LocaleManager.Companion.getSelectedLocale(settings));
        assertEquals("Speichern", text(settings, R.id.btn_settings_save));
        box(settings, R.id.cb_legal_terms).performClick();
        ((TextView) settings.findViewById(R.id.edit_legal_terms_email)).setText("ana@");
        // With terms ticked, an invalid email blocks the save and shows a validation error on the
        // email field.
        settings.findViewById(R.id.btn_settings_save).performClick();
        assertEquals("Geben Sie eine gültige E-Mail-Adresse ein.",
                ((TextInputLayout) settings.findViewById(R.id.input_legal_terms_email)).getError().toString());
        ((TextView) settings.findViewById(R.id.edit_legal_terms_email)).setText("ana@example.si");
        box(settings, R.id.cb_legal_terms_personal_data).performClick();
        settings.findViewById(R.id.btn_settings_save).performClick();

        // Waits specifically for a showing MaterialDialog, because the latest dialog may still be
        // the country chooser.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && dialog().isShowing());
        assertEquals("Gespeichert", dialog().getContentView().getText().toString());
        // The screen finishes within 1500 ms of the saved dialog appearing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(settings.isFinishing());

        // Reopening loads the data from the backend again, so these checks prove the values were
        // stored. The trailing space typed earlier is absent from the reloaded nickname.
        SettingsActivity again = open();
        assertEquals("Anja", text(again, R.id.edit_settings_nickname));
        assertEquals("AUT", country(again));
        assertTrue(box(again, R.id.cb_legal_terms).isChecked());
        assertTrue(box(again, R.id.cb_legal_terms_personal_data).isChecked());
    }

    @Test
    public void aBackendErrorOnLoadShowsTheErrorMessage() {
        // Renaming the backend user key leaves the signed-in account u1 without a backend user, so
        // loading fails.
        load(ANA.replace("'u1': {'id'", "'x9': {'id'"));
        SettingsActivity refused = open();
        assertEquals(refused.getString(R.string.general_error), snackbar(refused));
        assertFalse(refused.findViewById(R.id.btn_settings_save).isShown());
    }

    @Test
    public void aBackendErrorOnSaveShowsTheErrorMessage() {
        load(ANA);
        SettingsActivity settings = open();
        BackendStandIn.stop();
        ((TextView) settings.findViewById(R.id.edit_settings_nickname)).setText("Anja");
        settings.findViewById(R.id.btn_settings_save).performClick();
        idleUntil(() -> snackbar(settings) != null);
        assertEquals(settings.getString(R.string.general_error_saving), snackbar(settings));
        // After the failed request the save button is enabled again and the screen stays open, so
        // the user can retry.
        assertTrue(settings.findViewById(R.id.btn_settings_save).isEnabled());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void unchangedSettingsAreSavedWithoutARequest() {
        load(AGREED);
        SettingsActivity settings = open();
        BackendStandIn.stop();
        ((TextView) settings.findViewById(R.id.edit_settings_nickname)).setText(" Ana ");
        settings.findViewById(R.id.btn_settings_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(settings.getString(R.string.general_saved), dialog().getContentView().getText().toString());
        assertNull(snackbar(settings));
    }

    @Test
    public void aShortNicknameOrAMissingEmailForTheTermsStopsTheSave() {
        // Removing the account email leaves the terms email field empty.
        load(ANA.replace("'email': 'ana@example.si', ", ""));
        SettingsActivity settings = open();
        BackendStandIn.stop();
        box(settings, R.id.cb_legal_terms).performClick();
        settings.findViewById(R.id.btn_settings_save).performClick();
        assertEquals(settings.getString(R.string.validators_empty_email),
                ((TextInputLayout) settings.findViewById(R.id.input_legal_terms_email)).getError().toString());

        // Unticking the terms drops the email requirement, so the nickname check is the one that
        // fails next.
        box(settings, R.id.cb_legal_terms).performClick();
        ((TextView) settings.findViewById(R.id.edit_settings_nickname)).setText("  ab ");
        settings.findViewById(R.id.btn_settings_save).performClick();
        assertEquals(settings.getString(R.string.settings_nickname_short_error),
                ((TextInputLayout) settings.findViewById(R.id.input_settings_nickname)).getError().toString());
        // A spacer view is shown together with the nickname error.
        assertTrue(settings.findViewById(R.id.space_settings_nickname_error).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        // The absence of both a dialog and a snackbar shows the save was stopped before any
        // request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(snackbar(settings));
    }

    @Test
    public void agreedTermsCanBeDeclinedButThePersonalDataConsentStays() {
        load(AGREED);
        SettingsActivity settings = open();
        assertEquals("prize@example.si", text(settings, R.id.edit_legal_terms_email));
        assertTrue(box(settings, R.id.cb_legal_terms).isChecked());
        assertTrue(box(settings, R.id.cb_legal_terms_personal_data).isChecked());
        // Only the terms box is unticked. On reload the terms show as declined while the
        // personal-data consent stays ticked.
        box(settings, R.id.cb_legal_terms).performClick();
        settings.findViewById(R.id.btn_settings_save).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        SettingsActivity again = open();
        assertFalse(box(again, R.id.cb_legal_terms).isChecked());
        assertTrue(box(again, R.id.cb_legal_terms_personal_data).isChecked());
    }

    @Test
    public void logoutSignsOutClearsTheTokenAndOpensTheSignInChoice() {
        load(ANA);
        // The Facebook SDK is started before a Facebook access token is set below.
        startFacebookSdk();
        SettingsActivity settings = open();
        assertEquals(17, SettingsActivity.callGetUserRepository(settings).getUserId());
        // A Facebook token and a Twitter session are set so the test can check that logout clears
        // every provider.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "000000000000000", "fb-user", null, null, null, null, null, null));
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret")));
        settings.findViewById(R.id.btn_settings_logout).performClick();
        // Logout asks for confirmation first; the positive button confirms it.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), intent.getComponent().getClassName());
        // This flag pair clears the existing task, so back cannot return to screens from the
        // signed-in session.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(settings));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        // The repository's user id drops from 17 to 0 after logout.
        assertEquals(0, SettingsActivity.callGetUserRepository(settings).getUserId());

        // Every provider's logout runs the follow-up it is given.
        int[] followUps = {0};
        // The counter lives in an array because a lambda can capture only effectively final
        // locals.
        Function0<Unit> followUp = () -> {
            followUps[0]++;
            return Unit.INSTANCE;
        };
        // Both sessions are already cleared at this point, so the count of 2 shows the follow-up
        // runs even when there is nothing to sign out.
        new FacebookSignIn(settings, null).logout(followUp);
        new TwitterSignIn(settings, null).logout(followUp);
        assertEquals(2, followUps[0]);
    }

    private static void setConnected(boolean connected) {
        // Writes the value that connection listeners read at .info/connected, then idles so their
        // callbacks run before this method returns.
        FirebaseDatabase.getInstance().getReference(".info/connected").setValue(connected);
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void lostConnectionOpensTheConnectionScreenUntilConnectedAgain() {
        load(ANA);
        SettingsActivity settings = open();
        // Removing the active network, together with the database disconnect, is what opens the
        // connection screen within 1000 ms. The last test changes only the database state.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setConnected(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), intent.getComponent().getClassName());

        ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class, intent).setup().get();
        // Back is pressed before retry, and the screen is still not finishing afterwards.
        connection.onBackPressed();
        connection.findViewById(R.id.btn_connection_retry).performClick();
        AtomicReference<Object> retry = new AtomicReference<>();
        // Retry writes a numeric timestamp under connection/retry_timestamp, which is read here
        // once after idling.
        FirebaseDatabase.getInstance().getReference("connection/retry_timestamp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                retry.set(snapshot.getValue());
            }

            @Override public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(retry.get() instanceof Number);
        assertFalse(connection.isFinishing());
        setConnected(true);
        // The reconnection finishes the connection screen during setConnected's idle, with no
        // further waiting needed.
        assertTrue(connection.isFinishing());
    }

    @Test
    public void aLostDatabaseConnectionWithTheNetworkUpOpensNothing() {
        load(ANA);
        SettingsActivity settings = open();
        setConnected(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // With the network still up, losing only the database connection starts no activity, even
        // after 1000 ms.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
