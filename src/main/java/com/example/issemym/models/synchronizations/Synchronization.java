package com.example.issemym.models.synchronizations;

import com.example.issemym.models.IBaseModel;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_example_issemym_models_synchronizations_SynchronizationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.UUID;

/**
 * A Realm-persisted record of one sync operation on a model instance, keyed by Id. All field
 * access goes through the realmGet$ and realmSet$ accessors. A managed proxy overrides those
 * accessors so that reads and writes reach the database instead of these plain fields.
 */
public class Synchronization extends RealmObject implements IBaseModel,
        com_example_issemym_models_synchronizations_SynchronizationRealmProxyInterface {

    @Ignore
    private static final String TAG = Synchronization.class.getSimpleName();
    /**
     * These are values intended for Action. Nothing in this class checks them, so Action can hold
     * any string.
     */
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
    /**
     * PUSH and PULL are a separate set of values from the ACTION_ constants.
     */
    @Ignore
    public static final String PUSH = "PUSH";
    @Ignore
    public static final String PULL = "PULL";

    /**
     * The repository queries these fields by name, using "ModelName", "ModelId", "UpdatedDate" and
     * "Id". Renaming any of these fields breaks those string-based queries without a compile
     * error.
     */
    private String Type;
    private String Action;
    private String ModelName;
    private String ModelId;
    private boolean ShowNotification;
    private String Title;
    private String Message;
    /**
     * Id is the primary key. insertOrUpdate replaces the stored row that has the same Id.
     */
    @PrimaryKey
    private String Id;
    private Date RegisterDate;
    private String RegisterBy;
    private Date UpdatedDate;
    private String UpdatedBy;

    public Synchronization() {
        // Managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Every string starts empty, so a new record has no null text fields until a caller sets
        // one.
        this.setType("");
        this.setAction("");
        this.setModelName("");
        this.setModelId("");
        this.setShowNotification(false);
        this.setTitle("");
        this.setMessage("");

        // Each new instance gets a random UUID. A record loaded and saved again keeps its Id, so
        // the save updates the existing row instead of adding a new one.
        this.setId(UUID.randomUUID().toString());
        // Both dates get the creation time. The repository treats the record with the oldest
        // UpdatedDate as the next pending sync.
        this.setRegisterDate(new Date());
        this.setRegisterBy("Anonymous");
        this.setUpdatedDate(new Date());
        this.setUpdatedBy("Anonymous");

    }

    /**
     * The public accessors call the realm accessors and never touch the fields directly. This is
     * what lets a managed instance read and write live database values.
     */
    public String getType() {
        return realmGet$Type();
    }

    public void setType(String type) {
        realmSet$Type(type);
    }

    public String getAction() {
        return realmGet$Action();
    }

    public void setAction(String action) {
        realmSet$Action(action);
    }

    public String getModelName() {
        return realmGet$ModelName();
    }

    public void setModelName(String modelName) {
        realmSet$ModelName(modelName);
    }

    public String getModelId() {
        return realmGet$ModelId();
    }

    public void setModelId(String modelId) {
        realmSet$ModelId(modelId);
    }

    public boolean isShowNotification() {
        return realmGet$ShowNotification();
    }

    public void setShowNotification(boolean showNotification) {
        realmSet$ShowNotification(showNotification);
    }

    public String getTitle() {
        return realmGet$Title();
    }

    public void setTitle(String title) {
        realmSet$Title(title);
    }

    public String getMessage() {
        return realmGet$Message();
    }

    public void setMessage(String message) {
        realmSet$Message(message);
    }

    @Override
    public String getId() {
        return realmGet$Id();
    }

    @Override
    public void setId(String id) {
        realmSet$Id(id);
    }

    @Override
    public Date getRegisterDate() {
        return realmGet$RegisterDate();
    }

    @Override
    public void setRegisterDate(Date registerDate) {
        realmSet$RegisterDate(registerDate);
    }

    @Override
    public String getRegisterBy() {
        return realmGet$RegisterBy();
    }

    @Override
    public void setRegisterBy(String registerBy) {
        realmSet$RegisterBy(registerBy);
    }

    @Override
    public Date getUpdatedDate() {
        return realmGet$UpdatedDate();
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        realmSet$UpdatedDate(updatedDate);
    }

    @Override
    public String getUpdatedBy() {
        return realmGet$UpdatedBy();
    }

    @Override
    public void setUpdatedBy(String updatedBy) {
        realmSet$UpdatedBy(updatedBy);
    }

    /**
     * These accessors work on the plain fields, which covers unmanaged objects. A managed proxy
     * overrides them.
     */
    @Override
    public String realmGet$Action() {
        return Action;
    }

    @Override
    public String realmGet$Id() {
        return Id;
    }

    @Override
    public String realmGet$Message() {
        return Message;
    }

    @Override
    public String realmGet$ModelId() {
        return ModelId;
    }

    @Override
    public String realmGet$ModelName() {
        return ModelName;
    }

    @Override
    public String realmGet$RegisterBy() {
        return RegisterBy;
    }

    @Override
    public Date realmGet$RegisterDate() {
        return RegisterDate;
    }

    @Override
    public boolean realmGet$ShowNotification() {
        return ShowNotification;
    }

    @Override
    public String realmGet$Title() {
        return Title;
    }

    @Override
    public String realmGet$Type() {
        return Type;
    }

    @Override
    public String realmGet$UpdatedBy() {
        return UpdatedBy;
    }

    @Override
    public Date realmGet$UpdatedDate() {
        return UpdatedDate;
    }

    @Override
    public void realmSet$Action(String action) {
        Action = action;
    }

    @Override
    public void realmSet$Id(String id) {
        Id = id;
    }

    @Override
    public void realmSet$Message(String message) {
        Message = message;
    }

    @Override
    public void realmSet$ModelId(String modelId) {
        ModelId = modelId;
    }

    @Override
    public void realmSet$ModelName(String modelName) {
        ModelName = modelName;
    }

    @Override
    public void realmSet$RegisterBy(String registerBy) {
        RegisterBy = registerBy;
    }

    @Override
    public void realmSet$RegisterDate(Date registerDate) {
        RegisterDate = registerDate;
    }

    @Override
    public void realmSet$ShowNotification(boolean showNotification) {
        ShowNotification = showNotification;
    }

    @Override
    public void realmSet$Title(String title) {
        Title = title;
    }

    @Override
    public void realmSet$Type(String type) {
        Type = type;
    }

    @Override
    public void realmSet$UpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    @Override
    public void realmSet$UpdatedDate(Date updatedDate) {
        UpdatedDate = updatedDate;
    }
}
