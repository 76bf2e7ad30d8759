// Replacement backend of the app: its data in memory, tables of JSON records keyed by the app's model field names.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Db(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : root.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
            tables.put(t.getKey(), rows);
        }
    }

    /** The live rows of a table (created empty when new); hold the Db's lock while changing them. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value (compared as text, ignoring case); null when none. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.toString().equalsIgnoreCase(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The field of the row whose idField equals id (as find compares); null when there is no such row. */
    public synchronized String lookup(String table, String idField, Object id, String field) {
        JsonObject row = find(table, idField, id);
        return row == null ? null : str(row, field);
    }

    /** The row whose field equals value (as find compares); a 404 answering notFound when there is none. */
    public synchronized JsonObject need(String table, String field, Object value, String notFound) {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw Reply.status(404, notFound);
        }
        return row;
    }

    public synchronized List<JsonObject> filter(String table, Predicate<JsonObject> cond) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (cond.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized void insert(String table, JsonObject row) {
        table(table).add(row);
    }

    /** One more than the largest numeric idField in the table. */
    public synchronized long nextId(String table, String idField) {
        long max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, lng(row, idField));
        }
        return max + 1;
    }

    /** Page pageNo (1-based) of size pageSize; pageSize 0 = everything. */
    public static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        if (pageSize <= 0) {
            return list;
        }
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    /** A copy of the row with only the given fields (absent ones stay absent). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                out.add(f, row.get(f).deepCopy());
            }
        }
        return out;
    }

    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long lng(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
