package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Stetho, the debug bridge to desktop tools (not served by the registries): it opens
 * no bridge and only logs what was asked for.
 */
public final class Stetho {

    private Stetho() { }

    public interface DumperPluginsProvider { }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        return new DumperPluginsProvider() { };
    }

    public static void initialize(Initializer initializer) {
        Log.i("Stetho", "Debug bridge stand-in: no bridge opened (dumpapp " + (initializer.dumpapp ? "on" : "off") + ").");
    }

    public static final class InitializerBuilder {
        private boolean dumpapp;

        public InitializerBuilder enableDumpapp(DumperPluginsProvider plugins) {
            dumpapp = plugins != null;
            return this;
        }

        public Initializer build() {
            return new Initializer(dumpapp);
        }
    }

    public static final class Initializer {
        private final boolean dumpapp;

        private Initializer(boolean dumpapp) {
            this.dumpapp = dumpapp;
        }
    }
}
