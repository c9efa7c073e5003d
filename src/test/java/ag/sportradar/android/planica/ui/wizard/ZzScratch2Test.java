package ag.sportradar.android.planica.ui.wizard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import ag.sportradar.android.planica.AppTest;
import si.triglav.triglavrekord.R;

public class ZzScratch2Test extends AppTest {
    @Test
    public void inflate() {
        load("{}");
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LinearLayout l = new LinearLayout(a);
        View.inflate(a, R.layout.view_email_with_legal_terms, l);
        System.out.println("SCRATCH children=" + l.getChildCount());
        try { new ag.sportradar.android.planica.ui.common.views.EmailWithLegalTermsView(a, null); System.out.println("SCRATCH direct ctor OK"); } catch (Throwable t) { System.out.println("SCRATCH direct ctor " + t); }
        try { android.view.LayoutInflater.from(a).inflate(R.layout.activity_prize, null); System.out.println("SCRATCH nested OK"); } catch (Throwable t) { System.out.println("SCRATCH nested " + t); }
        try { android.view.LayoutInflater.from(a.getApplicationContext()).cloneInContext(new android.view.ContextThemeWrapper(a.getApplicationContext(), R.style.AppTheme)).inflate(R.layout.activity_prize, null); System.out.println("SCRATCH plain nested OK"); } catch (Throwable t) { System.out.println("SCRATCH plain nested " + t); }
        for (int i = 0; i < l.getChildCount(); i++) System.out.println("SCRATCH child " + l.getChildAt(i) + " id=" + l.getChildAt(i).getId() + " want=" + R.id.input_legal_terms_email + "/" + R.id.cb_legal_terms);
    }
}
