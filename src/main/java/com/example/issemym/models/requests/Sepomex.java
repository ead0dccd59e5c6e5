/*
 * Wraps a single CP string that is set only through the one-argument constructor; there is no
 * no-argument constructor.
 */
package com.example.issemym.models.requests;

public class Sepomex {

    public String CP = "";

    public Sepomex(String cp) {
        CP = cp;
    }
}
