package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.data.api.error.ServerErrorMapper;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.group.Group;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.GroupRepository;

import c.b.t;
import c.b.x;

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
     * Local cache of groups. getGroups replaces it on every success, and the other operations
     * change it in place.
     */
    private List<Group> groups = (List) (new ArrayList());

    @Override
    public t<List<Group>> getGroups() {
        t single = this.authRepository.checkAndUpdateSession().a((x)this.planicaService.getGroups()).b((c.b.d.f_2)(new c.b.d.f_2<List<Group>>() {
            @Override
            public final void a(List<Group> it) {
                // keep a mutable copy of the latest list
                GroupRepositoryImpl.this.groups = d.a.g.b((Collection)it);
            }
        }));
        return single;
    }

    @Override
    public t<List<Group>> getGroupsByEvent(String groupCode) {
        // After joining, the full list is fetched again through getGroups, which also replaces the
        // cache. Join errors go through serverErrorConverter.
        t single = this.authRepository.checkAndUpdateSession().b((c.b.d_2)this.planicaService.joinGroup(groupCode)).a((c.b.d.g) (new c.b.d.g<Throwable, c.b.d_2>() {
            @Override
            public final c.b.b_2 a(Throwable it) throws IOException {
                return c.b.b_2.a(GroupRepositoryImpl.this.serverErrorConverter.mapError(it));
            }
        })).a(100L, TimeUnit.MILLISECONDS).a((x)this.getGroups());
        return single;
    }

    @Override
    public t<List<Group>> getGroupsByCategory(final String groupCode) {
        // After leaving, no list is fetched from the server. The result comes from the cache, so
        // it is only as current as the last getGroups plus local changes.
        t single = this.authRepository.checkAndUpdateSession().b((c.b.d_2)this.planicaService.leaveGroup(groupCode)).b((Callable)(new Callable() {
            public final List<Group> removeAndGetGroups() {
                final class MatchesCode extends d.d.b.h implements d.d.a.b_2 {
                    MatchesCode() {
                        super(1);
                    }

                    @Override
                    public Object a(Object item) {
                        // The cast requires every cached item to be a Group.
                        return matchesCode((Group) item);
                    }

                    public final boolean matchesCode(Group it) {
                        // Groups are matched by code alone, so every cached group with this code
                        // is affected.
                        return d.d.b.g.a((Object)it.getCode(), (Object)groupCode);
                    }
                }
                d.a.g.a(GroupRepositoryImpl.this.groups, (d.d.a.b_2)(new MatchesCode()));
                return d.a.g.c((Iterable)GroupRepositoryImpl.this.groups);
            }

            @Override
            public Object call() {
                return this.removeAndGetGroups();
            }
        }));
        return single;
    }

    @Override
    public t<List<Group>> getGroupsByMatch(String groupName) {
        t single = this.authRepository.checkAndUpdateSession().a((x)this.planicaService.createGroup(groupName)).a((c.b.d.g) (new c.b.d.g<Group, t>() {
            @Override
            public final t a(Group newGroup) {
                // The new group is added to the cache without a refetch. If getGroups never ran,
                // the result holds only groups created locally.
                GroupRepositoryImpl.this.groups.add(newGroup);
                return t.a(d.a.g.c((Iterable)GroupRepositoryImpl.this.groups));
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
