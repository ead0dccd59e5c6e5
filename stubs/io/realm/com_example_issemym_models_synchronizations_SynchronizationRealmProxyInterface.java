package io.realm;

/**
 * Accessors that Realm's code generator gives Synchronization (see io.realm.Realm); the model
 * implements them on its own fields.
 */
public interface com_example_issemym_models_synchronizations_SynchronizationRealmProxyInterface {
    String realmGet$Type();
    void realmSet$Type(String value);
    String realmGet$Action();
    void realmSet$Action(String value);
    String realmGet$ModelName();
    void realmSet$ModelName(String value);
    String realmGet$ModelId();
    void realmSet$ModelId(String value);
    boolean realmGet$ShowNotification();
    void realmSet$ShowNotification(boolean value);
    String realmGet$Title();
    void realmSet$Title(String value);
    String realmGet$Message();
    void realmSet$Message(String value);
    String realmGet$Id();
    void realmSet$Id(String value);
    java.util.Date realmGet$RegisterDate();
    void realmSet$RegisterDate(java.util.Date value);
    String realmGet$RegisterBy();
    void realmSet$RegisterBy(String value);
    java.util.Date realmGet$UpdatedDate();
    void realmSet$UpdatedDate(java.util.Date value);
    String realmGet$UpdatedBy();
    void realmSet$UpdatedBy(String value);
}
