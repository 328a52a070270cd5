/*
 * Maps meta-store reads to GetStoredMeta queries and writes to SetMeta commands, each sent through
 * the base class to the one resolved remote binding, with no local state kept between calls.
 */
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.api.commands.data.SetMeta;
import com.ec.bpm.infrastructure.api.queries.data.GetStoredMeta;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/*
 * Implementation of Meta-store, which doesn't store anything, but forwards supported requests to a remote container
 * via: 
 * - commands (meta-update operations) 
 * - queries (found-data readout). 
 */
public class MetaStoreMessageBased extends MessageBasedServiceBase implements IMetaStore {

	public MetaStoreMessageBased(UUID hostContainerMainId, String hostContainerEpName) {
		super(hostContainerMainId, hostContainerEpName);
	}
	
	@Override
	public void close() {
		
	}

	@Override
	public Map<Ref, PropertyAccessor> get(RefCollection<?> owners) {
		return queryRemote(GetStoredMeta.byOwners(owners));
	}

	/**
	 * The remote router checks owner-and-names before owners alone, so passing names here makes it
	 * call its store's name-filtered get.
	 */
	@Override
	public Map<Ref, PropertyAccessor> get(RefCollection<?> owners, String... names) {
		return queryRemote(GetStoredMeta.byOwnersAndNames(owners, names));
	}

	/**
	 * Sends a query for one owner and one name, then reads that owner's entry from the returned
	 * map; an owner absent from the map gives an empty Optional rather than an error.
	 */
	@Override
	public Optional<String> get(Ref owner, String name) {
		Map<Ref, PropertyAccessor> map = queryRemote(GetStoredMeta.byOwnerAndNames(owner, name));
		PropertyAccessor accessor = map.get(owner);
		if(accessor != null) {
			return accessor.getStr(name);
		}
		else {
			return Optional.empty();
		}
	}

	@Override
	public Map<Ref, PropertyAccessor> getByPrefix(RefCollection<?> owners, String prefix) {
		return null;
	}

	/**
	 * The remote router tests the correlation flag first, so this query reaches getByCorrelation
	 * on its store.
	 */
	@Override
	public Map<Ref, PropertyAccessor> getByCorrelation(Ref correlation) {
		return queryRemote(GetStoredMeta.byCorrelation(correlation));
	}

	/**
	 * The returned count is the number of properties sent, taken from the local accessor, since
	 * postRemote returns nothing; three properties give 3.
	 */
	@Override
	public int persist(Ref owner, Ref correlation, PropertyAccessor meta) {
		postRemote(new SetMeta(owner, correlation, meta));
		return meta.size();
	}

	/**
	 * Reports true once the command is sent.
	 */
	@Override
	public boolean persist(Ref owner, Ref correlation, String name, String value) {
		postRemote(new SetMeta(owner, correlation, PropertyAccessor.singleton(name, value)));
		return true;
	}

	@Override
	public Optional<String> update(Ref owner, String name, String value) {
		return null;
	}

	@Override
	public int delete(RefCollection<?> owners) {
		return 0;
	}

	@Override
	public int deleteByPrefix(RefCollection<?> owners, String prefix) {
		return 0;
	}

	@Override
	public int deleteByCorrelation(Ref correlation) {
		return 0;
	}

}
