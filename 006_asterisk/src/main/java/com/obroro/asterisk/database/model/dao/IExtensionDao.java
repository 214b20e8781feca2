/*
 * Contract for listing, searching and counting the PBX's SIP extensions.
 */
package com.obroro.asterisk.database.model.dao;

import com.obroro.asterisk.database.model.entity.JExtension;

import java.util.List;

public interface IExtensionDao
{

	List<JExtension> readNative();

	List<JExtension> readNativeBySearch(String search);

	Long countExtensions();

}
