package ag.sportradar.android.planica.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the fun facts, groups, FIS and ranking screens share. */
public final class Screens {
    /** The signed-in user u1, known to the backend as Ana (id 17); a test adds the rest of its backend data. */
    public static final String USER = "'auth': {'accounts': [{'uid': 'u1', 'email': 'ana@example.si', 'password': 'secret1', 'provider': 'password'}], 'currentUser': 'u1'},"
            + " 'backend': {'users': {'u1': {'id': 17, 'name': 'Ana', 'countryCode': 'SLO', 'groups': []}}";

    /** The texts of the shown TextViews under a screen's window (snackbars included). */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
