/*
 * A base fragment that holds injected repositories and one shared CompositeDisposable. Subclasses
 * register subscriptions through addDisposable, and these are disposed when the fragment's view is
 * destroyed. The repository getters throw if they are read before injection.
 */
package ag.sportradar.android.planica.ui.base;

import ag.sportradar.android.planica.data.repository.MatchRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;
import ag.sportradar.android.planica.data.repository.UserRepository;

import android.support.v4.app.Fragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class BaseFragment extends Fragment {
    protected MediaRepository mediaRepository;
    protected UserRepository userRepository;
    /**
     * One container lasts for the fragment's whole life. clear() in onDestroyView disposes what it
     * holds but leaves the container usable, so subscriptions added after the view is recreated
     * are still tracked.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private HashMap viewCache;

    protected final MediaRepository getMediaRepository() {
        MediaRepository repository = mediaRepository;
        // A null field means the repository was never injected through FragmentInjector. The
        // helper then throws with the property name instead of returning null.
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mediaRepository");
        }
        return repository;
    }

    protected final void addDisposable(io.reactivex.disposables.Disposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");

        disposables.add(disposable);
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
        // Subscriptions are disposed before the base class tears down the view, so emissions that
        // arrive afterwards are no longer delivered to them.
        disposables.clear();
        super.onDestroyView();

        clearViewCache();
    }
}
