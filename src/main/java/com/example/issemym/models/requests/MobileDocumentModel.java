/*
 * Pairs two integer ids, IdDocumento and IdCotejo, both zero by default; MobileModel keeps a list
 * of these.
 */
package com.example.issemym.models.requests;

public class MobileDocumentModel {

    public int IdDocumento = 0;
    public int IdCotejo = 0;

    public MobileDocumentModel() {

    }
}
