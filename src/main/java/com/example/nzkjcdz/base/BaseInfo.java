/*
 * Lets any subclass serialize its own field values to a JSON string through a fresh Gson instance.
 */
package com.example.nzkjcdz.base;

import com.google.gson.Gson;

public abstract class BaseInfo {
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
