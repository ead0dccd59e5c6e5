/*
 * Carries ids, display strings and a validity flag together with a list of MobileDocumentModel
 * entries.
 */
package com.example.issemym.models.requests;

import java.util.List;

public class MobileModel {

    public int IdSolicitud = 0;
    public int IdProducto = 0;
    public String NombreCompleto = "";
    public boolean isVallid = false;
    public String Message = "";
    public String  FechaSolicitud = "";
    public String LugarCaptura ="";
    public String Plazo = "";
    public String MontoCredito = "";
    /**
     * Documentos starts as null, unlike the lists built eagerly elsewhere, so callers must check
     * it before iterating.
     */
    public List<MobileDocumentModel> Documentos = null;


    public MobileModel() {

    }
}
