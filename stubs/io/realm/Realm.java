package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Realm database (not served by the registries): an in-memory object store, one
 * per configuration file path, with only the calls this app makes. Objects are stored as copies
 * keyed by their @PrimaryKey field; writes need a transaction, and one write transaction runs at a
 * time. Query results are the stored objects; copyFromRealm gives detached copies.
 */
public class Realm implements Closeable {

    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsync");
        thread.setDaemon(true);
        return thread;
    });
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.of(configuration.path);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and set a default configuration first.");
        }
        return new Realm(defaultConfiguration);
    }

    /**
     * Every commit is seen at once by every instance, so there is nothing newer to move to.
     */
    public void refresh() {
        checkOpen();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    public void beginTransaction() {
        checkOpen();
        store.beginWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.endWrite(true);
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.endWrite(false);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * Runs the transaction on a background thread with its own instance, then posts OnSuccess or
     * OnError back to this thread's Looper; a thread without a Looper can't take them, so it throws.
     * A transaction that throws is cancelled and nothing of it is kept.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        checkOpen();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Async transactions need a Looper thread to report back on.");
        }
        Handler caller = new Handler(looper);
        ASYNC.execute(() -> {
            Throwable failure = null;
            Realm realm = new Realm(configuration);
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable error) {
                failure = error;
            } finally {
                realm.close();
            }
            Throwable result = failure;
            caller.post(() -> {
                if (result == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(result);
                }
            });
        });
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        Field key = RealmStore.primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey, so it can't be updated.");
        }
        store.put(object.getClass(), RealmStore.read(key, object), RealmStore.copy(object));
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.clear(clazz);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        return RealmStore.copy(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(RealmStore.copy(object));
        }
        return copies;
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
