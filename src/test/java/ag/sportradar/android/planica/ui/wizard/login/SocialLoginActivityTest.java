/*
 * Tests each sign-in provider button on the social login screen by feeding back the result the
 * provider would return. Facebook and Google answers arrive through receiveResult on the intent
 * the screen started for a result. Twitter is driven by setting its next session before the tap.
 * Each provider token matches one account in DATA, and that account's backend record decides
 * between the main screen and the nickname-and-country step.
 */
package ag.sportradar.android.planica.ui.wizard.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.ui.main.MainActivity;
import ag.sportradar.android.planica.ui.wizard.CountryActivity;
import si.triglav.triglavrekord.R;

public class SocialLoginActivityTest extends AppTest {
    /** Provider accounts Firebase knows; the backend knows fb1 and g1 (registered), t1 signed up without a nickname. */
    private static final String DATA = "{'auth': {'accounts': ["
            + "{'uid': 'fb1', 'provider': 'facebook.com', 'providerToken': 'fb-token'},"
            + "{'uid': 'g1', 'provider': 'google.com', 'providerToken': 'g-token'},"
            + "{'uid': 't1', 'provider': 'twitter.com', 'providerToken': 'tw-token'}]},"
            + " 'backend': {'users': {'fb1': {'id': 1, 'name': 'Fb'}, 'g1': {'id': 2, 'name': 'Gg'}, 't1': {'id': 3, 'name': null}}}}";

    private SocialLoginActivity start() {
        load(DATA);
        // The Facebook SDK is set up before the screen is built, since its login classes and
        // FacebookSdk.getApplicationId are used during the test.
        startFacebookSdk();
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        idleUntil(() -> true);
        return login;
    }

    private static void tap(Activity activity, int socialButton) {
        // Each provider entry is a container whose inner socialButton view is what takes the
        // click.
        activity.findViewById(socialButton).findViewById(R.id.socialButton).performClick();
        idleUntil(() -> true);
    }

    /** The provider screen the SDK started for its result. */
    private static ShadowActivity.IntentForResult providerScreen(Activity activity) {
        // Takes the plain started-activity entry first, then returns the for-result entry with its
        // request code.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static String nextScreen(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void facebookSignInOfARegisteredUserOpensMain() throws Exception {
        SocialLoginActivity login = start();
        tap(login, R.id.loginFacebookSocialButton);
        // Facebook's login activity answers with a LoginClient.Result for the request it was given.
        ShadowActivity.IntentForResult sent = providerScreen(login);
        // The login request is read back out of the intent the screen sent, so the reply answers
        // the request the screen actually made.
        Parcelable request = sent.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is not public, so it is found by reflection and opened with
        // setAccessible before invoke.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The token string matches the providerToken of the fb1 account, whose backend record has
        // a name.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user", Arrays.asList("public_profile", "email"), null, null, null, null, null);
        // receiveResult delivers onActivityResult for the intent that was sent, with the result
        // stored under the key Facebook's login activity uses.
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        assertEquals(MainActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void googleSignInOfARegisteredUserOpensMain() throws Exception {
        SocialLoginActivity login = start();
        tap(login, R.id.loginGoogleSocialButton);
        ShadowActivity.IntentForResult sent = providerScreen(login);
        assertEquals(1980, sent.requestCode);
        // The tokenId matches the providerToken of g1, a registered account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{'id': 'g', 'tokenId': 'g-token', 'obfuscatedIdentifier': 'g', 'expirationTime': 4102444800, 'grantedScopes': []}");
        // The account is returned under the "googleSignInAccount" extra, which is where the screen
        // reads its result.
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(MainActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void twitterSignInOfAUserWithoutNicknameAsksForNicknameAndCountry() {
        SocialLoginActivity login = start();
        // The next Twitter authorization returns this token pair. tw-token belongs to t1, whose
        // backend record has a null name.
        TwitterAuthClient.setNextSession("tw-token", "tw-secret");
        tap(login, R.id.loginTwitterSocialButton);
        assertEquals(CountryActivity.class.getName(), nextScreen(login));
    }

    @Test
    public void providerErrorShowsTheGenericMessage() {
        SocialLoginActivity login = start();
        // A null session makes the Twitter sign-in fail. The screen then shows the generic error
        // snackbar and starts no other screen.
        TwitterAuthClient.setNextSession(null, null);
        tap(login, R.id.loginTwitterSocialButton);
        assertEquals(login.getString(R.string.login_generic_error), snackbar(login));
    }

    @Test
    public void emailChoiceOpensEmailSignIn() {
        SocialLoginActivity login = start();
        tap(login, R.id.loginEmailSocialButton);
        Intent email = shadowOf(login).getNextStartedActivity();
        assertEquals(EmailLoginRegisterActivity.class.getName(), email.getComponent().getClassName());
        // The email choice opens the email screen in sign-in mode, ScreenAction 1.
        assertEquals(1, email.getIntExtra("ScreenAction", 0));
    }
}
