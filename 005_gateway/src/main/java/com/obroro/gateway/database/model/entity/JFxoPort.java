/*
 * Maps table fxo_port: a trunk port that adds a position and an individual number to the shared
 * columns, and sorts by slot, then by position.
 */
package com.obroro.gateway.database.model.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "fxo_port")
public class JFxoPort extends ATrunkPort implements Comparable<JFxoPort>
{

	@Column(name = "position")
	private Integer position;

	@Column(name = "individual_number")
	private Integer individualNumber;

	public Integer getPosition()
	{
		return position;
	}

	public void setPosition(Integer position)
	{
		this.position = position;
	}

	public Integer getIndividualNumber()
	{
		return individualNumber;
	}

	public void setIndividualNumber(Integer individualNumber)
	{
		this.individualNumber = individualNumber;
	}

	@Override
	public int compareTo(JFxoPort other)
	{
		// Integer.compare unboxes its arguments, so a null slot or position throws
		// NullPointerException. For example, slot 1 position 3 comes before slot 2 position 0, and
		// equal slots fall through to position.
		int result = Integer.compare(getSlot(), other.getSlot());
		return result != 0 ? result : Integer.compare(position, other.position);
	}

}
