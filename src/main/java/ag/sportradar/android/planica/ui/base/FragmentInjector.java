/*
 * Static setters that put the match, media and user repositories into a BaseFragment. They must
 * run before the fragment calls the matching getters, which throw while a field is still null.
 */
package ag.sportradar.android.planica.ui.base;

import ag.sportradar.android.planica.data.repository.MatchRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

public final class FragmentInjector {

    public static void injectMatchesRepository(BaseFragment instance, MatchRepository value) {
        instance.matchesRepository = value;
    }

    public static void injectMediaRepository(BaseFragment instance, MediaRepository value) {
        instance.mediaRepository = (value);
    }

    public static void injectUserRepository(BaseFragment instance, UserRepository value) {
        instance.userRepository = (value);
    }
}
