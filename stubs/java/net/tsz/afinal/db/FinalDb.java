/*
 * Stand-in for the afinal library's FinalDb (not served by any registry): an object store on
 * Android's SQLite with one table per class, a column per field and a hidden "_id" key. Only the
 * members the app calls are here; where clauses take their values as parameters.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final String DEFAULT_NAME = "afinal.db";
    private static final Map<String, FinalDb> open = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context) {
        return create(context, DEFAULT_NAME);
    }

    /**
     * One open database a file, shared by all who create it.
     */
    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        FinalDb db = open.get(path);
        if (db == null || !db.db.isOpen()) {
            db = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            open.put(path, db);
        }
        return db;
    }

    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(clazz)) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(tableName(clazz), null, values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... whereArgs) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName(clazz), null, where, whereArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : fields(clazz)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    }
                    field.set(entity, read(cursor.getString(column), field.getType()));
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String where, String... whereArgs) {
        checkTable(clazz);
        db.delete(tableName(clazz), where, whereArgs);
    }

    private static Object read(String text, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.valueOf(text);
        if (type == long.class || type == Long.class) return Long.valueOf(text);
        if (type == float.class || type == Float.class) return Float.valueOf(text);
        if (type == double.class || type == Double.class) return Double.valueOf(text);
        if (type == boolean.class || type == Boolean.class) return "1".equals(text) || "true".equals(text);
        return text;
    }

    private void checkTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (tables.contains(table)) {
            return;
        }
        // Every table gets a hidden _id key here, so an entity needs no id field of its own,
        // unlike afinal, which uses the entity's id field as the key and refuses a class that
        // lacks one.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(clazz)) {
            sql.append(", ").append(field.getName());
        }
        db.execSQL(sql.append(")").toString());
        tables.add(table);
    }

    /**
     * Any table annotation on the class is ignored here, whereas afinal uses the name such an
     * annotation gives and falls back to the class name only without one.
     */
    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }
}
