/*
 * Maps table gateway_telephonebase: one content text per gateway serial number. It is read-only
 * here, since only the content getter exists.
 */
package com.obroro.gateway.database.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "gateway_telephonebase")
public class JGatewayTelephonebase implements Serializable
{

	@Id
	@Column(name = "serial_number")
	private String serialNumber;

	@Column(name = "content")
	private String content;

	public String getContent()
	{
		return content;
	}

}
