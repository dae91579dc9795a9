/*
 * Reports whether the device has a usable network through one shared instance. getInstance stores
 * the given context in a static field and returns the instance. isOnline reaches the connectivity
 * service through its own context argument.
 */
package star.dialer.photodialer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
	boolean connected = false;
	static Context context;
	ConnectivityManager con;
	
	private static ConnectivityChecker instance = new ConnectivityChecker();
	
	public static ConnectivityChecker getInstance(Context ctx){
		context = ctx;
		return instance;
	}
	
	public boolean isOnline(Context context) {
		try{
			con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = con.getActiveNetworkInfo();
			// The result is true only when an active network exists, is available and is
			// connected. On an exception, the value from the previous call is returned, which is
			// false until a call has completed.
			connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();			
			return connected;	
	     }catch (Exception e){
	    	 System.out.println("CheckConnectivity Exception: " + e.getMessage());
	            Log.v("connectivity", e.toString());
		}
		return connected;
	}
}
