package ag.sportradar.android.planica.ui.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ag.sportradar.android.planica.AppTest;
import ag.sportradar.android.planica.ui.wizard.login.SocialLoginActivity;
import ag.sportradar.android.planica.ui.wizard.login.EmailLoginRegisterActivity;
import ag.sportradar.android.planica.ui.wizard.login.ForgottenPasswordActivity;
import si.triglav.triglavrekord.R;

public class ZzScratchTest extends AppTest {
    @Test
    public void screens() {
        load("{'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'}}");
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "si.triglav.triglavrekord.FacebookInitProvider");
        for (Class<? extends Activity> c : new Class[]{LanguageActivity.class, WelcomeActivity.class, SocialLoginActivity.class, EmailLoginRegisterActivity.class, ForgottenPasswordActivity.class, CountryActivity.class, PrizeActivity.class, LegalTermsActivity.class, LastStepActivity.class}) {
            try {
                Activity a = Robolectric.buildActivity(c, new Intent()).setup().get();
                idleUntil(() -> true);
                System.out.println("SCRATCH OK " + c.getSimpleName() + " title=" + ((TextView) a.findViewById(R.id.txt_toolbar_title)).getText());
            } catch (Throwable t) {
                System.out.println("SCRATCH FAIL " + c.getSimpleName() + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
