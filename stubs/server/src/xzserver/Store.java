/*
 * The stand-in backend's store: one JSON document in memory, started from stubs/server/data.json
 * (or the file named by the system property xz.data) and the files in the data folder beside it,
 * each giving some of the document's tables. Tables are JSON arrays of rows with an "id".
 */
package xzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Store {

    public final JSONObject db;

    public Store(JSONObject db) {
        this.db = db;
    }

    public static Store load() throws IOException {
        String path = System.getProperty("xz.data");
        File file = path != null ? new File(path) : locate();
        JSONObject db = read(file);
        File[] parts = new File(file.getParentFile(), "data").listFiles((dir, name) -> name.endsWith(".json"));
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) db.putAll(read(part));
        }
        return new Store(db);
    }

    static JSONObject read(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField);
    }

    /** Puts the store back to the data file's contents. */
    public void reset() throws IOException {
        JSONObject fresh = load().db;
        db.clear();
        db.putAll(fresh);
    }

    /** data.json beside this server's sources, found from the working folder. */
    static File locate() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.exists()) return f;
        }
        throw new IllegalStateException("stubs/server/data.json not found");
    }

    /** On the store's lock, as the server's handlers are: a test's lookup must not replace a table a handler fills. */
    public synchronized JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    public synchronized JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            Object v = row.get(key);
            if (v != null && String.valueOf(v).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    public JSONObject get(String table, int id) throws StubServer.ApiError {
        JSONObject row = find(table, "id", id);
        if (row == null) throw new StubServer.ApiError("记录不存在");
        return row;
    }

    public int nextId(String table) {
        int max = 0;
        for (Object o : table(table)) max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        return max + 1;
    }

    public JSONObject insert(String table, JSONObject row) {
        row.put("id", nextId(table));
        table(table).add(row);
        return row;
    }

    /** A counter or setting kept at the top of the store. */
    public JSONObject state() {
        JSONObject s = db.getJSONObject("state");
        if (s == null) {
            s = new JSONObject();
            db.put("state", s);
        }
        return s;
    }
}
