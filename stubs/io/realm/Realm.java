/*
 * Stand-in for Realm Java (io.realm), whose native library cannot load on a desktop JVM or under
 * Robolectric. It has only the members the app calls. Objects are really kept: in memory by primary
 * key, and as JSON in the app's files folder under the configured name, written after each
 * transaction and read back by the first instance of a later run.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static File folder;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> open = new HashMap<>();
    private static final Gson gson = new Gson();

    private final File file;
    final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();

    private Realm(File file) {
        this.file = file;
        if (!file.exists())
            return;
        try {
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : saved.entrySet()) {
                Class<?> type = Class.forName(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray())
                    put((RealmObject) gson.fromJson(row, type));
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            tables.clear();
        }
    }

    public static void init(Context context) {
        folder = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        File file = new File(folder, configuration.name);
        // Here every caller gets the same instance for a file, whatever its thread. Realm hands
        // out thread-bound instances that are closed with close().
        return open.computeIfAbsent(file.getPath(), path -> new Realm(file));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /**
     * A transaction that throws leaves its changes in memory, unsaved. Realm cancels the write and
     * rolls them back.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        save();
    }

    /**
     * Works outside a transaction and keeps the object passed in. Realm throws outside a write
     * transaction and stores a copy.
     */
    public void insertOrUpdate(RealmObject object) {
        put(object);
    }

    public void insertOrUpdate(Iterable<? extends RealmObject> objects) {
        for (RealmObject object : objects)
            put(object);
    }

    private void put(RealmObject object) {
        tables.computeIfAbsent(object.getClass(), type -> new LinkedHashMap<>()).put(primaryKey(object), object);
    }

    static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return object;
    }

    private void save() {
        JsonObject saved = new JsonObject();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject object : table.getValue().values())
                rows.add(gson.toJsonTree(object));
            saved.add(table.getKey().getName(), rows);
        }
        try {
            Files.write(file.toPath(), saved.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
