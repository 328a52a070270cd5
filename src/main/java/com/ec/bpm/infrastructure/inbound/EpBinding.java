/*
 * Immutable record tying a name to an endpoint's descriptor and its owning container. The
 * constructor rejects an empty name and null endpoint info or container, so every accessor returns
 * a non-null value.
 */
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.communication.EndpointInfo;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.util.Guard;

public class EpBinding
{
	private final String name;
	private final EndpointInfo endPoint;
	private final ContainerRef container;

	public EpBinding(String name, EndpointInfo endPoint, ContainerRef container)
	{
		Guard.argNotEmpty("name", name);
		Guard.argNotNull("endPoint", endPoint);
		Guard.argNotNull("container", container);
		this.name = name;
		this.endPoint = endPoint;
		this.container = container;
	}

	public String name()
	{
		return name;
	}

	public EndpointInfo endPoint()
	{
		return endPoint;
	}

	public ContainerRef container()
	{
		return container;
	}
}
