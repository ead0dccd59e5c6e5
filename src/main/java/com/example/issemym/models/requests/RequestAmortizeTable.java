/*
 * Describes one table option: flags Seleccionar and Recotizar, payment count, periodicity, amounts
 * and the calculation factors, with its rows in Detalles.
 */
package com.example.issemym.models.requests;

import java.util.ArrayList;
import java.util.List;

public class RequestAmortizeTable {

    public boolean Seleccionar = false;
    public boolean Recotizar = false;
    public int Id = 0;

    public int NoPagos = 0;
    public int  IdPeriocidad = 0;
    public String PeriodicidadPago = "";
    public double FondoGarantia = 0;
    public double MontoPrestamo = 0;
    public double FondoPrestamo = 0;
    public double Subtotal = 0;
    public double Descuento = 0;

    public double FactorSeguro = 0;
    public double FactorA = 0;
    public double FactorB = 0;
    public double FactorC = 0;
    public double ValorRef = 0;
    public double FactorCalculo = 0;

    /**
     * Detalles starts as an empty list, and each RequestAmortizeTableDetail added is one row;
     * nothing here ties the list size to NoPagos.
     */
    public List<RequestAmortizeTableDetail> Detalles =  new ArrayList<>();

    public RequestAmortizeTable() {

    }
}
