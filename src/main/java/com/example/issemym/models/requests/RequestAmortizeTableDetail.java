/*
 * One row of a RequestAmortizeTable: NoPago, a FechaTD string and six double amounts, all zero by
 * default; nothing here checks that the amounts add up.
 */
package com.example.issemym.models.requests;

public class RequestAmortizeTableDetail {

    public int NoPago = 0;
    public String FechaTD = "";
    public double SaldoInicial = 0;
    public double SaldoFinal = 0;
    public double MontoPago = 0;
    public double Interes = 0;
    public double IvaInteres = 0;
    public double Capital = 0;

    public RequestAmortizeTableDetail() {

    }
}
