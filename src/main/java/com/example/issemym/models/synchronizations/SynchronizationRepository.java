/*
 * Reads and writes Synchronization rows in the default Realm. Each method opens its own Realm
 * instance and closes it in finally, so reads return detached copies that stay usable after the
 * close. The seven-argument addOrEdit looks up a row by model name and id through getLast, reuses
 * it or makes a new one, and saves it with the one-argument addOrEdit. getPendingSync returns the
 * entry with the earliest UpdatedDate, and delete removes an entry by Id.
 */
package com.example.issemym.models.synchronizations;

import android.util.Log;

import com.example.issemym.common.BaseCallback;

import io.realm.Realm;

public class SynchronizationRepository {

    private static final String TAG = SynchronizationRepository.class.getSimpleName();
    private static SynchronizationRepository instance;

    public static SynchronizationRepository getInstance() {
        if(instance == null) {
            instance = new SynchronizationRepository();
        }
        return instance;
    }

    public Synchronization getLast(String modelName, String modelId) {
        Synchronization synchronization = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // refresh moves this instance to the latest committed state, so writes made elsewhere
            // are visible before the query runs.
            realm.refresh();

            // findFirst takes one matching row with no sort applied, or returns null when none
            // match.
            Synchronization query = realm.where(Synchronization.class)
                    .equalTo("ModelName", modelName)
                    .equalTo("ModelId", modelId)
                    .findFirst();

            if(query != null) {
                // copyFromRealm detaches the object. This is required because the managed object
                // becomes invalid once realm is closed in finally.
                synchronization = realm.copyFromRealm(query);
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, so a null result can mean either no match or a
            // failure.
            Log.e(TAG, "getLast > Exception: " + e.getMessage());
            e.printStackTrace();

        } finally {
            if(realm != null && !realm.isClosed()){
                realm.close();
            }
        }
        return synchronization;
    }

    public void addOrEdit(Synchronization synchronization) {
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // insertOrUpdate matches on the Id primary key: an existing Id overwrites that row,
            // and a new Id inserts one.
            realm.insertOrUpdate(synchronization);
            realm.commitTransaction();

        } catch (Exception e) {
            Log.e(TAG, "addOrEdit > error: " + e.getMessage());

        } finally {
            if(realm != null && !realm.isClosed()){
                realm.close();
            }
        }
    }

    public void addOrEdit(String type,
                          String action,
                          String modelName,
                          String modelId,
                          boolean mostrarNotificacion,
                          String titulo,
                          String mensaje) {

        Synchronization synchronization = SynchronizationRepository
                .getInstance()
                .getLast(modelName, modelId);

        // If no row exists, a new object with a fresh Id is made. Otherwise the copy keeps its Id,
        // RegisterDate and UpdatedDate, and saving it overwrites the stored row.
        if(synchronization == null) {
            synchronization = new Synchronization();
        }

        synchronization.setType(type);
        synchronization.setAction(action);
        synchronization.setModelName(modelName);
        synchronization.setModelId(modelId);
        synchronization.setShowNotification(mostrarNotificacion);
        synchronization.setTitle(titulo);
        synchronization.setMessage(mensaje);

        addOrEdit(synchronization);
    }

    public Synchronization getPendingSync(){
        Synchronization synchronization = null;
        Realm realm = null;

        try{
            realm = Realm.getDefaultInstance();
            realm.refresh();

            // An ascending sort on UpdatedDate returns the oldest entry: of rows dated 10:00 and
            // 10:05, the 10:00 one comes back. The result is null when the table is empty.
            Synchronization query = realm.where(Synchronization.class).sort("UpdatedDate").findFirst();
            if(query != null){
                synchronization = realm.copyFromRealm(query);
            }

        } catch(Exception e){
            Log.e(TAG, "getPendingSync > AppLog: "+ e.getMessage());
            e.printStackTrace();
        } finally {
            if(realm != null && !realm.isClosed()){
                realm.close();
            }
        }

        return synchronization;
    }


    public void delete(String id, BaseCallback<Synchronization> callback){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.beginTransaction();
            // This removes every row with the given Id, which is at most one because Id is the
            // primary key. An Id with no match deletes nothing and still reports success.
            realm.where(Synchronization.class).equalTo("Id", id).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            if(callback != null) {
                callback.onSuccess("");
            }

        } catch (Exception e) {
            if(callback != null) {
                // Any exception from the transaction goes to onError; when callback is null the
                // exception is dropped.
                callback.onError(e);
            }
        } finally {
            if(realm != null && !realm.isClosed()){
                realm.close();
            }
        }
    }
}
