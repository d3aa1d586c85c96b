/*
 * Part of the shop server stand-in: its state in memory, as tables of JSON objects, seeded from
 * every stubs/data/*.json file (each an object of table name -> array of rows).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Text-message codes sent, by phone: what the phone's owner reads. */
    public final Map<String, String> codes = new HashMap<>();
    private int nextId = 1000;

    Store() {
        File[] files = new File(System.getProperty("sweeting.seed_dir", "stubs/data")).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            try {
                JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        table(table.getKey()).add(row.getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Checks the text-message code last sent to the phone; a used code is gone. */
    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new ApiError("验证码错误");
        }
        codes.remove(phone);
    }

    /** Changes the agent's balance by delta and records it in balancelog (refused below zero). */
    void balance(JsonObject agent, double delta, String typestr) {
        double money = agent.get("money").getAsDouble() + delta;
        if (money < 0) {
            throw new ApiError("余额不足");
        }
        agent.addProperty("money", String.format("%.2f", money));
        JsonObject row = new JsonObject();
        row.add("agentid", agent.get("id"));
        row.addProperty("typestr", typestr);
        row.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        row.addProperty("flag", delta < 0 ? "-1" : "1");
        row.addProperty("money", String.format("%.2f", Math.abs(delta)));
        row.addProperty("balance", agent.get("money").getAsString());
        table("balancelog").add(row);
    }

    String newId() {
        return String.valueOf(nextId++);
    }
}
