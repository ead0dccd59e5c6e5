package io.realm;

import java.io.File;

/**
 * Configuration of the Realm stand-in (see Realm). The store is chosen by the file path (the app's
 * files folder and the name); being in memory, it never needs a migration.
 */
public class RealmConfiguration {

    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call Realm.init(Context) before building a configuration.");
            }
            folder = Realm.applicationContext.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, name).getAbsolutePath());
        }
    }
}
