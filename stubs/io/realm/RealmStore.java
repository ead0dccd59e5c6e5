package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The data of one Realm file in the stand-in (see Realm): per model class, the stored copies in
 * insertion order, keyed by primary key. A write transaction holds the lock and can be rolled back.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private Map<Class<?>, LinkedHashMap<Object, Object>> beforeWrite;

    static synchronized RealmStore of(String path) {
        return STORES.computeIfAbsent(path, p -> new RealmStore());
    }

    void beginWrite() {
        writeLock.lock();
        synchronized (this) {
            // Only the maps are copied, so objects edited in place during the write stay edited
            // after a cancel, unlike Realm, which rolls back every change.
            beforeWrite = new HashMap<>();
            tables.forEach((clazz, rows) -> beforeWrite.put(clazz, new LinkedHashMap<>(rows)));
        }
    }

    void endWrite(boolean keep) {
        synchronized (this) {
            if (!keep) {
                tables = beforeWrite;
            }
            beforeWrite = null;
        }
        writeLock.unlock();
    }

    synchronized void put(Class<?> clazz, Object key, Object object) {
        tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>()).put(key, object);
    }

    synchronized List<Object> all(Class<?> clazz) {
        LinkedHashMap<Object, Object> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
    }

    synchronized void remove(Class<?> clazz, Object object) {
        LinkedHashMap<Object, Object> rows = tables.get(clazz);
        if (rows != null) {
            rows.values().removeIf(row -> row == object);
        }
    }

    synchronized void clear(Class<?> clazz) {
        tables.remove(clazz);
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The persisted field of that name, as a query names it; an unknown name is an error.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + clazz.getSimpleName() + ".");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new instance with the persisted fields of the given one (dates copied too).
     */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        // Unlike Realm's copyFromRealm, which also copies linked objects and lists, only Date
        // values are duplicated here, and any other reference is shared with the stored object.
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                field.set(copy, value instanceof Date ? new Date(((Date) value).getTime()) : value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
