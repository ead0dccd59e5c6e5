/*
 * A mutable data holder whose six public fields start at zero or an empty string, so a fresh
 * instance never has null in them; it implements IBaseModel so it can be passed wherever that
 * interface is accepted.
 */
package com.example.issemym.models.quote;

import com.example.issemym.models.IBaseModel;

import java.util.Date;

public class SimulateQuote implements IBaseModel {

    public int IdProducto = 0;
    public String ClvIssemym = "";
    public double IngresoNeto = 0;
    public int Anios = 0;
    public int Meses = 0;
    /**
     * MontoPrestamo and IngresoNeto are doubles, so they keep fractions, while Anios and Meses are
     * ints and hold only whole numbers.
     */
    public double MontoPrestamo = 0;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public Date getRegisterDate() {
        return null;
    }

    @Override
    public void setRegisterDate(Date registerDate) {

    }

    @Override
    public String getRegisterBy() {
        return null;
    }

    @Override
    public void setRegisterBy(String registerBy) {

    }

    @Override
    public Date getUpdatedDate() {
        return null;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {

    }

    @Override
    public String getUpdatedBy() {
        return null;
    }

    @Override
    public void setUpdatedBy(String updatedBy) {

    }
}
