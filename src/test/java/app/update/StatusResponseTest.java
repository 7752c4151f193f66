/*
 * Checks how StatusResponse turns a JSON reply into its result code: "ok" under status or "OK"
 * under success gives SUCCESS, while other values or no keys give FAIL.
 */
package app.update;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StatusResponseTest {

    /**
     * Parses the text and reads the result field, so each case fits in one assertion.
     */
    private static StatusResponse.ResultCode resultOf(String json) throws Exception {
        return new StatusResponse(new JSONObject(json)).result;
    }

    @Test
    public void okInStatusOrSuccessInAnyCaseSucceeds() throws Exception {
        assertEquals(StatusResponse.ResultCode.SUCCESS, resultOf("{\"status\":\"ok\"}"));
        assertEquals(StatusResponse.ResultCode.SUCCESS, resultOf("{\"success\":\"OK\"}"));
    }

    @Test
    public void anythingElseFails() throws Exception {
        assertEquals(StatusResponse.ResultCode.FAIL, resultOf("{\"status\":\"error\",\"success\":\"no\"}"));
        // An empty object has neither key, and that also counts as FAIL.
        assertEquals(StatusResponse.ResultCode.FAIL, resultOf("{}"));
    }
}
