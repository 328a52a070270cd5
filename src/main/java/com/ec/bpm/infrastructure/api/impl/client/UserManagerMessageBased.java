/*
 * Answers identity questions by sending one query per call to the remote container and returning
 * the remote answer cast to the interface's return type. The questions cover group membership,
 * user descriptions, principal existence and credential checks. Each query class is matched on the
 * server by IdentityMessageRouter, which calls the same method on its local user manager.
 */
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.infrastructure.api.queries.identity.DescribeUsers;
import com.ec.bpm.infrastructure.api.queries.identity.GetUserGroups;
import com.ec.bpm.infrastructure.api.queries.identity.GetUsersInGroup;
import com.ec.bpm.infrastructure.api.queries.identity.PrincipalExists;
import com.ec.bpm.infrastructure.api.queries.identity.ValidateUser;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.Principal;
import com.ec.bpm.infrastructure.identity.UserDescription;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.RefCollection;

import java.util.List;
import java.util.UUID;

public class UserManagerMessageBased extends MessageBasedServiceBase implements IUserManager {

	public UserManagerMessageBased(UUID hostContainerMainId, String hostContainerEpName) {
		super(hostContainerMainId, hostContainerEpName);
	}
	
	@Override
	public void close() {
		
	}

	@Override
	public RefCollection<GroupPrincipal> getGroups(UserPrincipal user) {
		return queryRemote(new GetUserGroups(user));
	}

	/**
	 * The boolean result is unboxed from the remote answer, so a null answer would throw a
	 * NullPointerException here.
	 */
	@Override
	public boolean exists(Principal principal) {
		return queryRemote(new PrincipalExists(principal));
	}

	@Override
	public List<UserDescription> describe(RefCollection<UserPrincipal> users) {
		return queryRemote(new DescribeUsers(users));
	}

	/**
	 * The credential travels inside the query, and the check runs on the remote side against its
	 * user manager.
	 */
	@Override
	public boolean validate(UserPrincipal user, String credential) {
		return queryRemote(new ValidateUser(user, credential));
	}

	@Override
	public RefCollection<UserPrincipal> getUsers(GroupPrincipal group) {
		return queryRemote(new GetUsersInGroup(group));
	}
	
}
