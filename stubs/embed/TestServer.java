package embed;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;

import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.jdbc.AtomikosNonXADataSourceBean;

import embed.dbobj.DBConnection;
import embed.dbobj.DBConnectionShop;

/**
 * Does the application server's part for the tests and the example: binds jdbc/ORCLCDC to an
 * Atomikos pooled DataSource over an in-memory H2 database, wrapped in OracleStandIn for Oracle's
 * BLOB handling, and java:comp/UserTransaction to Atomikos's UserTransaction, in simple-jndi's
 * shared in-memory context (jndi.properties).
 */
public class TestServer {
    private static final Logger atomikosLog = Logger.getLogger("com.atomikos");
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        atomikosLog.setLevel(Level.WARNING);
        System.setProperty("com.atomikos.icatch.log_base_dir", "target/atomikos");
        System.setProperty("com.atomikos.icatch.output_dir", "target/atomikos");
        AtomikosNonXADataSourceBean ds = new AtomikosNonXADataSourceBean();
        ds.setUniqueResourceName("ORCLCDC");
        ds.setDriverClassName("org.h2.Driver");
        ds.setUrl("jdbc:h2:mem:orclcdc;DB_CLOSE_DELAY=-1");
        ds.setUser("sa");
        ds.setPassword("");
        ds.setLocalTransactionMode(true);
        ds.setPoolSize(5);
        InitialContext ctx = new InitialContext();
        ctx.bind("jdbc/ORCLCDC", OracleStandIn.wrap(ds));
        ctx.bind("java:comp/UserTransaction", new UserTransactionImp());
        started = true;
        sql("CREATE ALIAS EMPTY_BLOB FOR \"embed.OracleStandIn.emptyBlob\"");
    }

    /**
     * Starts the stand-ins if need be, then runs each statement on one pooled connection.
     */
    public static void sql(String... statements) throws Exception {
        start();
        DBConnectionShop shop = DBConnectionShop.getInstance();
        DBConnection conn = shop.getConnection();
        for (String statement : statements)
            conn.executeUpdate(statement);
        shop.release(conn);
    }
}
