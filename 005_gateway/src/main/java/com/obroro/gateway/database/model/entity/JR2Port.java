package com.obroro.gateway.database.model.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Maps table r2_port; instances sort by slot alone, so two ports on the same slot compare as
 * equal.
 */
@Entity
@Table(name = "r2_port")
public class JR2Port extends ADigitalPort implements Comparable<JR2Port>
{

	@Override
	public int compareTo(JR2Port other)
	{
		return Integer.compare(getSlot(), other.getSlot());
	}

}
