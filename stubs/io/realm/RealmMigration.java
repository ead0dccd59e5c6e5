package io.realm;

/**
 * Migration hook of the Realm stand-in (see Realm); an in-memory store is never migrated.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
