package io.realm.internal;

/**
 * Interface of Realm's managed proxies (see io.realm.Realm). The in-memory stand-in stores plain
 * copies, so no object is ever a proxy.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
