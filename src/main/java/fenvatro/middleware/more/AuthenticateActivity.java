/*
 * Fetches a certificate page for a fixed company through two chained SOAP calls and shows it in a
 * web view. onCreate binds the view and starts a worker thread. The thread calls getKey, passes
 * the returned key to getUrl, and reports the outcome to a main-thread handler with a message
 * code. Both calls share one endpoint, the same envelope setup and the same account fields, and
 * differ only in method name and arguments.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import fenvatro.middleware.e14042818004085.R;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AuthenticateActivity extends Activity {

	/**
	 * Endpoint used by both getKey and getUrl; each call builds its own transport to it.
	 */
	private static final String SERVICE = "http://api.ebs.org.cn/QueryValidateService/Service.svc";
	
	/**
	 * Assigned in bindViews before the worker thread is created, so the thread never sees it null.
	 */
	private Handler handler;
	
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authenticate);
		webView = (WebView) findViewById(R.id.webView);
		bindViews();
	}

	private void bindViews(){
		// Runs on the main thread. -1 means no url came back or a call failed, -2 means no key
		// came back, and 1 carries the url to load in msg.obj.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(AuthenticateActivity.this, "获取认证网址失败", Toast.LENGTH_SHORT).show();
					break;
                 case -2:
                	 Toast.makeText(AuthenticateActivity.this, "获取Key失败", Toast.LENGTH_SHORT).show();
 					break;
				case 1:
					String url = (String) msg.obj;
					webView.loadUrl(url);
					break;
				}
			}
			
		};
		
		// fetch the key first, then resolve it to the certificate page url
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String key = getKey("ENT_REG_NO", "示例科技有限公司");
					// A result of two characters or fewer counts as failure. An IOException or
					// parser error is logged and reported as a failure to get the url.
					if(key.length() > 2){
						String url = getUrl(key); 
						if(url.length() > 2){
							Message message = new Message();
							message.what = 1;
							message.obj = url;
							handler.sendMessage(message);
						} else{
							handler.sendEmptyMessage(-1);
						}
					} else{
						handler.sendEmptyMessage(-2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
	
	/**
	 * Asks the service for a key from a registration number and a company name. The answer is read
	 * from the property named after the method plus Result, here GetGOVIconKeyResult.
	 */
	private String getKey(String EntRegNO, String EntName) throws IOException, XmlPullParserException{
		String METHOD_NAME = "GetGOVIconKey";
		String RESULT_NAME = METHOD_NAME + "Result";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("EntRegNO", EntRegNO);
		request.addProperty("EntName", EntName);
		request.addProperty("UserAccount", "USER_ACCOUNT");
		request.addProperty("Password", "PASSWORD");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// Turns on ksoap2's .NET mode, which changes how the request body is serialized.
		envelope.dotNet = true;
		// The second argument is a 6000 ms timeout for the HTTP call. A timeout surfaces as an
		// IOException, which the worker thread reports as message -1.
		HttpTransportSE transportSe = new HttpTransportSE(SERVICE, 6000);
		transportSe.call("http://tempuri.org/IService/GetGOVIconKey", envelope);
		// a SOAP fault comes back in place of the answer
		if (!(envelope.bodyIn instanceof SoapObject))
			throw new IOException("SOAP fault");
		SoapObject object = (SoapObject) envelope.bodyIn;
		return object.getPropertyAsString(RESULT_NAME);
	}
	
	/**
	 * Same request shape as getKey, but it sends the key and reads GetGOVIconUrlByKeyResult. It
	 * throws an IOException instead of returning when the body is a fault.
	 */
	private String getUrl(String key) throws IOException, XmlPullParserException{
		String METHOD_NAME = "GetGOVIconUrlByKey";
		String RESULT_NAME = METHOD_NAME + "Result";
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("Key", key);
		request.addProperty("UserAccount", "USER_ACCOUNT");
		request.addProperty("Password", "PASSWORD");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		HttpTransportSE transportSe = new HttpTransportSE(SERVICE, 6000);
		transportSe.call("http://tempuri.org/IService/GetGOVIconUrlByKey", envelope);
		if (!(envelope.bodyIn instanceof SoapObject))
			throw new IOException("SOAP fault");
		SoapObject object = (SoapObject) envelope.bodyIn;
		return object.getPropertyAsString(RESULT_NAME);
	}
	
}
