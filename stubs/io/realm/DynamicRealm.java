package io.realm;

/**
 * The Realm stand-in's view of a Realm during a migration (see RealmMigration).
 */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
