/*
 * Holds a list of RequestAmortizeTable entries and a Response, both created at construction so
 * neither starts null.
 */
package com.example.issemym.models.requests;

import java.util.ArrayList;
import java.util.List;

public class Quote {

    public List<RequestAmortizeTable> TablasAmortiza = new ArrayList<>();
    public Response response = new Response();

    public Quote() {

    }
}
