/*
 * Collects account, bank and paying-unit fields with five Catalogue lists, each created empty so
 * callers can add to them without a null check. Transferencia and Cheque are independent booleans,
 * and nothing here keeps them exclusive.
 */
package com.example.issemym.models.requests;

import java.util.ArrayList;
import java.util.List;

public class Loan {

    public String NoCuenta = "";
    public String Clabe = "";
    public int IdBanco = 0;
    public String Banco = "";
    /**
     * IdUnidadConcentradora is a boxed Integer that starts null, so unlike the int ids it can mean
     * unset; unboxing it while null throws NullPointerException.
     */
    public Integer IdUnidadConcentradora = null;
    public String  UnidadConcentradora = "";
    public int IdUnidadPagadora = 0;
    public String UnidadPagadora = "";
    public String UnidadPagadoraCode = "";
    public String NoCheque = "";
    public int IdChequeEstatus = 0;
    public String Observacion = "";
    public int IdSolicitudBanco = 0;

    public List<Catalogue> Bancos = new ArrayList<>();
    public List<Catalogue> GruposInmobiliarios = new ArrayList<>();
    public List<Catalogue> UnidadesPagadoras =  new ArrayList<>();
    public List<Catalogue> UnidadesConcentradoras = new ArrayList<>();
    public List<Catalogue> CentrosVacacionales = new ArrayList<>();

    public boolean Transferencia = false;
    public boolean Cheque = false;

}
