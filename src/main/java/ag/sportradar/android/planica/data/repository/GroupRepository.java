package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.group.Group;

import io.reactivex.Single;

import java.util.List;

/**
 * Gives all groups, or creates, joins or leaves one; each gives the user's groups afterwards.
 */
public interface GroupRepository {

    Single<List<Group>> getGroups();

    Single<List<Group>> createGroup(String groupName);

    Single<List<Group>> joinGroup(String groupCode);

    Single<List<Group>> leaveGroup(String groupCode);
}
