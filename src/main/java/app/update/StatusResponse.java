/*
 * Wraps a JSON reply, passing it to BaseResponse and reducing its status fields to a two-value
 * result code.
 */
package app.update;

import com.zenrivo.imark.BaseResponse;

import org.json.JSONObject;

public class StatusResponse extends BaseResponse {

    /**
     * Set once by the constructor and never left null.
     */
    public ResultCode result;

    public StatusResponse(JSONObject json){
        super(json);
        // Either "status" or "success" set to "ok" counts as success
        String status = json.optString("status");
        String success = json.optString("success");
        if("ok".equalsIgnoreCase(status)||"ok".equalsIgnoreCase(success)) {
            result = ResultCode.SUCCESS;
        }else{
            // Any other value, or neither key present, gives FAIL.
            result = ResultCode.FAIL;
        }
    }

    public enum ResultCode {
        SUCCESS,
        FAIL
    }
}
