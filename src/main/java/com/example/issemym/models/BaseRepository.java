/*
 * Generic Realm-backed store for one model class T, chosen by the Class object given to the
 * constructor. Every method opens the default Realm, refreshes it, does its work and closes that
 * instance in a finally block. Reads copy results out with copyFromRealm, so callers get detached
 * objects, either as a return value or through a BaseCallback. Inserts and updates stamp the
 * current user code from PreferenceHelper and run insertOrUpdate in an asynchronous transaction.
 * When hasSyncTable is set, a successful write also queues a PUSH entry in
 * SynchronizationRepository. Deletes run synchronously and can queue such an entry too.
 */
package com.example.issemym.models;

import android.util.Log;

import com.example.issemym.common.BaseCallback;
import com.example.issemym.helpers.preference.PreferenceHelper;
import com.example.issemym.models.synchronizations.SynchronizationRepository;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T must be an IBaseModel, so writes can stamp users and dates and read the id, and also a
 * RealmModel, so Realm can query and store it.
 */
public class BaseRepository<T extends IBaseModel & RealmModel> {

    private static final String TAG = BaseRepository.class.getSimpleName();

    /**
     * Model class passed to every realm.where and delete call; its simple name also labels each
     * queued sync entry.
     */
    private Class<T> clazz;

    public BaseRepository(Class<T> clazz){
        this.clazz = clazz;
    }

    private Class<T> getClazz(){
        return clazz;
    }

    /**
     * Get all records
     *
     * @param callback BaseCallback receiving the list of records
     */
    public void getAll(BaseCallback<T> callback) {
        // The list is created before the try, so the callback below always has a list to receive,
        // even after a failure.
        ArrayList<T> tList = new ArrayList<>();
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            // refresh moves this instance to the latest committed state, so writes finished on
            // other threads, such as completed async transactions, are visible to the query.
            realm.refresh();

            RealmResults<T> realResults = realm.where(getClazz()).findAll();
            if (realResults != null) {
                // copyFromRealm detaches the objects, so they stay readable after the Realm is
                // closed in the finally block.
                tList.addAll(realm.copyFromRealm(realResults));
            }
        } catch (Exception exception) {
            // On failure the error goes to onError, and onResults still runs below with the list,
            // which is empty if the failure came before the copy.
            if(callback != null){
                callback.onError(exception);
            }
        } finally {
            // Each getDefaultInstance call needs a matching close; the null check covers a failure
            // inside getDefaultInstance itself.
            if(realm != null && !realm.isClosed()) {

                realm.close();
            }
        }

        // Runs after cleanup, so results arrive with the Realm already closed; with a null
        // callback the list is simply dropped.
        if(callback != null){
            callback.onResults(tList);
        }
    }

    /**
     * Get all records
     *
     */
    public ArrayList<T> getAll() {
        ArrayList<T> tList = new ArrayList<>();
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            RealmResults<T> realResults = realm.where(getClazz()).findAll();
            if (realResults != null) {
                tList.addAll(realm.copyFromRealm(realResults));
            }

        } catch (Exception exception) {
            // Failures are logged and the caller receives an empty list, the same value a class
            // with no stored records produces.
            Log.e(TAG, "getAll. Detail: " + exception.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }

        return tList;
    }

    /**
     * Get all records ordered by a field
     *
     * @param orderByField     field to order the results
     * @param orderByDirection direction to order
     * @param callback         BaseCallback receiving the list of records
     */
    public void getAllOrderBy(String orderByField, OrderByDirection orderByDirection, BaseCallback<T> callback) {
        ArrayList<T> tList = new ArrayList<>();
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            RealmResults<T> realResults;
            // Sorting needs both a non-null field and a direction other than NONE; otherwise the
            // results stay unsorted. A null direction passes this test and the ternary maps it to
            // DESCENDING, so ("Name", null) sorts by Name descending.
            if (orderByField != null && orderByDirection != OrderByDirection.NONE) {
                Sort sort = orderByDirection == OrderByDirection.ASCENDING ? Sort.ASCENDING : Sort.DESCENDING;
                // The sort is applied in Realm before copying, and the copied list keeps that
                // order.
                realResults = realm.where(getClazz()).findAll().sort(orderByField,sort);
            } else {
                realResults = realm.where(getClazz()).findAll();
            }

            if (realResults != null) {
                tList.addAll(realm.copyFromRealm(realResults));
            }

        }catch (Exception exception) {
            // As in getAll, onError is followed by onResults with the list, which is empty when
            // the query or the sort failed.
            if(callback != null){
                callback.onError(exception);
            }
        }finally {
            if(realm != null && !realm.isClosed()) {

                realm.close();
            }
        }

        if(callback != null){
            callback.onResults(tList);
        }
    }

    /**
     * Get all records ordered by a field
     *
     * @param orderByField     field to order the results
     * @param orderByDirection direction to order
     */
    public ArrayList<T> getAllOrderBy(String orderByField, OrderByDirection orderByDirection) {
        ArrayList<T> tList = new ArrayList<>();
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            RealmResults<T> realResults;
            // Same selection rule as the callback overload: a null field or NONE gives unsorted
            // results, and a null direction sorts descending.
            if (orderByField != null && orderByDirection != OrderByDirection.NONE) {
                Sort sort = orderByDirection == OrderByDirection.ASCENDING ? Sort.ASCENDING : Sort.DESCENDING;
                realResults = realm.where(getClazz()).findAll().sort(orderByField,sort);
            } else {
                realResults = realm.where(getClazz()).findAll();
            }

            if (realResults != null) {
                tList.addAll(realm.copyFromRealm(realResults));
            }

        } catch (Exception exception) {
            // Errors, including ones raised by the sort, are logged and an empty list is returned.
            Log.e(TAG, "getAllOrderBy. Detail: " + exception.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }

        return tList;
    }

    /**
     * Get a record by id
     *
     * @param id       Id for filter record
     * @param callback BaseCallback receiving the record, or null if not found
     */
    public void getById(String id, BaseCallback<T> callback) {
        T tRecord = null;
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            // Matches on the field literally named "Id". findFirst returns null when nothing
            // matches, which leaves tRecord null.
            T realmRecord = realm.where(getClazz())
                    .equalTo("Id", id)
                    .findFirst();

            if (realmRecord != null) {
                tRecord = realm.copyFromRealm(realmRecord);
            }
        } catch (Exception exception) {
            // After onError, onResult is still called below with null, the same value a miss
            // produces, so callers must check onError to tell the two apart.
            if (callback != null) {
                callback.onError(exception);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {

                realm.close();
            }
        }

        if (callback != null) {
            callback.onResult(tRecord);
        }
    }

    //INSERTS
    /**
     *  Inserts the record (an existing record with the same key is overwritten) and sets the registering user.
     *
     * @param tRecord      Record to insert
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     */
    public void add(final T tRecord, final boolean hasSyncTable){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            // The write runs asynchronously, so add returns before the record is stored. The
            // success and error listeners fire later, and only the success path queues a sync
            // entry.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Stamps the registering user on the passed record inside the transaction,
                    // just before it is written; the register date and the update fields are left
                    // as the caller set them.
                    tRecord.setRegisterBy(PreferenceHelper.getInstance().getUserCode());
                    // insertOrUpdate overwrites any stored record with the same primary key
                    // instead of failing on a duplicate.
                    realm.insertOrUpdate(tRecord);

                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "addOrEdit > onSuccess");

                    // Queued only after the write commits, tagged INSERT with the class's simple
                    // name and the record id, so a failed write leaves nothing queued.
                    if (hasSyncTable) {
                        SynchronizationRepository.getInstance().addOrEdit(
                                "PUSH",
                                "INSERT",
                                getClazz().getSimpleName(),
                                tRecord.getId(),
                                false,
                                "",
                                ""
                        );
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "addOrEdit > onError: " + error.getMessage());
                }
            });
        } catch (Exception ex) {
            // Catches failures while opening the Realm or scheduling the transaction; failures
            // inside the transaction arrive through the OnError listener instead.
            Log.e(TAG, "addOrEdit > onError: " + ex.getMessage());
        } finally {
            // This thread's instance is closed right after scheduling, while the asynchronous
            // transaction works on the Realm handed to execute.
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     *  Inserts the record (an existing record with the same key is overwritten) and sets the registering user.
     *
     * @param tRecord      Record to insert
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     * @param baseCallback BaseCallback for each state: onSuccess, onError
     */
    public void add(final T tRecord, final boolean hasSyncTable, final BaseCallback<T> baseCallback){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Same stamping and overwrite behaviour as the two-argument add.
                    tRecord.setRegisterBy(PreferenceHelper.getInstance().getUserCode());
                    realm.insertOrUpdate(tRecord);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (hasSyncTable) {
                        SynchronizationRepository.getInstance().addOrEdit(
                                "PUSH",
                                "INSERT",
                                getClazz().getSimpleName(),
                                tRecord.getId(),
                                false,
                                "",
                                ""
                        );
                    }

                    if (baseCallback != null) {
                        // Success reports the record id, so the caller learns which key was
                        // written.
                        baseCallback.onSuccess(tRecord.getId());
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // Transaction failures are passed on only to the callback and are not logged
                    // here.
                    if (baseCallback != null) {
                        baseCallback.onError(error);
                    }
                }
            });
        } catch (final Exception exception) {
            // Failures while opening the Realm or scheduling reach the same onError as failures
            // inside the transaction.
            if (baseCallback != null) {
                baseCallback.onError(exception);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {

                realm.close();
            }
        }
    }

    /**
     *  Updates the record (inserted if it does not exist) and sets the update date and user.
     *
     * @param tRecord      Record to update
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     */
    public void edit(final T tRecord, final boolean hasSyncTable){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Edit stamps the update date and user but, unlike add, leaves the register
                    // fields untouched.
                    tRecord.setUpdatedDate(new Date());
                    tRecord.setUpdatedBy(PreferenceHelper.getInstance().getUserCode());

                    // Because insertOrUpdate is used, editing an id that is not stored inserts it
                    // as a new record.
                    realm.insertOrUpdate(tRecord);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "edit > onSuccess");

                    // Queues an UPDATE entry for this class and id, and only after the commit
                    // succeeds.
                    if (hasSyncTable) {
                        SynchronizationRepository.getInstance().addOrEdit(
                                "PUSH",
                                "UPDATE",
                                getClazz().getSimpleName(),
                                tRecord.getId(),
                                false,
                                "",
                                ""
                        );
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "addOrEdit > onError: " + error.getMessage());
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "addOrEdit > onError: " + ex.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Updates the record (inserted if it does not exist) and sets the update date and user.
     *
     * @param tRecord      Record to update
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     * @param baseCallback BaseCallback for each state: onSuccess, onError
     */
    public void edit(final T tRecord, final boolean hasSyncTable, final BaseCallback<T> baseCallback){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Same date and user stamping as the two-argument edit, done inside the
                    // transaction.
                    tRecord.setUpdatedDate(new Date());
                    tRecord.setUpdatedBy(PreferenceHelper.getInstance().getUserCode());

                    realm.insertOrUpdate(tRecord);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {

                    if (hasSyncTable) {
                        SynchronizationRepository.getInstance().addOrEdit(
                                "PUSH",
                                "UPDATE",
                                getClazz().getSimpleName(),
                                tRecord.getId(),
                                false,
                                "",
                                ""
                        );
                    }
                    if (baseCallback != null) {
                        // Reports the edited record's id on success, after any sync entry has been
                        // queued.
                        baseCallback.onSuccess(tRecord.getId());
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (baseCallback != null) {
                        baseCallback.onError(error);
                    }
                }
            });
        } catch (Exception ex) {
            if (baseCallback != null) {
                baseCallback.onError(ex);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Insert or edit. If it does not exists, inserts, otherwise it updates.
     *
     * @param tRecord      Record to insert
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     */
    public void addOrEdit(final T tRecord, final boolean hasSyncTable){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Both the register and the update user are set to the current user code on
                    // every call, so re-saving an existing record replaces its registering user;
                    // no dates are set here.
                    tRecord.setRegisterBy(PreferenceHelper.getInstance().getUserCode());
                    tRecord.setUpdatedBy(PreferenceHelper.getInstance().getUserCode());

                    realm.insertOrUpdate(tRecord);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "addOrEdit > onSuccess");

                    if (hasSyncTable) {
                        // Tagged INSERT_OR_UPDATE, since this path does not check whether the
                        // record already existed.
                        SynchronizationRepository.getInstance().addOrEdit(
                                "PUSH",
                                "INSERT_OR_UPDATE",
                                getClazz().getSimpleName(),
                                tRecord.getId(),
                                false,
                                "",
                                ""
                        );
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "addOrEdit > onError: " + error.getMessage());
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "addOrEdit > onError: " + ex.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Insert or edit. If it does not exists, inserts, otherwise it updates.
     *
     * @param tRecord      Record to insert
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     * @param baseCallback BaseCallback for each state: onSuccess, onError
     */
    public void addOrEdit(final T tRecord, final boolean hasSyncTable, final BaseCallback<T> baseCallback){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Same stamping as the two-argument addOrEdit: both user fields are set, and
                    // dates are left alone.
                    tRecord.setRegisterBy(PreferenceHelper.getInstance().getUserCode());
                    tRecord.setUpdatedBy(PreferenceHelper.getInstance().getUserCode());

                    realm.insertOrUpdate(tRecord);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (hasSyncTable) {
                        SynchronizationRepository.getInstance().addOrEdit(
                                "PUSH",
                                "INSERT_OR_UPDATE",
                                getClazz().getSimpleName(),
                                tRecord.getId(),
                                false,
                                "",
                                ""
                        );
                    }
                    if (baseCallback != null) {
                        // Success reports the record id, after the sync entry (if any) has been
                        // queued.
                        baseCallback.onSuccess(tRecord.getId());
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (baseCallback != null) {
                        baseCallback.onError(error);
                    }
                }
            });
        } catch (Exception ex) {
            if (baseCallback != null) {
                baseCallback.onError(ex);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Insert or edit. If it does not exists, inserts, otherwise it updates.
     * Works with array of records
     *
     * @param tRecordArray Array of records
     * @param baseCallback BaseCallback for each state: onSuccess, onError
     */
    public void addOrEditSeveral(final List<T> tRecordArray, final BaseCallback<T> baseCallback){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Writes the whole list in one transaction, so either all records are stored
                    // or none. No user fields are stamped and no sync entries are queued for these
                    // records.
                    realm.insertOrUpdate(tRecordArray);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {

                    if (baseCallback != null) {
                        // Success passes an empty string rather than an id.
                        baseCallback.onSuccess("");
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (baseCallback != null) {
                        baseCallback.onError(error);
                    }
                }
            });
        } catch (Exception ex) {

            if (baseCallback != null) {
                baseCallback.onError(ex);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     *
     * Insert or edit. If it does not exists, inserts, otherwise it updates.
     * Works with array of records
     *
     * @param tRecordArray Array of records
     */
    public void addOrEditSeveral(final List<T> tRecordArray){
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Same single-transaction batch write as the callback overload, but outcomes
                    // are only logged.
                    realm.insertOrUpdate(tRecordArray);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "addOrEditSeveral > onSuccess");
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "addOrEditSeveral > onError: " + error.getMessage());
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "addOrEditSeveral > onError: " + ex.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }


    //DELETES
    /**
     * Delete a record by id
     *
     * @param id           Id for filter record
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     */
    public void delete(String id, boolean hasSyncTable) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();
            // Unlike the writes above, deletes run a synchronous transaction, so the records are
            // gone by the time the method returns.
            realm.beginTransaction();
            // Deletes every record whose Id equals id. Zero matches is not an error, and the sync
            // entry below is still queued in that case.
            realm.where(getClazz()).equalTo("Id", id).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            // Reached only after commitTransaction returns, so a delete that throws queues no
            // DELETE_BY_ID entry.
            if (hasSyncTable) {
                SynchronizationRepository.getInstance().addOrEdit(
                        "PUSH",
                        "DELETE_BY_ID",
                        getClazz().getSimpleName(),
                        id,
                        false,
                        "",
                        ""
                );
            }

            Log.d(TAG, "delete > Success");
        } catch (Exception e) {
            // Errors are only logged; the caller gets no signal.
            Log.e(TAG, "delete > Error: " + e.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Delete a record by id
     *
     * @param id           Id for filter record
     * @param hasSyncTable True: Registered in the table of pending sync. False otherwise
     * @param baseCallback BaseCallback for each state: onSuccess, onError
     */
    public void delete(String id, boolean hasSyncTable, BaseCallback<T> baseCallback) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();
            realm.beginTransaction();
            // Same match-all-by-Id delete as the two-argument overload.
            realm.where(getClazz()).equalTo("Id", id).findAll().deleteAllFromRealm();
            realm.commitTransaction();

            if (hasSyncTable) {
                SynchronizationRepository.getInstance().addOrEdit(
                        "PUSH",
                        "DELETE_BY_ID",
                        getClazz().getSimpleName(),
                        id,
                        false,
                        "",
                        ""
                );
            }

            if (baseCallback != null) {
                // Success passes an empty string; the deleted id is the caller's own argument.
                baseCallback.onSuccess("");
            }
        } catch (Exception exception) {
            // Both query and commit failures land here, and no sync entry is queued after one.
            if (baseCallback != null) {
                baseCallback.onError(exception);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     *  Delete all records
     *
     * @param baseCallback BaseCallback for each state: onSuccess, onError
     */
    public void delete(BaseCallback<T> baseCallback) {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();
            realm.beginTransaction();
            // Removes every stored object of this class in one transaction; this method queues no
            // sync entry.
            realm.delete(getClazz());
            realm.commitTransaction();

            if (baseCallback != null) {
                // Success passes an empty string, since no single record is involved.
                baseCallback.onSuccess("");
            }
        } catch (Exception exception) {
            if (baseCallback != null) {
                baseCallback.onError(exception);
            }
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * Opens and commits an empty transaction on the default Realm
     *
     */
    public static void cleanDb() {
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.refresh();
            // Begins and commits with nothing between them, so no stored data changes; errors are
            // only logged.
            realm.beginTransaction();
            realm.commitTransaction();
        } catch (Exception exception) {
            Log.e(TAG, "cleanDb > error: " + exception.getMessage());
        } finally {
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
}
