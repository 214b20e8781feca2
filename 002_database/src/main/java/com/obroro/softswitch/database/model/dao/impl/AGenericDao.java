/*
 * Base of the container-managed DAOs: the subclass constructor supplies the entity class, the
 * container injects the softswitchPU EntityManager, and each generic operation is one
 * EntityManager call. Writes each run in a new transaction; plain reads use the container default.
 */
package com.obroro.softswitch.database.model.dao.impl;

import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.io.Serializable;
import java.util.List;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

@TransactionManagement(TransactionManagementType.CONTAINER)
public abstract class AGenericDao<Entity, PK extends Serializable> implements IGenericDao<Entity, PK>
{

    /**
     * Kept because generic types are erased; find and the readAll query need it.
     */
    private Class<Entity> persistentClass = null;

    @PersistenceContext(unitName = "softswitchPU")
    protected EntityManager entityManager = null;

    public AGenericDao(Class<Entity> persistentClass)
    {
        this.persistentClass = persistentClass;
    }

    /**
     * REQUIRES_NEW suspends any caller transaction, so this persist commits or rolls back on its
     * own.
     */
    @TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
    public void create(Entity entity)
    {
        entityManager.persist(entity);
    }

    @TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
    public Entity update(Entity entity)
    {
        return entityManager.merge(entity);
    }

    @TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
    public void delete(Entity entity)
    {
        // remove needs a managed instance, so a detached argument is merged first.
        Entity merged = entityManager.merge(entity);
        entityManager.remove(merged);
    }

    public Entity read(PK pk)
    {
        Entity e;

        try
        {
            e = entityManager.find(persistentClass, pk);
        }
        catch (NoResultException ex)
        {
            e = null;
        }

        return e;
    }

    public List<Entity> readAll()
    {
        List<Entity> found = null;

        try
        {
            // Assumes the entity name is the simple class name, e.g. "select e from JBackup e".
            String query = "select e from " + persistentClass.getSimpleName() + " e";
            found = this.entityManager.createQuery(query).getResultList();
        }
        catch (NoResultException e)
        {
        }

        return found;
    }

    /**
     * Same find as read, but inside a new transaction; null for an unknown key.
     */
    @TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
    public Entity readReference(PK pk)
    {
        return entityManager.find(persistentClass, pk);
    }

}
