/*
 * A DefaultHttpClient subclass that only keeps a Context and changes none of the client's
 * behavior.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

class MyHttpClient extends DefaultHttpClient {
	final Context context;

	public MyHttpClient(Context context) {
		this.context = context;    
	}

}
