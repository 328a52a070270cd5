/*
 * Turns each relation read into a GetRelation query over a collection of owners and sends it to
 * the remote container through the base class. Single references are wrapped into one-element
 * collections, so every read path produces the same query shape. The server router answers that
 * query with either a name-filtered or a full readout.
 */
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.api.queries.data.GetRelation;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.exceptions.NotImplementedException;

import java.util.UUID;

/*
 * Implementation of Relation-store, which doesn't store anything, but forwards relation readout
 * to a remote container via queries. Other operations are not implemented.
 */
public class RelationStoreMessageBased extends MessageBasedServiceBase implements IRelationStore {

	public RelationStoreMessageBased(UUID hostContainerMainId, String hostContainerEpName) {
		super(hostContainerMainId, hostContainerEpName);
	}

	/**
	 * Wrapping the single reference lets the server use the same collection-based store call for
	 * one owner or many.
	 */
	@Override
	public ObjCollection<Relation> get(Ref ref, String... relationNames) {
		return queryRemote(GetRelation.forAll(RefCollection.of(ref), relationNames));
	}

	/**
	 * Calling this with no names sends a zero-length array, which the server router treats like
	 * getAll; for example, names {"parent"} reach the store's name-filtered get instead.
	 */
	@Override
	public ObjCollection<Relation> get(RefCollection<?> ref,
			String... relationNames) {
		return queryRemote(GetRelation.forAll(ref, relationNames));
	}

	/**
	 * getAll leaves relation names out of the query, so the server answers all relations.
	 */
	@Override
	public ObjCollection<Relation> getAll(Ref ref) {
		return queryRemote(GetRelation.forAll(RefCollection.of(ref)));
	}

	/**
	 * Same as the single-reference form, but the caller's collection is sent as is, so one round
	 * trip covers all owners.
	 */
	@Override
	public ObjCollection<Relation> getAll(RefCollection<?> ref) {
		return queryRemote(GetRelation.forAll(ref));
	}

	@Override
	public ObjCollection<Relation> getAllByCorrelation(Ref correlation) {
		throw new NotImplementedException();
	}

	@Override
	public ObjCollection<Relation> getAllByCorrelation(
			RefCollection<?> correlation) {
		throw new NotImplementedException();
	}

	@Override
	public ObjCollection<Relation> getByCorrelation(Ref correlation,
			String... relationNames) {
		throw new NotImplementedException();
	}

	@Override
	public ObjCollection<Relation> getByCorrelation(
			RefCollection<?> correlation, String... relationNames) {
		throw new NotImplementedException();
	}

	@Override
	public int deleteByCorrelation(Ref correlation) {
		throw new NotImplementedException();
	}

	@Override
	public int delete(Relation relation) {
		throw new NotImplementedException();
	}

	@Override
	public int persist(Relation relation, Ref correlation) {
		throw new NotImplementedException();
	}

}
