/*
 * Groups a status code, a nested Response created at construction, and request identifiers.
 * IdProducto starts at 1 rather than 0, unlike the same field in SimulateQuote and Request.
 */
package com.example.issemym.models.requests;

public class Finish {

    public int StatusCode = 0;
    public Response response = new Response();

    public int IdSolicitud = 0;
    public String NoSolicitud = "";
    public String CveIssemym = "";
    public String MetodoPAgo = "";
    public int IdProducto = 1;
    public String Producto = "";
    public boolean TipoPago = false;

}
