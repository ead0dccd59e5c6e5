/*
 * Realm migration callback; migrate fetches the dynamic Realm's schema and returns without
 * altering it.
 */
package com.example.issemym.models;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class MigrationsHandler implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        realm.getSchema();
    }
}
