package com.zenrivo.imark;

import org.json.JSONObject;

/**
 * Base of the server's answers, each read from its JSON object.
 */
public class BaseResponse {

	public BaseResponse(JSONObject json) {
	}
}
