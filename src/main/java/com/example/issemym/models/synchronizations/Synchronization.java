/*
 * Each object stores the operation's Type and Action, the ModelName and ModelId it concerns, a
 * notification flag with title and message, and the IBaseModel audit fields. The constructor fills
 * every field, so a new object can be written at once. SynchronizationRepository reads and writes
 * these objects through Realm queries that name the fields as strings.
 */
package com.example.issemym.models.synchronizations;

import com.example.issemym.models.IBaseModel;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

/**
 * A Realm-persisted record of one sync operation on a model instance, keyed by Id.
 */
public class Synchronization extends RealmObject implements IBaseModel {

    @Ignore
    private static final String TAG = Synchronization.class.getSimpleName();
    @Ignore
    public static final String ACTION_GET_ALL = "GET_ALL";
    @Ignore
    public static final String ACTION_GET_BY_ID = "GET_BY_ID";
    @Ignore
    public static final String ACTION_INSERT = "INSERT";
    @Ignore
    public static final String ACTION_UPDATE = "UPDATE";
    @Ignore
    public static final String ACTION_DELETE_BY_ID = "DELETE_BY_ID";
    @Ignore
    public static final String ACTION_DELETE_ALL = "DELETE_ALL";
    @Ignore
    public static final String ACTION_INSERT_OR_UPDATE = "INSERT_OR_UPDATE";
    @Ignore
    public static final String ACTION_UPLOAD_FILE = "UPLOAD_FILE";
    @Ignore
    public static final String PUSH = "PUSH";
    @Ignore
    public static final String PULL = "PULL";

    /**
     * The field names appear literally in Realm queries ("ModelName", "ModelId", "UpdatedDate",
     * "Id"), so renaming a field breaks those queries without a compile error.
     */
    private String Type;
    private String Action;
    private String ModelName;
    private String ModelId;
    private boolean ShowNotification;
    private String Title;
    private String Message;
    /**
     * Id is the primary key, so insertOrUpdate replaces the stored row with the same Id instead of
     * adding a second one.
     */
    @PrimaryKey
    private String Id;
    private Date RegisterDate;
    private String RegisterBy;
    private Date UpdatedDate;
    private String UpdatedBy;

    /**
     * Realm needs a public no-argument constructor. This one gives every string a non-null value,
     * sets both RegisterDate and UpdatedDate to the current time, and records "Anonymous" as the
     * author.
     */
    public Synchronization() {
        this.setType("");
        this.setAction("");
        this.setModelName("");
        this.setModelId("");
        this.setShowNotification(false);
        this.setTitle("");
        this.setMessage("");

        // A random UUID makes each new instance a new row. To update an existing row the caller
        // must keep its stored Id, as the seven-argument addOrEdit does by reusing the object
        // returned by getLast.
        this.setId(UUID.randomUUID().toString());
        this.setRegisterDate(new Date());
        this.setRegisterBy("Anonymous");
        this.setUpdatedDate(new Date());
        this.setUpdatedBy("Anonymous");

    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getModelId() {
        return ModelId;
    }

    public void setModelId(String modelId) {
        ModelId = modelId;
    }

    public boolean isShowNotification() {
        return ShowNotification;
    }

    public void setShowNotification(boolean showNotification) {
        ShowNotification = showNotification;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    @Override
    public String getId() {
        return Id;
    }

    @Override
    public void setId(String id) {
        Id = id;
    }

    @Override
    public Date getRegisterDate() {
        return RegisterDate;
    }

    @Override
    public void setRegisterDate(Date registerDate) {
        RegisterDate = registerDate;
    }

    @Override
    public String getRegisterBy() {
        return RegisterBy;
    }

    @Override
    public void setRegisterBy(String registerBy) {
        RegisterBy = registerBy;
    }

    @Override
    public Date getUpdatedDate() {
        return UpdatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        UpdatedDate = updatedDate;
    }

    @Override
    public String getUpdatedBy() {
        return UpdatedBy;
    }

    @Override
    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }
}
