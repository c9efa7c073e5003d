/*
 * Tests the groups screen against the fake backend. It covers listing the user's groups, creating,
 * joining by code and leaving through dialogs, the input rules that enable the confirm button, and
 * the join error. It also covers sharing an invite as a dynamic link and joining a group from such
 * a link opened on the main screen. The field activity is set by open or by the test itself, and
 * groups, shows and row all read it, so it must be set before they run.
 */
package ag.sportradar.android.planica.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ag.sportradar.android.planica.ui.ScreenTest;
import ag.sportradar.android.planica.ui.main.MainActivity;
import si.triglav.triglavrekord.R;

public class GroupActivityTest extends ScreenTest {
    /**
     * Replacing the empty group list makes the user a member of TRG7KQ and GLOBAL. PLN123 exists
     * in the backend but is not among the user's groups, so it is left for joining.
     */
    private static final String DATA = "{" + USER.replace("'groups': []", "'groups': ['TRG7KQ', 'GLOBAL']")
            + ", 'groups': [{'id': 1, 'name': 'global', 'code': 'GLOBAL'}, {'id': 2, 'name': 'Triglav', 'code': 'TRG7KQ'}, {'id': 3, 'name': 'Planica', 'code': 'PLN123'}]}}";

    private GroupActivity activity;

    private GroupActivity open(Intent intent) {
        load(DATA);
        // A null intent means the screen is reached from the main menu. Any other intent builds
        // the screen directly.
        activity = intent == null ? fromMain(R.id.btn_groups, GroupActivity.class)
                : Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        // Waits until at least one group row is laid out, so the row helpers have something to
        // read.
        idleUntil(() -> groups() > 0);
        return activity;
    }

    private int groups() {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view_groups)).getChildCount();
    }

    private boolean shows(int res) {
        return texts(activity).contains(activity.getString(res));
    }

    /**
     * Finds a row by its code text. A missing code fails with that code named, rather than with a
     * null later on.
     */
    private View row(String code) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_groups);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_recycler_item_group_code);
            if (text.getText().toString().equals(code)) return list.getChildAt(i);
        }
        throw new AssertionError(code + " not listed");
    }

    /** Opens a dialog with the button, types the input (if any) and confirms. */
    private MaterialDialog confirm(View button, String input) {
        button.performClick();
        // The latest dialog is the one the click just opened. Input goes in before the positive
        // button is clicked, so the enable rules see the text first.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void listsCreatesJoinsAndLeavesGroups() {
        open(null);
        // The user belongs to two groups but only one row is listed, because the global group's
        // name must not show.
        assertTrue(texts(activity).containsAll(java.util.Arrays.asList("Triglav", "TRG7KQ")));
        assertFalse(texts(activity).contains("global"));

        confirm(activity.findViewById(R.id.btn_group_create), "Friends");
        // Each action completes asynchronously, so the row count is polled. Create adds one row,
        // join adds one and leave removes one.
        idleUntil(() -> groups() == 2);
        assertTrue(shows(R.string.groups_create_success));
        assertTrue(texts(activity).contains("Friends"));

        // The code is typed in lower case, yet the join still succeeds and lists the PLN123 group.
        confirm(activity.findViewById(R.id.btn_group_join), "pln123");
        idleUntil(() -> groups() == 3);
        assertTrue(shows(R.string.groups_join_success));
        assertTrue(texts(activity).contains("Planica"));

        // Leaving takes no input, because its dialog only asks for confirmation.
        confirm(row("TRG7KQ").findViewById(R.id.btn_recycler_item_group_leave), null);
        idleUntil(() -> groups() == 2);
        assertTrue(shows(R.string.groups_remove_success));
        assertFalse(texts(activity).contains("Triglav"));
    }

    @Test
    public void joinErrorsShowTheirMessages() {
        open(new Intent());
        // A code that no group has must show the groups_join_exist_error text.
        confirm(activity.findViewById(R.id.btn_group_join), "ZZZ999");
        idleUntil(() -> shows(R.string.groups_join_exist_error));
        // Joining TRG7KQ, which the user is already in, reports success but leaves a single row.
        confirm(activity.findViewById(R.id.btn_group_join), "TRG7KQ");
        idleUntil(() -> shows(R.string.groups_join_success));
        assertEquals(1, groups());
    }

    @Test
    public void nameAndCodeRules() {
        open(new Intent());
        activity.findViewById(R.id.btn_group_create).performClick();
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        View positive = create.getActionButton(DialogAction.POSITIVE);
        // Each pair is an input and whether the positive button must be enabled. An empty name is
        // refused, 1 to 15 characters are accepted and 16 are refused; "Fifteen chars15" has 15.
        // The two short names ending in a symbol escape are refused as well.
        String[][] names = {{"", "false"}, {"A", "true"}, {"Fifteen chars 15", "false"}, {"Fifteen chars15", "true"}, {"Ski \uD83D\uDE00", "false"}, {"Ski \u2603", "false"}};
        for (String[] name : names) {
            create.getInputEditText().setText(name[0]);
            // The input is the assertion message, so a failing case names itself.
            assertEquals(name[0], Boolean.parseBoolean(name[1]), positive.isEnabled());
        }
        create.dismiss();
        activity.findViewById(R.id.btn_group_join).performClick();
        MaterialDialog join = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A join code must have exactly six characters: five and seven are both refused.
        for (String[] code : new String[][] {{"PLN12", "false"}, {"PLN123", "true"}, {"PLN1234", "false"}}) {
            join.getInputEditText().setText(code[0]);
            assertEquals(code[0], Boolean.parseBoolean(code[1]), join.getActionButton(DialogAction.POSITIVE).isEnabled());
        }
    }

    @Test
    public void leavingWhileAJoinIsPendingLeavesTheLoadingDialogUnshown() {
        load(DATA);
        ActivityController<GroupActivity> screen = Robolectric.buildActivity(GroupActivity.class, new Intent()).setup();
        activity = screen.get();
        idleUntil(() -> groups() > 0);
        MaterialDialog join = confirm(activity.findViewById(R.id.btn_group_join), "PLN123");
        // Tears the screen down right after the join is confirmed, while the request is still
        // pending.
        screen.pause().stop().destroy();
        // Advancing a second lets the pending join complete. The latest dialog must still be the
        // join dialog, so no loading dialog was shown for the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(join, ShadowDialog.getLatestDialog());
    }

    @Test
    public void inviteSharesTheGroupsDynamicLink() {
        open(new Intent());
        row("TRG7KQ").findViewById(R.id.btn_recycler_item_group).performClick();
        // The share chooser starts asynchronously, once the link has been built.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Triglav") && text.contains("TRG7KQ"));
        // The link is taken as the last space-separated word of the shared text.
        Uri link = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));
        assertTrue(link.toString(), link.toString().startsWith(activity.getString(R.string.dynamic_link_domain)));
        // The dynamic link carries the deep link in its link parameter, and that deep link carries
        // the group code as tid.
        assertEquals("TRG7KQ", Uri.parse(link.getQueryParameter("link")).getQueryParameter("tid"));
    }

    @Test
    public void aGroupLinkOpensTheMainScreenWhichJoinsThatGroup() {
        load(DATA);
        // Builds a link of the same shape as the invite, with PLN123 as the tid inside the link
        // parameter.
        Uri link = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.dynamic_link_domain)).buildUpon()
                .appendQueryParameter("link", "http://groups.example?tid=PLN123").build();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The main screen hands the link on by starting the groups screen. That intent is used to
        // build the screen, which then joins PLN123 and so lists a second row.
        activity = Robolectric.buildActivity(GroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> groups() == 2);
        assertTrue(texts(activity).contains("Planica"));
        assertTrue(shows(R.string.groups_join_success));
    }
}
