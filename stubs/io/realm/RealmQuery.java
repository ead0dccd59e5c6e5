package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A query of the Realm stand-in (see Realm): equality filters and an ascending sort.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        RealmStore.field(clazz, fieldName);
        sortField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        // Unlike Realm, whose results are live managed objects, this hands out the stored
        // instances themselves in a fixed list, so editing them changes the store without a
        // transaction.
        for (Object row : realm.store.all(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = Objects.equals(RealmStore.read(fields.get(i), row), values.get(i));
            }
            if (match) {
                matches.add(clazz.cast(row));
            }
        }
        RealmResults<E> results = new RealmResults<>(realm, clazz, matches);
        return sortField == null ? results : results.sort(sortField, Sort.ASCENDING);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
