/*
 * Tests the fun facts screen. Articles, videos and facts are chosen by language, and the fact
 * pager shows a position-over-total indicator. Tapping an article opens LegalTermsActivity with
 * its URL and a title, and tapping a video fires a VIEW intent for the video's URL. DATA has every
 * kind of item in English and Slovene, so the items that appear reveal which language was used.
 * open returns once at least one video row is laid out, which the tests take as the screen having
 * loaded.
 */
package ag.sportradar.android.planica.ui.funfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.ui.ScreenTest;
import ag.sportradar.android.planica.ui.wizard.LegalTermsActivity;
import si.triglav.triglavrekord.R;

public class FunFactsActivityTest extends ScreenTest {
    /**
     * Images point at a bundled asset, so Glide can load them without network. There are two
     * English facts, which gives an indicator of 1/2 in English, and one Slovene fact, which gives
     * 1/1.
     */
    private static final String DATA = "{" + USER + ", 'articles': ["
            + "{'id': 1, 'languageCode': 'en', 'title': 'Records', 'description': 'Over 250 m', 'imageUrl': 'file:///android_asset/flags/SLO.png', 'articleUrl': 'https://media.example/en/1'},"
            + "{'id': 2, 'languageCode': 'sl', 'title': 'Rekordi', 'description': 'Nad 250 m', 'imageUrl': 'file:///android_asset/flags/SLO.png', 'articleUrl': 'https://media.example/sl/1'}],"
            + " 'videos': [{'id': 7, 'title': 'Best flights', 'logo': 'file:///android_asset/flags/SLO.png', 'videoURL': 'https://media.example/v7.mp4', 'languageCode': 'en', 'published': 1796889600000},"
            + "{'id': 8, 'title': 'Najdaljsi poleti', 'logo': 'file:///android_asset/flags/SLO.png', 'videoURL': 'https://media.example/v8.mp4', 'languageCode': 'sl', 'published': 1796889600000}],"
            + " 'funFacts': [{'id': 1, 'languageCode': 'en', 'text': 'Rebuilt in 2015.'}, {'id': 2, 'languageCode': 'en', 'text': 'First 100 m in 1936.'},"
            + "{'id': 3, 'languageCode': 'sl', 'text': 'Prenovljena 2015.'}]}}";

    private static FunFactsActivity open(boolean fromMain) {
        // true reaches the screen through the main screen's button; false builds the screen
        // directly.
        FunFactsActivity activity = fromMain ? fromMain(R.id.btn_fun_facts, FunFactsActivity.class)
                : Robolectric.buildActivity(FunFactsActivity.class).setup().get();
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view_videos)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void showsArticlesVideosAndFactsThatOpenAndPlay() {
        load(DATA);
        FunFactsActivity activity = open(true);
        // The first article and video in English are shown, and "1/2" marks the first of the two
        // English facts.
        assertTrue(texts(activity).containsAll(java.util.Arrays.asList("Records", "Over 250 m", "Best flights", "1/2")));
        ViewPager facts = activity.findViewById(R.id.view_pager_fun_facts);
        // Moving the fact pager to its second page must update the indicator to "2/2".
        facts.setCurrentItem(1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.txt_fun_facts_indicator)).getText().toString());

        ((View) activity.findViewById(R.id.txt_content_title).getParent()).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(LegalTermsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://media.example/en/1", article.getStringExtra(LegalTermsActivity.extraKeys.getUrlKey()));
        // Articles open in the legal terms screen, which gets the article URL and the
        // flights_tab_content string as its title.
        assertEquals(R.string.flights_tab_content, article.getIntExtra(LegalTermsActivity.extraKeys.getTitleResIdKey(), 0));

        View video = ((RecyclerView) activity.findViewById(R.id.recycler_view_videos)).getChildAt(0);
        // The play icon turns visible asynchronously, so the row is clicked only after that.
        idleUntil(() -> video.findViewById(R.id.img_recycler_item_video_play).getVisibility() == View.VISIBLE);
        video.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The video goes to an outside player as a plain VIEW intent on the video URL, with no
        // component set.
        assertEquals(Uri.parse("https://media.example/v7.mp4"), play.getData());
    }

    @Test
    public void usesTheSelectedLanguageAndShowsArticlesOnlyInTheSystemLanguage() {
        load(DATA);
        // Selects Slovenian in the app before the screen opens, so the screen reads the stored
        // choice when it is created.
        LocaleManager.Companion.setLocale(RuntimeEnvironment.getApplication(), LocaleManager.Companion.getSLOVENIAN());
        FunFactsActivity activity = open(false);
        // Videos and facts switch to Slovene, and "1/1" reflects the single Slovene fact.
        assertTrue(texts(activity).containsAll(java.util.Arrays.asList("Najdaljsi poleti", "Prenovljena 2015.", "1/1")));
        assertFalse(texts(activity).contains("Rekordi"));
        // The Slovene article is not shown, and the whole article pager is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager_content).getVisibility());
    }
}
