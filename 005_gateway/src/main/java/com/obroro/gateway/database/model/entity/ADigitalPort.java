/*
 * Adds a nullable initial_number column on top of the shared trunk-port mapping, for the R2 and
 * PRI port entities that extend it.
 */
package com.obroro.gateway.database.model.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Settings of a digital trunk port (R2 or PRI), matched by its slot.
 */
@MappedSuperclass
public abstract class ADigitalPort extends ATrunkPort
{

	@Column(name = "initial_number")
	private Integer initialNumber;

	public Integer getInitialNumber()
	{
		return initialNumber;
	}

	public void setInitialNumber(Integer initialNumber)
	{
		this.initialNumber = initialNumber;
	}

}
