/*
 * Three strings, Title, Message and Url, all empty by default.
 */
package com.example.issemym.models.responde_messages;

public class ResponseMessage {

    public String Title = "";
    public String Message = "";
    public String Url = "";

    public ResponseMessage() {

    }
}
