/*
 * Copies a gateway's current row into a new restore point, writes a point's version and content
 * back onto its gateway, or removes a point, working through the gateway DAO and the restore DAO.
 */
package com.obroro.gateway.resource;

import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseRestoreDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.database.model.entity.JGatewayDatabaseRestore;

import java.util.Date;

import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Stateless;

/**
 * Restore points of gateway configurations.
 */
@Stateless
@Local(IRestore.class)
public class JRestore implements IRestore
{

	@EJB
	private IGatewayDatabaseDao gatewayDao;

	@EJB
	private IGatewayDatabaseRestoreDao restoreDao;

	public boolean create(String serialNumber)
	{
		// A null or unknown serial number returns false and writes nothing.
		JGatewayDatabase gateway = serialNumber == null ? null : gatewayDao.read(serialNumber);

		if(gateway == null)
		{
			return false;
		}

		JGatewayDatabaseRestore point = new JGatewayDatabaseRestore();
		point.setSerialNumber(gateway.getSerialNumber());
		point.setName(gateway.getName());
		point.setVersion(gateway.getVersion());
		point.setContent(gateway.getContent());
		// The point is stamped with the current time; the restore search later orders and matches
		// on this value.
		point.setDateCreate(new Date());
		restoreDao.create(point);

		return true;
	}

	public boolean apply(Long id)
	{
		// Returns false when the id is null, when the point no longer exists, or when its gateway
		// no longer exists.
		JGatewayDatabaseRestore point = id == null ? null : restoreDao.read(id);
		JGatewayDatabase gateway = point == null ? null : gatewayDao.read(point.getSerialNumber());

		if(gateway == null)
		{
			return false;
		}

		// Only content and version are copied back; the gateway keeps its current name even though
		// the point stored one.
		gateway.setContent(point.getContent());
		gateway.setVersion(point.getVersion());
		gatewayDao.update(gateway);

		return true;
	}

	public void delete(Long id)
	{
		// A null id or a point that no longer exists is ignored, so a second delete of the same id
		// has no effect.
		JGatewayDatabaseRestore point = id == null ? null : restoreDao.read(id);

		if(point != null)
		{
			restoreDao.delete(point);
		}
	}

}
