package io.realm;

/**
 * Marks a class the Realm stand-in can store (see Realm).
 */
public interface RealmModel {
}
