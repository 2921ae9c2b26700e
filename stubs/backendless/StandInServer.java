/*
 * Each request goes handle → answer → invoke. The HTTP handler replies 200 with AMF bytes, or 500
 * with no body if anything escapes. answer turns the first body into plain maps and wraps the
 * result, or a fault for SQL and runtime errors, in a version-3 message. invoke checks the table
 * name and dispatches to find or save. find counts all matches before reading one ordered page.
 * save inserts or updates by objectId and stamps created and updated. The test helpers clear, put
 * and rows share that code, and rows lifts the page cap to read a whole table. get keeps one
 * instance, started on first use.
 */
package backendless;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.AnonymousObject;
import weborb.reader.ArrayType;
import weborb.reader.MessageDataReader;
import weborb.reader.NamedObject;
import weborb.types.IAdaptingType;
import weborb.types.TypedObject;
import weborb.util.ThreadContext;
import weborb.util.io.Serializer;
import weborb.v3types.AckMessage;
import weborb.v3types.ErrMessage;

/**
 * Stand-in for the Backendless 3.x service, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that speaks the SDK's own wire format (AMF over POST {url}/{version}/binary, read and
 * written with the weborb classes inside the SDK jar) and answers the persistence calls the app
 * makes, find and save, by handing them on to an embedded H2 database with one table per bean
 * class. Where clauses and sort options pass through as the app gives them.
 */
public class StandInServer {

    /** The most rows one page of a find holds, as on the real service. */
    static final int MOST_ROWS = 100;

    /** The tables, one per bean class of the app, declared up front. */
    static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        String common = "objectId VARCHAR(36) PRIMARY KEY, created TIMESTAMP, updated TIMESTAMP, ";
        TABLES.put("companyDetails", common + "companyName VARCHAR, website VARCHAR, size VARCHAR, "
                + "industryType VARCHAR, address VARCHAR, jobLocation VARCHAR, contactPersonName VARCHAR, "
                + "emailId VARCHAR, phoneNo VARCHAR, status VARCHAR");
        TABLES.put("studentDetails", common + "name VARCHAR, emailId VARCHAR, mobileNo VARCHAR, "
                + "graduatingBatch VARCHAR, degree VARCHAR, discipline VARCHAR, password VARCHAR, status VARCHAR");
        TABLES.put("companyRating", common + "companyName VARCHAR, studentEmail VARCHAR, avgRating DOUBLE, "
                + "qualityOfLearning DOUBLE, guidanceFromSenior DOUBLE, workEnvironment DOUBLE, "
                + "natureOfProjects DOUBLE, stipend DOUBLE, comment VARCHAR, recommended VARCHAR, "
                + "extra VARCHAR, status VARCHAR");
    }

    private static StandInServer running;

    private final HttpServer http;
    private final Connection db;

    /** The one server of this JVM (or Robolectric sandbox), started on first use. */
    public static synchronized StandInServer get() throws Exception {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    private StandInServer() throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:standin" + UUID.randomUUID()
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        try (Statement st = db.createStatement()) {
            for (Map.Entry<String, String> table : TABLES.entrySet()) {
                st.execute("CREATE TABLE " + table.getKey() + " (" + table.getValue() + ")");
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to hand to Backendless.setUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Empties every table. */
    public synchronized void clear() throws SQLException {
        try (Statement st = db.createStatement()) {
            for (String table : TABLES.keySet()) {
                st.execute("DELETE FROM " + table);
            }
        }
    }

    /** Stores a row as a save from the SDK does, and returns it as stored. */
    public synchronized Map<String, Object> put(String table, Map<String, Object> entity) throws SQLException {
        return ((TypedObject) save(table, entity)).objectData;
    }

    /** The rows of a table, oldest first. */
    public synchronized List<Map<String, Object>> rows(String table) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object row : (Object[]) ((TypedObject) find(table, Map.of("pageSize", Integer.MAX_VALUE), Integer.MAX_VALUE)).objectData.get("data")) {
            rows.add(((TypedObject) row).objectData);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] reply;
            try {
                reply = answer(exchange.getRequestBody());
            } finally {
                ThreadContext.cleanup();
            }
            exchange.getResponseHeaders().set("Content-type", "application/x-amf");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] answer(InputStream in) throws Exception {
        Message request = new MessageDataReader().readMessage(in);
        Object[] bodies = (Object[]) request.getRequestBodyData();
        @SuppressWarnings("unchecked")
        Map<String, Object> remoting = (Map<String, Object>) plain(bodies[0]);
        Object reply;
        try {
            reply = new AckMessage((String) remoting.get("messageId"), remoting.get("clientId"),
                    invoke((String) remoting.get("operation"), (List<?>) remoting.get("body")), new Hashtable());
        } catch (SQLException | RuntimeException e) {
            ErrMessage fault = new ErrMessage();
            fault.correlationId = (String) remoting.get("messageId");
            fault.headers = new Hashtable();
            fault.faultCode = e instanceof SQLException ? "1017" : "1000";
            fault.faultString = String.valueOf(e.getMessage());
            fault.faultDetail = fault.faultString;
            reply = fault;
        }
        Message message = new Message(3f, new Header[0], new Body[]{new Body("null", "null", -1, null)});
        message.setRequestBodyData(new Object[]{reply});
        return Serializer.toBytes(message, 1);
    }

    /** Runs one persistence operation: args are [appId, version, table, query or entity]. */
    private synchronized Object invoke(String operation, List<?> args) throws SQLException {
        String table = (String) args.get(2);
        if (!TABLES.containsKey(table)) {
            throw new IllegalArgumentException("Table not found by name '" + table + "'");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> argument = (Map<String, Object>) args.get(3);
        switch (operation) {
            case "find":
                return find(table, argument, MOST_ROWS);
            case "create":
            case "update":
            case "save":
                return save(table, argument);
            // Only find and the three save forms are answered; a delete or any other operation
            // comes back as a fault, unlike the real service, which also removes objects.
            default:
                throw new IllegalArgumentException("Unsupported operation " + operation);
        }
    }

    /** Reads one page of rows; a page holds at most {@code most} rows, as the real service caps it. */
    private Object find(String table, Map<String, Object> query, int most) throws SQLException {
        String where = (String) query.get("whereClause");
        String condition = where == null || where.trim().isEmpty() ? "" : " WHERE " + where;
        @SuppressWarnings("unchecked")
        Map<String, Object> options = (Map<String, Object>) query.get("queryOptions");
        Map<String, Object> paging = options != null ? options : query;
        String order = " ORDER BY created";
        List<?> sortBy = options == null ? null : (List<?>) options.get("sortBy");
        if (sortBy != null && !sortBy.isEmpty()) {
            StringBuilder sort = new StringBuilder();
            for (Object option : sortBy) {
                sort.append(sort.length() == 0 ? " ORDER BY " : ", ").append(option);
            }
            order = sort + ", created";
        }
        int total;
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table + condition)) {
            rs.next();
            total = rs.getInt(1);
        }
        List<Object> page = new ArrayList<>();
        try (PreparedStatement st = db.prepareStatement("SELECT * FROM " + table + condition + order + " LIMIT ? OFFSET ?")) {
            st.setInt(1, Math.min(number(paging.get("pageSize"), 10), most));
            st.setInt(2, number(paging.get("offset"), 0));
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    page.add(new TypedObject(table, row(rs)));
                }
            }
        }
        HashMap<String, Object> collection = new HashMap<>();
        collection.put("data", page.toArray());
        collection.put("totalObjects", total);
        return new TypedObject("com.backendless.services.persistence.BackendlessCollection", collection);
    }

    private Object save(String table, Map<String, Object> entity) throws SQLException {
        List<String> columns = columns(table);
        String objectId = (String) entity.get("objectId");
        boolean exists = false;
        if (objectId != null) {
            try (PreparedStatement st = db.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE objectId = ?")) {
                st.setString(1, objectId);
                try (ResultSet rs = st.executeQuery()) {
                    rs.next();
                    exists = rs.getInt(1) > 0;
                }
            }
        } else {
            objectId = UUID.randomUUID().toString().toUpperCase();
        }
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String column : columns) {
            if (entity.containsKey(column) && !Arrays.asList("objectId", "created", "updated").contains(column)) {
                names.add(column);
                values.add(entity.get(column));
            }
        }
        names.add("updated");
        values.add(new java.sql.Timestamp(System.currentTimeMillis()));
        String sql;
        if (exists) {
            sql = "UPDATE " + table + " SET " + String.join(" = ?, ", names) + " = ? WHERE objectId = ?";
        } else {
            names.add("created");
            values.add(values.get(values.size() - 1));
            sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ", objectId) VALUES ("
                    + "?, ".repeat(names.size()) + "?)";
        }
        values.add(objectId);
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                st.setObject(i + 1, values.get(i));
            }
            st.executeUpdate();
        }
        try (PreparedStatement st = db.prepareStatement("SELECT * FROM " + table + " WHERE objectId = ?")) {
            st.setString(1, objectId);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return new TypedObject(table, row(rs));
            }
        }
    }

    private List<String> columns(String table) throws SQLException {
        List<String> columns = new ArrayList<>();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columns.add(meta.getColumnName(i));
            }
        }
        return columns;
    }

    private static HashMap<String, Object> row(ResultSet rs) throws SQLException {
        HashMap<String, Object> row = new HashMap<>();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            Object value = rs.getObject(i);
            row.put(meta.getColumnName(i), value instanceof java.sql.Timestamp ? new Date(((java.sql.Timestamp) value).getTime()) : value);
        }
        return row;
    }

    private static int number(Object value, int otherwise) {
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    /** Turns what the AMF reader gives into plain maps, lists, strings, numbers and dates. */
    static Object plain(Object value) {
        if (value instanceof NamedObject) {
            return plain(((NamedObject) value).getTypedObject());
        }
        if (value instanceof AnonymousObject) {
            Map<String, Object> map = new HashMap<>();
            for (Object entry : ((AnonymousObject) value).getProperties().entrySet()) {
                Map.Entry<?, ?> property = (Map.Entry<?, ?>) entry;
                map.put(String.valueOf(property.getKey()), plain(property.getValue()));
            }
            return map;
        }
        if (value instanceof ArrayType) {
            List<Object> list = new ArrayList<>();
            Object array = ((ArrayType) value).getArray();
            if (array instanceof Object[]) {
                for (Object item : (Object[]) array) {
                    list.add(plain(item));
                }
            }
            return list;
        }
        if (value instanceof IAdaptingType) {
            return ((IAdaptingType) value).defaultAdapt();
        }
        return value;
    }
}
