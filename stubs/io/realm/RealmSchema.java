package io.realm;

/**
 * Schema of the Realm stand-in (see Realm): the model classes themselves, nothing to change.
 */
public class RealmSchema {
}
