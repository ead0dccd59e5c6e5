/*
 * FechaM has no initializer and so starts null, while Monto starts at zero; Request keeps a list
 * of these in Finanzas.
 */
package com.example.issemym.models.requests;

public class RequestFinanciere {

    public String FechaM;
    public double Monto = 0;


    public RequestFinanciere() { }
}
