/*
 * User and group lookups: group membership both ways, existence checks, descriptions and password
 * checks.
 */
package com.ec.bpm.infrastructure.identity;

import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.RefCollection;

import java.util.List;

public interface IUserManager extends IService {
	RefCollection<GroupPrincipal> getGroups(UserPrincipal user);
	boolean exists(Principal principal);
	List<UserDescription> describe(RefCollection<UserPrincipal> users);
	boolean validate(UserPrincipal user, String password);
	RefCollection<UserPrincipal> getUsers(GroupPrincipal group);
}
