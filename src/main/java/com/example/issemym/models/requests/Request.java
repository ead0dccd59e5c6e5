/*
 * Aggregates one request into a single object: a RequestGeneral, a list of RequestFinanciere, a
 * Quote, a Loan and an Issue, all created eagerly, plus scalar fields defaulting to zero, empty or
 * false. Because the nested objects exist from construction, callers can write through chains such
 * as Generales.Direccion.CP without null checks. Some values also exist in nested objects, such as
 * Cheque, Transferencia and UnidadPagadora in Loan and MontoPrestamo in each amortization table,
 * and nothing here keeps those copies in step.
 */
package com.example.issemym.models.requests;

import com.example.issemym.models.IBaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Request implements IBaseModel {

    public String Message = "";
    public int StatusCode = 0;
    public int IdProducto = 0;
    public int IdInstitucion = 0;
    /**
     * IdUnidadReceptora is a boxed Integer that starts null, so it can mean unset; unboxing it
     * while null throws NullPointerException.
     */
    public Integer IdUnidadReceptora = null;

    // Datos Generales del solicitante
    public RequestGeneral Generales = new RequestGeneral();
    // Datos de Finanzas
    public int Anios = 0;
    public int Meses = 0;
    public List<RequestFinanciere> Finanzas = new ArrayList<>();

    // Cotizacion del Prestamo o solicitud
    public Quote Cotizacion = new Quote();
    // Datos del Prestamo de la solicitud
    public Loan Prestamo = new Loan();
    // Emision del prestamo solicitud
    public Issue Emision = new Issue();

    public String Identificador = "";
    public String Producto = "";
    public String Fase = "";
    public double MontoPrestamo = 0;
    public int NoPagos = 0;
    public String Estatus = "";
    public String Nota = "";
    public double PagoQuincenal = 0;
    /**
     * The dates are kept as plain strings, so no format is checked here.
     */
    public String  FechaPrimerDescuento = "";
    public String FechaUltimorDescuento = "";
    public String UnidadPagadora = "";
    public String FechaAltaS = "";
    public boolean Cheque = false;
    public boolean Transferencia = false;
    public String Institucion = "";
    public String NoSolicitud = "";

    public Request() {  }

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
