/*
 * Common persistence operations for one entity type and its serializable primary key, which each
 * entity DAO inherits and AGenericDao implements.
 */
package com.obroro.softswitch.database.model.dao;

import java.io.Serializable;
import java.util.List;

public interface IGenericDao<Entity, PK extends Serializable>
{

	void create(Entity newInstance);

	Entity update(Entity transientObject);

	void delete(Entity persistentObject);

	Entity read(PK id);

	List<Entity> readAll();

	Entity readReference(PK id);

}
