/*
 * Wraps a single Emision string, empty by default; Request holds one in its field of the same
 * name.
 */
package com.example.issemym.models.requests;

public class Issue {

    public String Emision = "";

    public Issue() {  }
}
