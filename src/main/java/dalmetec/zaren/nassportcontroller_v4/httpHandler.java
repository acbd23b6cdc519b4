/*
 * Sends blocking form-encoded POST requests with the Apache HTTP client and returns the response
 * body as text. Each method first sets a permit-all thread policy so the request may run on the
 * calling thread, then builds a fresh client and form, executes it and reads the whole entity.
 * Usernames and passwords are encrypted with MCrypt and hex-encoded before sending; other fields
 * go as given. Any exception while building or sending turns into a returned string starting with
 * "Error Conexion ", so callers must check the text rather than catch.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.os.StrictMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The class holds no state, so one instance can be shared across calls.
 */
public class httpHandler {

	public String post(String posturl, String username, String password)
	{
		// The policy stays on the calling thread after return and replaces the detect-network
		// policy the activities install.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String responsetext;
		try
		{
			String usernameE="";
			String passwordE="";
			MCrypt mcrypt = new MCrypt();
			// If encryption throws, the stack trace is printed and the field keeps its
			// empty-string default, so the request is still sent.
			try {
				usernameE = MCrypt.bytesToHex(mcrypt.encrypt(username));
				passwordE = MCrypt.bytesToHex(mcrypt.encrypt(password));


			} 
			catch (Exception e) {

				e.printStackTrace();
			} 

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(posturl);

			//add data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
			nameValuePairs.add(new BasicNameValuePair("user", usernameE));
			nameValuePairs.add(new BasicNameValuePair("pass", passwordE));
			// The pairs are encoded in list order as user=...&pass=...; hex strings contain no
			// characters that need escaping.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));



			//execute http post
			HttpResponse resp = httpclient.execute(httppost);
			// execute does not throw on a non-2xx status, so the body of an error page is returned
			// just like a normal reply.
			HttpEntity ent = resp.getEntity();


			// EntityUtils.toString reads the whole body, using the response charset or ISO-8859-1
			// when none is given.
			responsetext = EntityUtils.toString(ent);

		}
		catch (Exception e)
		{
			// The exception's class name and message follow the prefix, e.g. an unreachable host
			// yields "Error Conexion java.net.UnknownHostException: ...".
			responsetext="Error Conexion " + e.toString();

		}
		return  responsetext;


	}


	/**
	 * Only the username is encrypted; id, the four level values and minimos are posted as plain
	 * form fields.
	 */
	public String updatePressures(String posturl, String username,String id, String level0, String level1, String level2, String level3,String minimos)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String responsetext;
		try
		{
			String usernameE="";
			MCrypt mcrypt = new MCrypt();
			try {
				usernameE = MCrypt.bytesToHex(mcrypt.encrypt(username));

			} 
			catch (Exception e) {

				e.printStackTrace();
			} 

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(posturl);

			//add data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
			nameValuePairs.add(new BasicNameValuePair("user", usernameE));
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("level0", level0));
			nameValuePairs.add(new BasicNameValuePair("level1", level1));
			nameValuePairs.add(new BasicNameValuePair("level2", level2));
			nameValuePairs.add(new BasicNameValuePair("level3", level3));
			nameValuePairs.add(new BasicNameValuePair("minimos", minimos));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			//execute http post
			HttpResponse resp = httpclient.execute(httppost);
			HttpEntity ent = resp.getEntity();

			responsetext = EntityUtils.toString(ent);

		}
		catch (Exception e)
		{
			responsetext="Error Conexion " + e.toString();

		}
		return  responsetext;


	}
	/**
	 * Sends the same request as updatePressures, with level1_plus, level2_plus and level3_plus
	 * added after minimos.
	 */
	public String updatePressuresPLUS(String posturl, String username,String id, String level0, String level1, String level2, String level3,String minimos,String level1_plus, String level2_plus, String level3_plus)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String responsetext;
		try
		{
			String usernameE="";
			MCrypt mcrypt = new MCrypt();
			try {
				usernameE = MCrypt.bytesToHex(mcrypt.encrypt(username));

			} 
			catch (Exception e) {

				e.printStackTrace();
			} 

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(posturl);

			//add data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
			nameValuePairs.add(new BasicNameValuePair("user", usernameE));
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("level0", level0));
			nameValuePairs.add(new BasicNameValuePair("level1", level1));
			nameValuePairs.add(new BasicNameValuePair("level2", level2));
			nameValuePairs.add(new BasicNameValuePair("level3", level3));
			nameValuePairs.add(new BasicNameValuePair("minimos", minimos));
			nameValuePairs.add(new BasicNameValuePair("level1_plus", level1_plus));
			nameValuePairs.add(new BasicNameValuePair("level2_plus", level2_plus));
			nameValuePairs.add(new BasicNameValuePair("level3_plus", level3_plus));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			//execute http post
			HttpResponse resp = httpclient.execute(httppost);
			HttpEntity ent = resp.getEntity();

			responsetext = EntityUtils.toString(ent);

		}
		catch (Exception e)
		{
			responsetext="Error Conexion " + e.toString();

		}
		return  responsetext;


	}

	/**
	 * Posts the address as the single email field without MCrypt and reports failures the same way
	 * as the other methods.
	 */
	public String passwordRecovery(String posturl, String correoRecuperación)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String responsetext;
		try
		{

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(posturl);

			//add data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
			nameValuePairs.add(new BasicNameValuePair("email", correoRecuperación));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			//execute http post
			HttpResponse resp = httpclient.execute(httppost);
			HttpEntity ent = resp.getEntity();

			responsetext = EntityUtils.toString(ent);

		}
		catch (Exception e)
		{
			responsetext="Error Conexion " + e.toString();

		}
		return  responsetext;
	}	

}
