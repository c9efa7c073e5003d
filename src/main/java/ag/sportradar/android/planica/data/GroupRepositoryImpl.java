/*
 * Serves a user's groups from the server and keeps an in-memory list that the group operations
 * update. Each operation first runs checkAndUpdateSession. getGroups replaces the list with the
 * server's copy and joinGroup refetches after joining. leaveGroup and createGroup edit the list
 * locally from the server's answer and return a read-only snapshot, so the results depend on the
 * list from the last fetch.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.group.Group;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class GroupRepositoryImpl implements GroupRepository {
    private final PlanicaService planicaService;
    private final AuthRepository authRepository;
    private final ServerErrorMapper serverErrorConverter;
    /**
     * Starts empty, so createGroup called before any getGroups returns a one-element list holding
     * only the new group.
     */
    private List<Group> groups = (List) (new ArrayList());

    @Override
    public Single<List<Group>> getGroups() {
        Single single = this.authRepository.checkAndUpdateSession().andThen((SingleSource)this.planicaService.getGroups()).doOnSuccess((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer<List<Group>>() {
            @Override
            public final void accept(List<Group> it) {
                // keep a mutable copy of the latest list
                GroupRepositoryImpl.this.groups = kotlin.collections.CollectionsKt.toMutableList((Collection)it);
            }
        }));
        return single;
    }

    @Override
    public Single<List<Group>> joinGroup(String groupCode) {
        // The error mapping covers both the session check and the join request, since it is
        // applied after both.
        Single single = this.authRepository.checkAndUpdateSession().andThen((io.reactivex.CompletableSource)this.planicaService.joinGroup(groupCode)).onErrorResumeNext((io.reactivex.functions.Function) (new io.reactivex.functions.Function<Throwable, io.reactivex.CompletableSource>() {
            @Override
            public final io.reactivex.Completable apply(Throwable it) throws IOException {
                return io.reactivex.Completable.error(GroupRepositoryImpl.this.serverErrorConverter.mapError(it));
            }
        })).delay(100L, TimeUnit.MILLISECONDS).andThen((SingleSource)this.getGroups());
        return single;
    }

    @Override
    public Single<List<Group>> leaveGroup(final String groupCode) {
        // The leave request emits no value, so the result is built from the cache once it
        // completes.
        Single single = this.authRepository.checkAndUpdateSession().andThen((io.reactivex.CompletableSource)this.planicaService.leaveGroup(groupCode)).toSingle((Callable)(new Callable() {
            public final List<Group> removeAndGetGroups() {
                final class MatchesCode extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                    MatchesCode() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object item) {
                        return matchesCode((Group) item);
                    }

                    public final boolean matchesCode(Group it) {
                        // Compares codes with a null-aware equality; every cached group with this
                        // code is removed, and none if it is absent.
                        return kotlin.jvm.internal.Intrinsics.areEqual((Object)it.getCode(), (Object)groupCode);
                    }
                }
                kotlin.collections.CollectionsKt.removeAll(GroupRepositoryImpl.this.groups, (kotlin.jvm.functions.Function1)(new MatchesCode()));
                return kotlin.collections.CollectionsKt.toList((Iterable)GroupRepositoryImpl.this.groups);
            }

            @Override
            public Object call() {
                return this.removeAndGetGroups();
            }
        }));
        return single;
    }

    @Override
    public Single<List<Group>> createGroup(String groupName) {
        Single single = this.authRepository.checkAndUpdateSession().andThen((SingleSource)this.planicaService.createGroup(groupName)).flatMap((io.reactivex.functions.Function) (new io.reactivex.functions.Function<Group, Single>() {
            @Override
            public final Single apply(Group newGroup) {
                // The group returned by the server is appended without a refetch.
                GroupRepositoryImpl.this.groups.add(newGroup);
                // A read-only copy is emitted so callers don't share the mutable cache.
                return Single.just(kotlin.collections.CollectionsKt.toList((Iterable)GroupRepositoryImpl.this.groups));
            }
        }));
        return single;
    }

    public GroupRepositoryImpl(PlanicaService planicaService, AuthRepository authRepository, ServerErrorMapper serverErrorConverter) {
        this.planicaService = planicaService;
        this.authRepository = authRepository;
        this.serverErrorConverter = serverErrorConverter;
    }
}
