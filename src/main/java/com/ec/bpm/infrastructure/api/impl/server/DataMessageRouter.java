/*
 * Server-side dispatcher for data messages: it checks the message type, takes the matching store
 * from the scope's services and wraps the store's result in a response tied to the message.
 * SetMeta goes to the meta store's persist, GetStoredMeta to one of its read methods and
 * GetRelation to the relation store. Any other message gives a null response.
 */
package com.ec.bpm.infrastructure.api.impl.server;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.api.commands.data.SetMeta;
import com.ec.bpm.infrastructure.api.queries.data.GetRelation;
import com.ec.bpm.infrastructure.api.queries.data.GetStoredMeta;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.event.Message;
import com.ec.bpm.infrastructure.inbound.IMessageRouter;
import com.ec.bpm.infrastructure.inbound.InboundMessageResponse;
import com.ec.bpm.infrastructure.inbound.InboundMessageScope;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Map;

public class DataMessageRouter implements IMessageRouter {

	@Override
	public InboundMessageResponse route(InboundMessageScope scope, Message message) {
		InboundMessageResponse response = null;
		
		if (message instanceof SetMeta) {
			SetMeta setMeta = (SetMeta)message;
			// The count returned by the local store is put into the response.
			int persisted = 
					scope.services().require(IMetaStore.class).persist(
							setMeta.owner(), setMeta.correlation(), setMeta.meta());
			response = InboundMessageResponse.of(message, persisted);
		}
		
		else if (message instanceof GetStoredMeta) {
			GetStoredMeta getStoredMeta = (GetStoredMeta)message;
			Map<Ref, PropertyAccessor> meta = null;
			// Flags are tested in a fixed order: correlation, then owners with names, then owners
			// alone. A query matching none gets the map from Maps.build() rather than a store
			// result.
			if(getStoredMeta.isByCorrelation()) {
				meta = scope.services().
						require(IMetaStore.class).getByCorrelation(getStoredMeta.correlation());
			}
			else if(getStoredMeta.isByOwnerAndNames()) {
				meta = scope.services().
						require(IMetaStore.class).get(getStoredMeta.owners(), getStoredMeta.names());
			}
			else if(getStoredMeta.isByOwners()) {
				meta = scope.services().
						require(IMetaStore.class).get(getStoredMeta.owners());
			}
			else {
				meta = Maps.build();
			}
			response = InboundMessageResponse.of(message, meta);
		}
		
		else if (message instanceof GetRelation) {
			GetRelation getRelation = (GetRelation)message;
			// A query built without names asks for all relations of the owners.
			IRelationStore store = scope.services().require(IRelationStore.class);
			// Both a null and a zero-length names array go to getAll; a query built by the
			// client's getAll(ref) has no names, while names {"parent"} go to the filtered get.
			ObjCollection<Relation> relations = getRelation.getNames() == null || getRelation.getNames().length == 0
					? store.getAll(getRelation.getOwners()) : store.get(getRelation.getOwners(), getRelation.getNames());
			response = InboundMessageResponse.of(message, relations);
		}
		
		return response;
	}

}
