/*
 * Turns a JSON error string into an ErrorBean, reading code and msg from error_response.
 */
package com.norravia.framework;

import com.norravia.bean.ErrorBean;

import org.json.JSONObject;

public class FailHandler {
	public Object parseJSON(String jo) {

		ErrorBean bh;
		try {
			JSONObject j = new JSONObject(jo);
			bh = new ErrorBean();
			if (!j.isNull("error_response")) {
				JSONObject jo2 = j.getJSONObject("error_response");
				bh.error_code = Integer.parseInt(jo2.getString("code"));

				bh.error_message = jo2.getString("msg");

			}
		} catch (Exception e) {
			// Any parse failure discards partly filled fields and returns a fresh ErrorBean, never
			// null.
			bh = new ErrorBean();
		}
		return bh;
	}
}
