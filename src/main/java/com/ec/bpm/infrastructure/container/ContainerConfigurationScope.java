/*
 * A configuration scope that holds the service passed to its constructor. onInit registers that
 * service in the scope's services, and configService() reads it back from there, so the lookup
 * works only once onInit has run.
 */
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.sandbox.Scope;

public class ContainerConfigurationScope extends Scope<Void> {

    private final IContainerConfigService configService;

    public ContainerConfigurationScope(IContainerConfigService configService) {
        this.configService = configService;
    }

    public IContainerConfigService configService() {
        return this.services().require(IContainerConfigService.class);
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.services().register(this.configService, IContainerConfigService.class);
    }

}
