/*
 * Contract for every model BaseRepository handles: a string id for lookups and sync entries, plus
 * register and update dates and user codes.
 */
package com.example.issemym.models;

import java.util.Date;

/**
 * Interface for Realm Model
 *
 */
public interface IBaseModel {
    String getId();
    void setId(String id);

    Date getRegisterDate();
    void setRegisterDate(Date registerDate);

    Date getUpdatedDate();
    void setUpdatedDate(Date updatedDate);

    void setRegisterBy(String userCode);
    String getRegisterBy();

    void setUpdatedBy(String userCode);
    String getUpdatedBy();
}
