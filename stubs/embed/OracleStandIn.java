package embed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.h2.tools.SimpleResultSet;

import oracle.sql.BLOB;

/**
 * Stand-in for Oracle's BLOB handling in the server and its driver, over the H2 DataSource of the
 * tests: executeQuery runs a statement that is not a SELECT as an update and returns an empty
 * result set, and ResultSet.getBlob gives an oracle.sql.BLOB over the column's bytes, which can be
 * written only when the query selected its row FOR UPDATE. Every other call goes to the wrapped
 * object.
 */
public class OracleStandIn implements InvocationHandler {
    private static final Pattern FOR_UPDATE =
        Pattern.compile("\\s*select\\s+(\\S+)\\s+from\\s+(\\S+)(.*?)\\s+for\\s+update\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Object target;
    /** The connection that a statement or result set came from. */
    private final Connection connection;
    /** The query that a result set came from. */
    private final String query;

    private OracleStandIn(Object target, Connection connection, String query) {
        this.target = target;
        this.connection = connection;
        this.query = query;
    }

    public static DataSource wrap(DataSource dataSource) {
        return (DataSource)wrap(dataSource, DataSource.class, null, null);
    }

    private static Object wrap(Object target, Class type, Connection connection, String query) {
        return Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(), new Class[] {type},
                                      new OracleStandIn(target, connection, query));
    }

    /**
     * Given to H2 as the function EMPTY_BLOB.
     */
    public static byte[] emptyBlob() {
        return new byte[0];
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (name.equals("executeQuery") && !((String)args[0]).trim().toLowerCase().startsWith("select")) {
            ((Statement)target).executeUpdate((String)args[0]);
            return new SimpleResultSet();
        }
        if (name.equals("getBlob")) {
            ResultSet rs = (ResultSet)target;
            byte[] bytes = args[0] instanceof Integer ? rs.getBytes((Integer)args[0]) : rs.getBytes((String)args[0]);
            return bytes == null ? null : new StandInBlob(bytes, connection, query);
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (target instanceof DataSource && name.equals("getConnection"))
            return wrap(result, Connection.class, (Connection)result, null);
        if (name.equals("createStatement"))
            return wrap(result, Statement.class, connection, null);
        if (name.equals("executeQuery"))
            return wrap(result, ResultSet.class, connection, (String)args[0]);
        return result;
    }

    /**
     * Oracle's BLOB over the bytes that a query read.
     */
    static class StandInBlob extends BLOB {
        private final byte[] bytes;
        private final Connection connection;
        /** UPDATE table SET field = ? WHERE ..., or null when the query did not lock its row. */
        private final String update;

        StandInBlob(byte[] bytes, Connection connection, String query) throws SQLException {
            super();
            this.bytes = bytes;
            this.connection = connection;
            Matcher m = FOR_UPDATE.matcher(query);
            update = m.matches() ? "UPDATE " + m.group(2) + " SET " + m.group(1) + " = ?" + m.group(3) : null;
        }

        public long length() {
            return bytes.length;
        }

        /**
         * @return a stream that, as a LOB stream does, gives at most one chunk for each read
         */
        public InputStream getBinaryStream() {
            return new ByteArrayInputStream(bytes) {
                public synchronized int read(byte[] b, int off, int len) {
                    return super.read(b, off, Math.min(len, getChunkSize()));
                }
            };
        }

        public int getChunkSize() {
            return 8;
        }

        /**
         * @return a stream that writes all it was given into the locked row once it is closed
         */
        public OutputStream getBinaryOutputStream() throws SQLException {
            if (update == null)
                throw new SQLException("BLOB not selected FOR UPDATE: its row is not locked");
            return new ByteArrayOutputStream() {
                public void close() throws IOException {
                    try (PreparedStatement ps = connection.prepareStatement(update)) {
                        ps.setBytes(1, toByteArray());
                        ps.executeUpdate();
                    } catch (SQLException e) {
                        throw new IOException(e.getMessage(), e);
                    }
                }
            };
        }
    }
}
