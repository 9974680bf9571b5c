/*
 * Stand-in of the family-doctor platform's backend: the in-memory data store.
 * Seeded from seed.json (stubs/server/com/bs/cloud/server/seed.json relative to the working
 * directory, or the class-path resource com/bs/cloud/server/seed.json).
 */
package com.bs.cloud.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Store {

    static final String SEED_FILE = "stubs/server/com/bs/cloud/server/seed.json";
    static final String SEED_RESOURCE = "com/bs/cloud/server/seed.json";

    /** The seeded data: collection name -> JSONArray (or a JSONObject such as "version"). */
    private JSONObject data;
    /** Uploaded files: file id -> bytes, and their content types. */
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final Map<Integer, String> fileTypes = new HashMap<>();
    /** Issued tokens: token -> account (an element of "accounts"). */
    private final Map<String, JSONObject> tokens = new HashMap<>();
    /** Devices submitted by submitDevice: token -> device map. */
    private final Map<String, JSONObject> devices = new HashMap<>();
    private int nextId;

    public Store() {
        reset();
    }

    /** Back to the seed data; forgets uploads, tokens and devices. */
    public synchronized void reset() {
        data = JSON.parseObject(readSeed());
        files.clear();
        fileTypes.clear();
        tokens.clear();
        devices.clear();
        nextId = 1001;
    }

    private static String readSeed() {
        try {
            Path path = Paths.get(SEED_FILE);
            if (Files.exists(path)) {
                return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            }
            try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED_RESOURCE)) {
                if (in == null) {
                    throw new IllegalStateException("seed.json not found: " + path.toAbsolutePath());
                }
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A collection by name, created empty when missing. */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** A single object by name (e.g. "version"). */
    public JSONObject object(String name) {
        return data.getJSONObject(name);
    }

    /** First element of a collection whose field equals value (compared as strings), or null. */
    public synchronized JSONObject find(String name, String field, Object value) {
        for (int i = 0; i < list(name).size(); i++) {
            JSONObject o = list(name).getJSONObject(i);
            if (value != null && String.valueOf(value).equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    /** A new id, unique within this store (files, records). */
    public synchronized int nextId() {
        return nextId++;
    }

    public synchronized int putFile(byte[] bytes, String contentType) {
        int id = nextId();
        files.put(id, bytes);
        fileTypes.put(id, contentType);
        return id;
    }

    public synchronized byte[] file(int id) {
        return files.get(id);
    }

    public synchronized String fileType(int id) {
        return fileTypes.get(id);
    }

    public synchronized void putToken(String token, JSONObject account) {
        tokens.put(token, account);
    }

    /** The account the token was issued to, or null. */
    public synchronized JSONObject account(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void removeToken(String token) {
        tokens.remove(token);
    }

    public synchronized Map<String, JSONObject> devices() {
        return devices;
    }
}
