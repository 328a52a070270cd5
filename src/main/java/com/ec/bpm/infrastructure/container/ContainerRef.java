package com.ec.bpm.infrastructure.container;

import com.ec.bpm.Ref;

import java.util.UUID;

public class ContainerRef extends Ref {

    /**
     * Id holds the string forms of main and replica IDs in that order; mainId and replicaId parse
     * positions 0 and 1.
     */
    public ContainerRef(UUID mainId, UUID replicaId, String name) {
        super("5d02e698", new Object[] { mainId.toString(), replicaId.toString() }, name);
    }

    /**
     * Returns main ID.
     */
    public UUID mainId() {
        return UUID.fromString(this.id().getString(0));
    }

    /**
     * Returns replica ID of the container.
     * 
     * Use {@link #ofReplica} to create ref with new random UUID.
     */
    public UUID replicaId() {
        return UUID.fromString(this.id().getString(1));
    }

    public String mainIdStr() {
        return this.id().getString(0);
    }

    public String replicaIdStr() {
        return this.id().getString(1);
    }

    /**
     * Both IDs are fresh, so the ref starts a new main ID rather than joining an existing group.
     */
    public static ContainerRef create(String name) {
        return new ContainerRef(UUID.randomUUID(), UUID.randomUUID(), name);
    }

    /**
     * Create ref for replica of the container. Replica is identified by main ID and 
     * new random replica ID.
     * 
     * @param mainId the replica will have. 
     * @param name of the replica.
     */
    public static ContainerRef ofReplica(UUID mainId, String name) {
        return new ContainerRef(mainId, UUID.randomUUID(), name);
    }

}
