package com.ec.bpm.infrastructure.domain;

/**
 * Framework instances can be prepopulated with domain micromodules that are provided through installers
 * <p>
 * Domain installer is the main access point for domain model to be injected into the system
 */
public interface IDomainInstaller {

    /**
     * Creates domain elements, registers it to domain support
     *
     * @param domainSupport domain support that is used to install elements
     */
    void installCore(IDomainSupport domainSupport);

    /**
     * Creates read side domain elements, registers it to domain support
     *
     * @param domainSupport domain support that is used to install elements
     * @param queryService query service that is used to install elements
     */
    void installReadSide(IDomainSupport domainSupport,
                     IQueryService queryService);
}
