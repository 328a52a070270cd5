/*
 * Server-side counterpart of the message-based user manager. It matches each identity query type
 * and calls the same-named method on the user manager from the scope's services, passing the
 * query's fields. The answer goes back in a response tied to the message. Unmatched messages give
 * a null response, so route returns non-null only for the five query types handled here.
 */
package com.ec.bpm.infrastructure.api.impl.server;

import com.ec.bpm.infrastructure.api.queries.identity.DescribeUsers;
import com.ec.bpm.infrastructure.api.queries.identity.GetUserGroups;
import com.ec.bpm.infrastructure.api.queries.identity.GetUsersInGroup;
import com.ec.bpm.infrastructure.api.queries.identity.PrincipalExists;
import com.ec.bpm.infrastructure.api.queries.identity.ValidateUser;
import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.identity.UserDescription;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.inbound.IMessageRouter;
import com.ec.bpm.infrastructure.inbound.InboundMessageResponse;
import com.ec.bpm.infrastructure.inbound.InboundMessageScope;
import com.ec.bpm.util.RefCollection;

import java.util.List;

public class IdentityMessageRouter implements IMessageRouter {

	@Override
	public InboundMessageResponse route(InboundMessageScope scope, Message message) {
		InboundMessageResponse response = null;
		
		// The user manager is required separately in each branch, so it is looked up only when the
		// message is one this router handles.
		if (message instanceof DescribeUsers) {
			DescribeUsers query = (DescribeUsers)message;
			List<UserDescription> queryResult = 
					scope.services().require(IUserManager.class).describe(query.users());
			response = InboundMessageResponse.of(message, queryResult);
		}		
		else if (message instanceof GetUserGroups) {
			GetUserGroups query = (GetUserGroups)message;
			RefCollection<GroupPrincipal> queryResult = 
					scope.services().require(IUserManager.class).getGroups(query.user());
			response = InboundMessageResponse.of(message, queryResult);
		}		
		else if (message instanceof GetUsersInGroup) {
			GetUsersInGroup query = (GetUsersInGroup)message;
			RefCollection<UserPrincipal> queryResult = 
					scope.services().require(IUserManager.class).getUsers(query.group());
			response = InboundMessageResponse.of(message, queryResult);
		}
		else if (message instanceof PrincipalExists) {
			PrincipalExists query = (PrincipalExists)message;
			// The primitive result is boxed when put in the response, and the client's exists
			// unboxes it again after queryRemote's cast.
			boolean queryResult = 
					scope.services().require(IUserManager.class).exists(query.principal());
			response = InboundMessageResponse.of(message, queryResult);
		}
		else if (message instanceof ValidateUser) {
			ValidateUser query = (ValidateUser)message;
			// The credential comes from the query as the client sent it and is checked here
			// against the local user manager.
			boolean queryResult = 
					scope.services().require(IUserManager.class).validate(query.user(), query.credential());
			response = InboundMessageResponse.of(message, queryResult);
		}
		
		return response;
	}

}
