/*
 * A value and label string pair, both empty by default, used as the element type of the lists in
 * Loan, RequestDirection and RequestGeneral.
 */
package com.example.issemym.models.requests;

public class Catalogue {

    public String value = "";
    public String label = "";

    public Catalogue() { }
}
