package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.constants.LocaleHelper;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.media.FunFact;
import ag.sportradar.android.planica.data.models.media.MediaItems;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;

import android.content.Context;

import c.b.t;

import d.d.b.g;

import java.util.List;

/**
 * The language is looked up again on every call, so a locale change applies from the next request
 * on.
 */
public final class MediaRepositoryImpl implements MediaRepository {

    @Override
    public t<List<FunFact>> getFunFacts() {
        t<List<FunFact>> result = authRepository
                .signOut()
                .a(planicaService.getFunFacts(getSelectedLanguage()));

        g.a(result, "authRepository.checkAndU…s(getSelectedLanguage()))");

        return result;
    }

    @Override
    public t<MediaItems> getMediaItems() {
        t<MediaItems> result = authRepository
                .signOut()
                .a(planicaService.getMediaItems(getSelectedLanguage()));

        g.a(result, "authRepository.checkAndU…s(getSelectedLanguage()))");

        return result;
    }

    /**
     * The context is kept for as long as the repository lives, because each request reads the
     * selected locale through it.
     */
    public MediaRepositoryImpl(PlanicaService planicaService,
                               AuthRepository authRepository,
                               Context context) {
        g.b(planicaService, "planicaService");
        g.b(authRepository, "authRepository");
        g.b(context, "context");

        this.planicaService = planicaService;
        this.authRepository = authRepository;
        this.context = context;
    }


    /**
     * Reads only the language part of the selected locale; the region is not sent.
     */
    private final String getSelectedLanguage() {
        String language = LocaleHelper.Companion.getSelectedLocale(context).getLanguage();

        g.a(language, "LocaleHelper.getSelectedLocale(context).language");

        return language;
    }


    private final PlanicaService planicaService;

    private final AuthRepository authRepository;

    private final Context context;


}
