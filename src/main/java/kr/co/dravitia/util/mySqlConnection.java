/*
 * Posts a URL-encoded form to a server endpoint on a background thread and returns the UTF-8
 * response body, or the empty string when anything fails. params[1] picks the form: payload_save
 * sends four fields and any other code sends three. params from index 1 onward fill those fields
 * in order.
 */
package kr.co.dravitia.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** 서버 JSP에 form 값을 POST하고 응답 본문을 돌려줌.<br>
 *  params : {url, "payload_save", account, payload, bookName} 또는 {url, "verify", account, bookName} */
public class mySqlConnection extends AsyncTask<String, Void, String> {
	Context mContext;

	public mySqlConnection(Context c) {
		mContext = c;
	}

	@Override
	protected String doInBackground(String... params) {
		String[] names = "payload_save".equals(params[1])
				? new String[] {"execute_code", "account", "payload", "bookName"}
				: new String[] {"execute_code", "account", "bookName"};
		try {
			StringBuilder form = new StringBuilder();
			for(int i = 0; i < names.length; i++) {
				if(i > 0) form.append('&');
				// Every params[i + 1] must be non-null. Encoding a null throws, and the request
				// then falls through to the empty result.
				form.append(names[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection)new URL(params[0]).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ZipUtils.copy(is, body);
			is.close();
			// The whole body is buffered before decoding, so multi-byte characters split across
			// reads still decode correctly.
			return body.toString("UTF-8");
		} catch(Exception e) {
			Log.e("<mySqlConnection>", "connection failed : " + e);
			return "";
		}
	}
}
