/*
 * Turns a JSON string into a MyJsonResult with a single Gson instance that is reused for every
 * call.
 */
package com.bradelor.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonParser {

	private Gson gson;

	public JsonParser(){
		gson = new Gson();
	}

	public MyJsonResult fromJson(String jsonStr){
		Type listType = new TypeToken<MyJsonResult>(){}.getType();  
		return gson.fromJson(jsonStr, listType);
	}
}
