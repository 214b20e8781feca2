/*
 * Checks that deployment has migrated both databases with Flyway, and that running the controller
 * again on a database with data but no history table baselines it and keeps the rows.
 */
package com.obroro.softswitch.database.controller;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import java.lang.reflect.Field;

import javax.naming.InitialContext;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JDatabaseControllerBeanTest extends AWicketTest {

    /**
     * Counts the named tables in the connection's current schema; callers append the parenthesised
     * name list.
     */
    private static final String TABLES = "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name IN ";

    @Test
    public void deploymentMigratesBothDatabases() throws Exception {
        assertEquals(1L, query("softswitch", "SELECT COUNT(*) FROM flyway_schema_history WHERE version = '1' AND script = 'V1__softswitch.sql' AND success = 1"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM flyway_schema_history WHERE version = '1' AND script = 'V1__gateway.sql' AND success = 1"));
        assertEquals(2L, query("softswitch", TABLES + "('user', 'backup')"));
        // All ten gateway tables must exist after migration.
        assertEquals(10L, query("gateway", TABLES + "('gateway_database', 'gateway_telephonebase', 'gateway_ks', 'push_task', "
                + "'gateway_database_restore', 'alarm', 'association', 'fxo_port', 'r2_port', 'pri_port')"));
    }

    @Test
    public void redeployKeepsDataAndBaselinesTablesWithoutHistory() throws Exception {
        // Only the softswitch history is dropped, so its tables exist without a history record.
        JTestContainer.execute("softswitch", "DROP TABLE flyway_schema_history");
        // The bean is built by hand rather than by the container, so its softswitchDs and
        // gatewayDs fields are filled by reflection from JNDI before init runs.
        JDatabaseControllerBean controller = new JDatabaseControllerBean();
        for (String each : new String[]{"softswitch", "gateway"}) {
            Field field = JDatabaseControllerBean.class.getDeclaredField(each + "Ds");
            field.setAccessible(true);
            field.set(controller, new InitialContext().lookup("java:/datasources/mysql_" + each));
        }
        controller.init();

        // The softswitch schema must now be recorded as a baseline at version 1, and the existing
        // admin user must still be there.
        assertEquals("BASELINE", query("softswitch", "SELECT type FROM flyway_schema_history WHERE version = '1'"));
        assertEquals(1L, query("softswitch", "SELECT COUNT(*) FROM `user` WHERE name = 'admin'"));
        // The gateway history is left with its single row, and the three gateway_database rows are
        // kept.
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM flyway_schema_history"));
        assertEquals(3L, query("gateway", "SELECT COUNT(*) FROM gateway_database"));
    }
}
