/*
 * A process-wide registry, held in one static instance, that maps each ContainerRef to its
 * Container. Lookups by full ref go straight to the map. Lookups by main id scan every key and
 * compare main-id strings, because several replicas can share one main id. register, find,
 * closeAndRemove and getOrCreate synchronize on the map.
 */
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.util.Guard;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds all {@link Container} objects.
 */
public class ContainerManager {

    private volatile static ContainerManager instance = new ContainerManager();

    public static ContainerManager instance() {
        return instance;
    }

    private final Map<ContainerRef, Container> containers = new HashMap<>();

    /**
     * Returns a new list, empty when no ref matches; a null mainId throws at toString.
     */
    public Collection<Container> find(UUID mainId) {
     // Return containers that have same mainId.
        String mainIdStr = mainId.toString();
        synchronized (this.containers) {
            return this.containers.entrySet().stream()
                .filter(e -> e.getKey().mainIdStr().equals(mainIdStr))
                .map(e -> e.getValue())
                .collect(Collectors.toList());
        }
    }

    public void register(Container container) {
        Guard.argNotNull("container", container);
        synchronized (this.containers) {
            this.containers.put(container.ref(), container);
        }
    }

    /**
     * Throws MissingRequiredItem if the ref is unknown. The container is closed before its entry
     * is removed, so a close that throws leaves the entry in place.
     */
    public void closeAndRemove(ContainerRef container) {
        synchronized (this.containers) {
            Container c = this.require(container);
            c.close();
            this.containers.remove(container);
        }
    }

    /**
     * When no container has this main id, exactly one is created for it, using a fresh random
     * replica id and an empty name.
     */
    public Collection<Container> findOrCreate(UUID mainId) {
        Collection<Container> containers = this.find(mainId);
        if (containers.size() == 0) {
            containers = Collections.singletonList(
                    this.getOrCreate(ContainerRef.ofReplica(mainId, "")));
        }
        return containers;
    }

    /**
     * A newly created container is registered but not initialized; the caller must still call init
     * on it.
     */
    public Container getOrCreate(ContainerRef ref) {
        synchronized (this.containers) {
            Optional<Container> container = this.get(ref);
            if (!container.isPresent()) {
                Container newContainer = new Container(ref);
                this.containers.put(ref, newContainer);
                return newContainer;
            }
            else {
                return container.get();
            }
        }
    }

    public Optional<Container> get(ContainerRef ref) {
        return Optional.ofNullable(this.containers.get(ref));
    }

    public Container require(ContainerRef ref) {
        return this.get(ref).orElseThrow(() -> new MissingRequiredItem(ref));
    }

    /**
     * With several replicas under one main id, the one returned is whichever comes first in the
     * HashMap's iteration, which has no defined order.
     */
    public Container require(UUID mainId) {
        return this.find(mainId).stream().findFirst().orElseThrow(() -> new MissingRequiredItem(mainId));
    }

    public Optional<Container> any() {
        return this.containers.values().stream().findFirst();
    }

    public Container requireAny() {
        return this.containers.values().stream().findFirst().orElseThrow(() -> new MissingRequiredItem(null));
    }

    /**
     * Entries are dropped without being closed.
     */
    public void reset() {
        this.containers.clear();
    }

}
