package com.obroro.gateway.database.model.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Maps table pri_port; instances sort by slot alone, so two ports on the same slot compare as
 * equal.
 */
@Entity
@Table(name = "pri_port")
public class JPriPort extends ADigitalPort implements Comparable<JPriPort>
{

	@Override
	public int compareTo(JPriPort other)
	{
		return Integer.compare(getSlot(), other.getSlot());
	}

}
