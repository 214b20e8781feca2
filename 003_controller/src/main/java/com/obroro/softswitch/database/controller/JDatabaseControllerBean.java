/*
 * Runs Flyway schema migrations at application startup for two MySQL data sources looked up from
 * the container. The container creates this singleton eagerly, injects both data sources, then
 * calls init, which keys each one by a short name and passes the map to migrateDb. Each key also
 * names the folder that holds that database's migration scripts.
 */
package com.obroro.softswitch.database.controller;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.LocalBean;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.sql.DataSource;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.FlywayException;

@Singleton
@Startup
@LocalBean
@TransactionManagement(TransactionManagementType.BEAN)
public class JDatabaseControllerBean {
	
	@Resource(lookup = "java:/datasources/mysql_softswitch")
	private DataSource softswitchDs;
	
	@Resource(lookup = "java:/datasources/mysql_gateway")
	private DataSource gatewayDs;
	
	private Map dataSources;
	
	private static final Logger logger = Logger.getLogger(JDatabaseControllerBean.class.getName());
	
	@PostConstruct	
	void init() {		

		logger.info("------ START DATABASE CONTROLLER MODULE ------");		

		// Initialize Data Source for Database Access
		this.dataSources = new HashMap();
		this.dataSources.put("softswitch", softswitchDs);
		this.dataSources.put("gateway", gatewayDs);
		
		// Migrate Database
		this.migrateDb(this.dataSources);
	}
	
	private void migrateDb(Map dataSources) {
		
		// HashMap iteration order is not fixed, so either database may be migrated first.
		for (Object databaseName : dataSources.keySet()) {
			// Each database is handled on its own; a FlywayException for one is logged and the
			// loop goes on to the other.
			try {
				if (dataSources.get(databaseName) != null) {
					logger.log(Level.INFO, "------> Start Flyway Framework for {0} database", databaseName);
					Flyway flyway = new Flyway();
					flyway.setDataSource((DataSource) dataSources.get(databaseName));
					// For the key "gateway", scripts are read from location db.migration.gateway.
					flyway.setLocations("db.migration." + databaseName);
					// Lets Flyway take over a database that already has tables but no Flyway
					// history table, instead of failing.
					flyway.setBaselineOnMigrate(true);						
					flyway.migrate();						
				} else {
					logger.warning("------> ERROR - Flyway Framework (Datasource not found)");				
				}
			} catch (FlywayException ex) {
				logger.log(Level.WARNING, "------> ERROR - Flyway Framework ({0})", ex);	
			}
		}
	}
}
