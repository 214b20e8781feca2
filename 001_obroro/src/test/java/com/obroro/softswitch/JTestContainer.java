/*
 * Plays the application server's part in tests. A JNDI context factory serves a static name map
 * holding MariaDB data sources for the softswitch, gateway and asterisk test databases, a
 * GreenMail SMTP session and a proxy for each EJB. start builds all of this once per JVM, and
 * later calls only reset the databases. Every bean call through a proxy begins resource-local
 * transactions on the three entity managers not already active and commits them afterwards. All
 * state is in static maps shared by every test, so start must come before execute, query or bean.
 */
package com.obroro.softswitch;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.obroro.softswitch.database.controller.JDatabaseControllerBean;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Local;
import javax.mail.Session;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

import org.mariadb.jdbc.MariaDbDataSource;

/**
 * Plays the container's part for the tests: JNDI names, the persistence units on MariaDB's test databases, one transaction
 * per bean call, the migration at start and a mail server.
 */
public final class JTestContainer implements InitialContextFactory {

    /**
     * JNDI maps names to data sources, the mail session and bean proxies; UNITS maps a persistence
     * unit name such as gatewayPU to one shared entity manager; BEANS maps each local interface to
     * its proxy; RAW keeps the unproxied beans for injection.
     */
    private static final Map<String, Object> JNDI = new HashMap<>();
    private static final Map<String, EntityManager> UNITS = new HashMap<>();
    private static final Map<Class<?>, Object> BEANS = new HashMap<>();
    private static final List<Object> RAW = new ArrayList<>();
    /**
     * Connection settings come from system properties with local defaults; SUFFIX keeps tests on
     * separate databases, e.g. gateway plus _test gives gateway_test.
     */
    private static final String URL = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/");
    private static final String USER = System.getProperty("db.user", "softswitch");
    private static final String PASSWORD = System.getProperty("db.password", "softswitch");
    private static final String SUFFIX = System.getProperty("db.suffix", "_test");
    /**
     * Public so tests can read received mail; it is created in start.
     */
    public static GreenMail mail;

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        // The dynamic proxy implements only lookup and close; any other Context method throws
        // OperationNotSupportedException, and an unknown name throws NameNotFoundException rather
        // than returning null.
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "lookup":
                    Object found = JNDI.get(args[0].toString());
                    if (found == null) {
                        throw new NameNotFoundException(args[0].toString());
                    }
                    return found;
                case "close":
                    return null;
                default:
                    throw new OperationNotSupportedException(method.getName());
            }
        });
    }

    /**
     * Empties the test databases, migrates them as a deployment does, loads the stand-in data and binds every bean.
     */
    public static synchronized void start() throws Exception {
        // A non-empty JNDI map means an earlier test already started everything, so only the
        // databases are reset and the existing beans and entity managers are reused.
        if (!JNDI.isEmpty()) {
            reset();
            return;
        }
        // Makes every new InitialContext in this JVM use this class.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JTestContainer.class.getName());
        for (String database : new String[]{"softswitch", "gateway", "asterisk"}) {
            MariaDbDataSource dataSource = new MariaDbDataSource(URL + database + SUFFIX + "?useMysqlMetadata=true");
            dataSource.setUser(USER);
            dataSource.setPassword(PASSWORD);
            JNDI.put("java:/datasources/mysql_" + database, dataSource);
        }
        // A dynamic port avoids clashes with other SMTP servers, and the session is set to
        // whichever port was picked.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        Properties properties = new Properties();
        properties.put("mail.smtp.host", "127.0.0.1");
        properties.put("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        properties.put("mail.from", "softswitch@localhost");
        JNDI.put("java:jboss/mail/Default", Session.getInstance(properties));
        // The reset needs the data sources and mail server just created, and it runs before the
        // entity managers are created.
        reset();
        for (String database : new String[]{"softswitch", "gateway", "asterisk"}) {
            Map<String, Object> settings = new HashMap<>();
            // Resource-local transactions let the bean proxies begin and commit on the entity
            // managers directly.
            settings.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
            settings.put("javax.persistence.jtaDataSource", JNDI.get("java:/datasources/mysql_" + database));
            UNITS.put(database + "PU", Persistence.createEntityManagerFactory(database + "PU", settings).createEntityManager());
        }
        // Each entry is a module prefix and a class name; the bound name keeps the prefix and the
        // simple class name.
        String gatewayDao = "gateway-database/com.obroro.gateway.database.model.dao.impl.";
        for (String name : new String[]{"softswitch-database/com.obroro.softswitch.database.model.dao.impl.JUserDao",
            "softswitch-database/com.obroro.softswitch.database.model.dao.impl.JBackupDao",
            gatewayDao + "JGatewayDatabaseDao", gatewayDao + "JGatewayKsDao", gatewayDao + "JGatewayTelephonebaseDao",
            gatewayDao + "JGatewayDatabaseRestoreDao", gatewayDao + "JAssociationDao", gatewayDao + "JFxoPortDao",
            gatewayDao + "JR2PortDao", gatewayDao + "JPriPortDao", gatewayDao + "JAlarmDao",
            "gateway-alarm/com.obroro.gateway.alarm.JAlarmCenter", "gateway-dynamic-push/com.obroro.gateway.dynamicpush.JDynamicPush",
            "gateway-resource/com.obroro.gateway.resource.JRestore",
            "asterisk-database/com.obroro.asterisk.database.model.dao.impl.JExtensionDao"}) {
            // For softswitch-database/com...impl.JUserDao, the class name is the text after the
            // slash, and the bean is bound as softswitch-database/JUserDao, under java:comp/env/
            // in JNDI.
            String className = name.substring(name.indexOf('/') + 1);
            bind(name.substring(0, name.indexOf('/') + 1) + className.substring(className.lastIndexOf('.') + 1),
                    Class.forName(className).getDeclaredConstructor().newInstance());
        }
        // Injection waits until every bean is bound, so an @EJB member can receive the proxy of a
        // bean bound later in the list.
        injectAll();
    }

    /**
     * Drops and recreates the three test databases, runs the deployment's migration and loads the stand-ins.
     */
    public static void reset() throws Exception {
        // Entities cached in the previous test are dropped, since the databases below are
        // recreated.
        for (EntityManager entityManager : UNITS.values()) {
            entityManager.clear();
        }
        // Connects to the server without naming a database, since the test databases are about to
        // be dropped.
        try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD); Statement statement = connection.createStatement()) {
            for (String database : new String[]{"softswitch", "gateway", "asterisk"}) {
                statement.execute("DROP DATABASE IF EXISTS " + database + SUFFIX);
                statement.execute("CREATE DATABASE " + database + SUFFIX);
            }
        }
        // The real migration bean is created by hand, given its two data sources through its
        // private fields, and its private init is invoked, so the schemas match a deployment;
        // asterisk gets no data source here and only its SQL file.
        JDatabaseControllerBean controller = new JDatabaseControllerBean();
        set(controller, "softswitchDs", JNDI.get("java:/datasources/mysql_softswitch"));
        set(controller, "gatewayDs", JNDI.get("java:/datasources/mysql_gateway"));
        Method init = JDatabaseControllerBean.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(controller);
        // The SQL file paths are relative to the working directory, and the files run after the
        // migration, so their rows go into migrated tables.
        execute("asterisk", "../stubs/asterisk.sql");
        execute("gateway", "../stubs/gateway.sql");
        // Empties the mailboxes so each test sees only its own mail.
        mail.purgeEmailFromAllMailboxes();
    }

    /**
     * Runs one SQL statement with its values (or a file's statements) on a test database.
     */
    public static void execute(String database, String sqlOrFile, Object... values) throws Exception {
        File file = new File(sqlOrFile);
        // A path naming an existing file is read as a UTF-8 script; anything else is taken as SQL
        // text.
        String sql = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : sqlOrFile;
        try (Connection connection = ((MariaDbDataSource) JNDI.get("java:/datasources/mysql_" + database)).getConnection()) {
            // Comment lines are stripped, then statements are split where a semicolon ends a line,
            // e.g. "INSERT ...;\nUPDATE ...;\n" gives two statements and an empty tail that is
            // skipped. The same values bind to every statement.
            for (String each : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!each.trim().isEmpty()) {
                    try (PreparedStatement statement = prepare(connection, each, values)) {
                        statement.execute();
                    }
                }
            }
        }
    }

    /**
     * Reads one value of a test database.
     */
    public static Object query(String database, String sql, Object... values) throws Exception {
        try (Connection connection = ((MariaDbDataSource) JNDI.get("java:/datasources/mysql_" + database)).getConnection();
                PreparedStatement statement = prepare(connection, sql, values); ResultSet result = statement.executeQuery()) {
            // Only the first column of the first row is returned, and null when there is no row;
            // COUNT(*) comes back as a Long, which is why tests compare with 1L.
            return result.next() ? result.getObject(1) : null;
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameters are 1-based, so values[0] fills the first placeholder.
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    @SuppressWarnings("unchecked")
    public static <T> T bean(Class<T> type) {
        // Keys are local interfaces, not implementation classes; a type never bound gives null.
        return (T) BEANS.get(type);
    }

    private static void bind(String name, Object bean) throws Exception {
        // The bean's class must carry @Local with at least one interface; only the first is
        // proxied and registered.
        Class<?> local = bean.getClass().getAnnotation(Local.class).value()[0];
        Object proxy = Proxy.newProxyInstance(local.getClassLoader(), new Class<?>[]{local}, (p, method, args) -> {
            // Only transactions this call began are tracked, so a bean call made inside another
            // joins the outer transactions and leaves commit and rollback to the outer call.
            List<EntityTransaction> begun = new ArrayList<>();
            for (EntityManager entityManager : UNITS.values()) {
                if (!entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().begin();
                    begun.add(entityManager.getTransaction());
                }
            }
            try {
                // Reflection wraps what the bean throws; rethrowing the cause lets callers see the
                // original exception type.
                Object result = method.invoke(bean, args);
                for (EntityTransaction transaction : begun) {
                    transaction.commit();
                }
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                // What a failed call or commit left open is rolled back, as the container does.
                for (EntityTransaction transaction : begun) {
                    if (transaction.isActive()) {
                        transaction.rollback();
                    }
                }
                // After an outermost call every entity manager is cleared, so later reads reload
                // from the database instead of returning managed entities left from that call.
                if (!begun.isEmpty()) {
                    UNITS.values().forEach(EntityManager::clear);
                }
            }
        });
        // Registered by interface for bean() and @EJB injection, and under java:comp/env for JNDI
        // lookups.
        BEANS.put(local, proxy);
        JNDI.put("java:comp/env/" + name, proxy);
        RAW.add(bean);
    }

    /**
     * Fills each bean's injection points, superclass first as the container does, then its @PostConstruct methods, once every bean is bound.
     */
    private static void injectAll() throws Exception {
        for (Object bean : RAW) {
            List<Class<?>> hierarchy = new ArrayList<>();
            // Builds the class chain from the topmost superclass below Object down to the bean's
            // own class.
            for (Class<?> type = bean.getClass(); type != Object.class; type = type.getSuperclass()) {
                hierarchy.add(0, type);
            }
            for (Class<?> type : hierarchy) {
                injectMembers(bean, type);
            }
            for (Class<?> type : hierarchy) {
                // @PostConstruct methods run only after every level's members are injected;
                // getDeclaredMethods has no defined order, so several such methods in one class
                // run in no fixed order.
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(javax.annotation.PostConstruct.class)) {
                        method.setAccessible(true);
                        method.invoke(bean);
                    }
                }
            }
        }
    }

    private static void injectMembers(Object bean, Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            inject(bean, field, field.getType());
        }
        for (Method method : type.getDeclaredMethods()) {
            // Every one-argument method is tried, but inject skips those without an injection
            // annotation.
            if (method.getParameterCount() == 1) {
                inject(bean, method, method.getParameterTypes()[0]);
            }
        }
    }

    private static void inject(Object bean, AccessibleObject member, Class<?> type) throws Exception {
        Object value = null;
        // @PersistenceContext picks the entity manager by unitName; @EJB picks the proxy by the
        // member's type, which for a setter is its parameter type; @Resource looks up its lookup
        // name. A name or type that is not registered injects null.
        if (member.isAnnotationPresent(PersistenceContext.class)) {
            value = UNITS.get(member.getAnnotation(PersistenceContext.class).unitName());
        } else if (member.isAnnotationPresent(EJB.class)) {
            value = BEANS.get(type);
        } else if (member.isAnnotationPresent(javax.annotation.Resource.class)) {
            value = JNDI.get(member.getAnnotation(javax.annotation.Resource.class).lookup());
        } else {
            return;
        }
        member.setAccessible(true);
        if (member instanceof Field) {
            ((Field) member).set(bean, value);
        } else {
            ((Method) member).invoke(bean, value);
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Only fields declared on the target's own class are found, not inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
