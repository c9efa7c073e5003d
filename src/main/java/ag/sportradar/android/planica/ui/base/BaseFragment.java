package ag.sportradar.android.planica.ui.base;

import ag.sportradar.android.planica.data.repository.MatchRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

import android.support.v4.app.Fragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Repositories are set from outside through FragmentInjector. Each getter throws
 * UninitializedPropertyAccessException if its field is still null when read.
 */
public class BaseFragment extends Fragment {
    protected MediaRepository mediaRepository;
    protected UserRepository userRepository;
    private final c.b.b.a_2 disposables = new c.b.b.a_2();
    private HashMap viewCache;

    protected final MediaRepository getMediaRepository() {
        MediaRepository repository = mediaRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mediaRepository");
        }
        return repository;
    }

    /**
     * Rejects a null disposable before handing it to the shared container.
     */
    protected final void addDisposable2(c.b.b.b_2 disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");

        disposables.a(disposable);
    }

    protected final UserRepository getUserRepository() {
        UserRepository repository = userRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
        }
        return repository;
    }

    protected MatchRepository matchesRepository;

    protected final MatchRepository getMatchesRepository() {
        MatchRepository repository = matchesRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("matchesRepository");
        }
        return repository;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // This runs before the super call, and the view cache is cleared after it, so views cached
        // from the destroyed view are not reused once the view is recreated.
        disposables.b();
        super.onDestroyView();

        clearViewCache();
    }
}
