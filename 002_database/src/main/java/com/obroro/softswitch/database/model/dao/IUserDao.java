/*
 * User operations keyed by String: login check, name or email search, last-access and language
 * updates, and two-step password recovery that stores a pending password with a token, then
 * confirms it.
 */
package com.obroro.softswitch.database.model.dao;

import com.obroro.softswitch.database.model.entity.JUser;

import java.util.List;

public interface IUserDao extends IGenericDao<JUser, String>
{

	JUser userValidation(String login, String password);
	
	void updateLastAccess(String email);
	
	List<JUser> readBySearch(String toFind);
	
	List<JUser> readByUsername(String toFind);
	
	void updateUserLanguage(String email, String language);
	
	boolean updatePasswordRecovery(String email, String newPassword, String token);
	
	boolean confirmPasswordRecovery(String token);

}
