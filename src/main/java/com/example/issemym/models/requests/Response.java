/*
 * A result envelope: a validity flag starting false, a message, and an untyped Objeto that starts
 * null and needs a cast.
 */
package com.example.issemym.models.requests;

public class Response {

    public boolean isVallid = false;
    public String Message = "";
    public Object Objeto = null;

    public Response() {

    }
}
