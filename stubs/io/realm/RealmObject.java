package io.realm;

/**
 * Base class of models stored by the Realm stand-in (see Realm).
 */
public abstract class RealmObject implements RealmModel {
}
