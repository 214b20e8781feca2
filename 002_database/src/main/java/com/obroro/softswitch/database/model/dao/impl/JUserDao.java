/*
 * Stateless local bean that runs the user queries and bulk updates on the inherited EntityManager.
 * Most methods clear the persistence context before querying, so results are freshly loaded
 * instances rather than entities already managed there. Update methods use JPQL or native
 * statements that change rows directly, each in its own new transaction. Password recovery takes
 * two calls: updatePasswordRecovery stores a pending password with a token, then
 * confirmPasswordRecovery swaps it in.
 */
package com.obroro.softswitch.database.model.dao.impl;

import com.obroro.commons.security.JPasswordHash;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.NoResultException;
import javax.persistence.Query;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IUserDao.class)
public class JUserDao extends AGenericDao<JUser, String> implements IUserDao
{

	public JUserDao()
	{
		super(JUser.class);
	}
	
	@SuppressWarnings("all")
	public JUser userValidation(String email, String password)
	{
		JUser user = null;
		
		// Null email or password returns null without querying.
		if(email != null && password != null)
		{
			try
			{
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT user FROM JUser user ");
				// One parameter tests both columns, so login accepts either a user name or an
				// email.
				sql.append("WHERE (email = :email ");
				sql.append("OR name = :email) ");
				
				entityManager.clear();
				
				Query query = entityManager.createQuery(sql.toString());
				query.setParameter("email", email);
				
				List<JUser> userList = query.getResultList();
				
				if(userList != null && !userList.isEmpty())
				{
					for(JUser jUser : userList)
					{
						// The password is checked against each candidate's stored value with
						// JPasswordHash.matches, and the identifier equality is repeated in Java;
						// if several users pass, the last in the list is returned.
						if(JPasswordHash.matches(password, jUser.getPassword()) && (jUser.getName().equals(email) || jUser.getEmail().equals(email)))
						{
							user = jUser;
						}
					}
				}
			}
	        catch (NoResultException e) 
	        {
	        }
		}
		
		return user;
	}
	
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void updateLastAccess(String email)
	{
		if(email != null)
		{
			try
			{
				StringBuilder sql = new StringBuilder();
				sql.append("UPDATE JUser user SET lastAccess = :lastAccess ");
				sql.append("WHERE email = :email");
				
				entityManager.clear();
				
				Query query = entityManager.createQuery(sql.toString());
				query.setParameter("lastAccess", new Date());
				query.setParameter("email", email);
				// Only email is matched here, not name as in login; zero matched rows changes
				// nothing and raises no error.
				query.executeUpdate();
			}
	        catch (NoResultException e) 
	        {
	        }
		}
	}
	
	public List<JUser> readBySearch(String search)
	{
		List<JUser> list;
		
		try
		{
			StringBuilder sql = new StringBuilder();
			
			Query query;
			
			if(search != null)
			{
				sql.append("SELECT user FROM JUser user ");
				sql.append("WHERE UPPER(name) LIKE :search ");
				sql.append("OR UPPER(email) LIKE :search ");
				sql.append("ORDER BY name, email ASC");
				
				entityManager.clear();
				
				query = entityManager.createQuery(sql.toString());
				// Case-insensitive substring match: search "ab" becomes "%AB%" and is compared
				// with upper-cased name and email.
				query.setParameter("search", "%" + search.toUpperCase() + "%");
			}
			else
			{
				sql.append("SELECT user FROM JUser user ");
				sql.append("ORDER BY name, email ASC");
				
				entityManager.clear();
				
				query = entityManager.createQuery(sql.toString());
			}
			
			// At most 500 rows, ordered by name then email, whether or not a filter was given.
			query.setMaxResults(500);
			
			list = query.getResultList();
		}
        catch (NoResultException e) 
        {
        	// An empty immutable list is returned instead of null.
        	list = Collections.emptyList();
        }
		
		return list;
	}
	
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void updateUserLanguage(String email, String language)
	{
		// Both arguments must be non-null; otherwise the call does nothing.
		if(email != null && language != null)
		{
			try
			{
				StringBuilder sql = new StringBuilder();
				sql.append("UPDATE JUser user SET language = :language ");
				sql.append("WHERE email = :email");
				
				entityManager.clear();
				
				Query query = entityManager.createQuery(sql.toString());
				query.setParameter("language", language);
				query.setParameter("email", email);
				query.executeUpdate();
			}
	        catch (NoResultException e) 
	        {
	        }
		}
	}
	
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public boolean updatePasswordRecovery(String email, String password, String token)
	{
		boolean update = true;
		
		try
		{
			StringBuilder sql = new StringBuilder();
			// Native SQL on the user table; the pending password and token go to their own
			// columns, so the current password keeps working until confirmation.
			sql.append("UPDATE user SET recovery_password = :password, recovery_token = :token WHERE email = :email");
			
			entityManager.clear();
			
			Query query = entityManager.createNativeQuery(sql.toString());
			query.setParameter("email", email);
			query.setParameter("password", password);
			query.setParameter("token", token);
			query.executeUpdate();
		}
        catch (Exception ex) 
        {
        	// Any failure becomes false; a statement that matches no row still returns true
        	// because the count is ignored.
        	update = false;
        }
		
		return update;
	}
	
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public boolean confirmPasswordRecovery(String token)
	{
		// The pending password replaces the current one only through the token mailed with it, once.
		Query query = entityManager.createNativeQuery("UPDATE user SET _password = recovery_password, recovery_password = NULL, "
				+ "recovery_token = NULL WHERE recovery_token = :token");
		query.setParameter("token", token);
		
		// True only when exactly one row held the token; an unknown or already used token gives 0
		// and so false.
		return query.executeUpdate() == 1;
	}
	
	public List<JUser> readByUsername(String username)
	{
		List<JUser> list;
		
		try
		{
			StringBuilder sql = new StringBuilder();
			
			Query query;
			
			if(username != null)
			{
				sql.append("SELECT user FROM JUser user ");
				// Only the name is filtered here; email just breaks ties in ordering.
				sql.append("WHERE UPPER(name) LIKE :username ");
				sql.append("ORDER BY name, email ASC");
				
				entityManager.clear();
				
				query = entityManager.createQuery(sql.toString());
				// Same wrapping as readBySearch, e.g. "jo" becomes "%JO%".
				query.setParameter("username", "%" + username.toUpperCase() + "%");
			}
			else
			{
				sql.append("SELECT user FROM JUser user ");
				sql.append("ORDER BY name, email ASC");
				
				entityManager.clear();
				
				query = entityManager.createQuery(sql.toString());
			}
			
			// Same 500-row cap as readBySearch.
			query.setMaxResults(500);
			
			list = query.getResultList();
		}
        catch (NoResultException e) 
        {
        	list = Collections.emptyList();
        }
		
		return list;
	}

}
