/*
 * Four strings, all empty by default, held by RequestGeneral in its Referencia field.
 */
package com.example.issemym.models.requests;

public class PersonalReference {

    public String nombre = "";
    public String domicilio = "";
    public String TelOficina = "";
    public String Parentesco = "";


    public PersonalReference() {  }
}
