/*
 * Contract for restore points: creating and applying report success as a boolean, while deleting
 * reports nothing.
 */
package com.obroro.gateway.resource;

public interface IRestore
{

	boolean create(String serialNumber);

	boolean apply(Long id);

	void delete(Long id);

}
