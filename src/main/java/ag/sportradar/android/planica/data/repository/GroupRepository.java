package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.group.Group;

import c.b.t;

import java.util.List;

/**
 * Gives all groups, or the groups for one match, event or category, each passed as a String id.
 */
public interface GroupRepository {

    t<List<Group>> getGroups();

    t<List<Group>> getGroupsByMatch(String matchId);

    t<List<Group>> getGroupsByEvent(String eventId);

    t<List<Group>> getGroupsByCategory(String categoryId);
}
