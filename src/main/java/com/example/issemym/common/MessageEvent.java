/*
 * Plain holder with public fields describing an event about one model. The Extra map is stored as
 * the same reference that was passed in.
 */
package com.example.issemym.common;

import java.util.HashMap;

public class MessageEvent {
    public String Reference;
    public String ModelName;
    public String ModelId;
    public HashMap<String,Object> Extra;
    public MessageEvent(String reference, String modelName, String modelId, HashMap<String, Object> extra){
        Reference = reference;
        ModelName = modelName;
        ModelId = modelId;
        Extra = extra;
    }
}
