/*
 * Runs the splash screen that decides where the app starts. onCreate rejects Android 3.x, sets the
 * app settings, loads the config and starts getCompanyTask. That task fetches the company profile
 * off the UI thread, clears cached data and registers for C2DM push messages; on success it calls
 * checkConnectionAndLoad. A worker thread there registers the device or checks the login expiry
 * date, calls mobileLoginValidation6, and stores the status, new version and update URL in fields
 * shared with the UI thread. A Handler then runs processMessage, which opens the login or home
 * view, quits, or offers an update; the update download reports progress through updateHandler and
 * ends in the package installer.
 */
package com.solledex.QuoteNOW_REDKITCHEN;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.c2dm.C2DMessaging;
import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.GridHomeActivity;
import com.solledex.QuoteNOW.GridParentActivity;
import com.solledex.QuoteNOW.LoginActivity;
import com.solledex.QuoteNOW.UItoolkit;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Splash Screen
 * 
 * 1. Get Company's Information, Call checkConnectionAndLoad()
 * 2. checkConnectionAndLoad(), register DeviceToken by default by mobileRegistration5
 * 3. check login user info - mobileLoginValidation6
 * 4. check version number, if new version, download and update version
 * 5. if default registration fails, call getLoginUserExpiryDate, check expiry date, if expired, ask to login again
 * 6. check login's expiry date.
 * 7. if has valid login user, go to home view, else go to login view.
 * 
 * Call Web Service
 *  getCompanyProfile2
 *  mobileRegistration5
 *  getLoginUserExpiryDate
 *  mobileLoginValidation6
 * 
 */
public class AppMain extends GridParentActivity {
	
	/**
	 * Created in onCreate on the UI thread and used by the download thread. A message with what 0
	 * sets the bar's maximum and progress, 1 updates the progress, and -1 toasts the "error"
	 * string from the message data.
	 */
	private Handler updateHandler;
	private ProgressDialog pBar;
	/**
	 * The content length from the HTTP entity; HttpEntity reports a negative value when the server
	 * sends no length.
	 */
	private long fileSize;
	private int downLoadFileSize;
	/**
	 * Read as [status code, newest version, download URL] from mobileLoginValidation6. It starts
	 * as "-100" so that userCheckResult defaults to the server-busy code.
	 */
	private String[] returnResult;
	/**
	 * Written by the worker thread in checkConnectionAndLoad and read by processMessage on the UI
	 * thread, after the handler message arrives.
	 */
	private int userCheckResult;
	private String newVersion;
	private String updateURL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		/**
		 * check device support version
		 * android 3.x not support.
		 */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB&&
				 Build.VERSION.SDK_INT <=Build.VERSION_CODES.HONEYCOMB_MR2){
			// On API 11 to 13 the alert offers only OK, which quits. The return below skips all
			// setup, so neither the task nor updateHandler is created.
			ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_NotSupport, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UItoolkit.quitApp(AppMain.this);
				}
			});
			return;
		}
		
		/** App Developer Setting **/
		appComId = "REDKITCHEN";
		// appComId, appName, publisherName, appLayout, publisher and lang are inherited from
		// GridParentActivity. updateLocale runs after lang is set, so it uses the chosen language.
		appName = getResources().getString(R.string.app_name);
		publisherName = getResources().getString(R.string.publisher_name);
		appLayout = AppLayout.HILTONGRID;
		publisher = Publisher.FingerAd;
		lang = Language.HK;
		updateLocale();
		
		LinearLayout splash = (LinearLayout)findViewById(R.id.splash);
		// With the publisher value set above, this branch is not taken and the layout's own
		// background stays.
		if(publisher == Publisher.Conzoomer){
			splash.setBackgroundResource(R.drawable.splash_conzoomer);
		}
		
		returnResult = new String[3];
		returnResult[0] = "-100"; // Server busy
		userCheckResult = Integer.parseInt(returnResult[0]);
		
		/**
		 * 1. Loading Config file.
		 */
		AppConfig.getInstance().initConfig(this, appComId);
		
		/**
		 * 2. Process message for loading the datas before enter into system.
		 * 3. Load Company information.
		 */
		new getCompanyTask().execute((String)null);
		
		// Download progress only starts from a dialog button shown much later, so creating this
		// handler after the task starts is early enough.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages are skipped if the handling thread's interrupt flag is set.
				if (!Thread.currentThread().isInterrupted()) {
					switch(msg.what){
						case -1://接收错误的消息  
							String error = msg.getData().getString("error");  
							Toast.makeText(AppMain.this, error, Toast.LENGTH_LONG).show();  
						break;  
						case 0://接收到起始的消息
							// Sent once before the first read. fileSize is narrowed to int for
							// setMax.
							pBar.setMax((int) fileSize);
							pBar.setProgress(downLoadFileSize);
						break;  
						case 1://正在下载的消息  
							pBar.setProgress(downLoadFileSize);
						break;  
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Called only from getCompanyTask.onPostExecute after a successful load. handler is built here
	 * on the UI thread, so processMessage runs there. The worker sends one message on each path
	 * except the one where no expiry date comes back.
	 */
	private void checkConnectionAndLoad(){
		
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				processMessage();
			}
		};
		
		// Without a connection, only the quit alert is shown and no worker thread starts.
		if(!ToolKit.isConnect(this)){
			ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UItoolkit.quitApp(AppMain.this);
				}
			});
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					String deviceId;
					String deviceToken;
					try{
						
						// loginByDefault makes its network call on this worker thread. It returns
						// true only when mobileRegistration5 answered "true".
						if(loginByDefault()){


							/**
							 * 1. Check login user
							 * 2. Get app new version number
							 */
							
							// Get lastest version number
							deviceId = AppConfig.getInstance().getDeviceId();
							deviceToken = AppConfig.getInstance().deviceToken;
							// A code that is not numeric makes parseInt throw, and the catch below
							// turns that into -100.
							returnResult = WebServiceUtil.getInstance().mobileLoginValidation6(appComId, appVersion, deviceId, deviceToken, "ANDROID");
							userCheckResult = Integer.parseInt(returnResult[0]);
							newVersion = returnResult[1];
							updateURL = returnResult[2];
							
							Message msg = handler.obtainMessage();
							handler.sendMessage(msg);
						
						}else{

							/**
							 * Check login expired date
							 */

							// Get Login Date
							Date date = WebServiceUtil.getInstance().getLoginUserExpiryDate(appComId, AppConfig.getInstance().getDeviceId());
							// A null date sends the user straight to LoginActivity with
							// "InitLoginData" false. No message is sent here, so processMessage
							// never runs for this case.
							if(date == null){
								// Not used login function, jump to login view.
								Intent intent = new Intent(AppMain.this, LoginActivity.class);
								intent.putExtra("InitLoginData", false);
								startActivity(intent);
								finish();
								
							}else{
								
								// Date.before is strict, so an expiry equal to the current date
								// still counts as valid. An earlier date gives -6 without calling
								// mobileLoginValidation6.
								if(date.before(ToolKit.getCurrrntDate())){
									
									// Login user is expired.
									userCheckResult = -6; // Expiry date
									Message msg = handler.obtainMessage();
									handler.sendMessage(msg);
									
								}else{

									/**
									 * 1. Check login user
									 * 2. Get app new version number
									 */
									
									// Get lastest version number
									deviceId = AppConfig.getInstance().getDeviceId();
									deviceToken = AppConfig.getInstance().deviceToken;
									returnResult = WebServiceUtil.getInstance().mobileLoginValidation6(appComId, appVersion, deviceId, deviceToken, "ANDROID");
									userCheckResult = Integer.parseInt(returnResult[0]);
									newVersion = returnResult[1];
									updateURL = returnResult[2];
									
									Message msg = handler.obtainMessage();
									handler.sendMessage(msg);
									
								}
							}
						}
						
					}catch(Exception ex){
						ex.printStackTrace();
						// Any exception on this thread, including a failed parse, is reported as
						// the server-busy code.
						userCheckResult = -100; // server busy
						Message msg = handler.obtainMessage();
						handler.sendMessage(msg);
					}
				}
			}).start(); 
		}
	}
	
	/**
	 * Registers the device with mobileRegistration5. It passes the publisher name both as a name
	 * and as name@name, along with the device ID, token and facebookId from AppConfig. It returns
	 * true only for the reply "true". Otherwise, including when the call throws or returns null,
	 * it shows the quit alert and returns false, and the caller goes on to the expiry-date check.
	 */
	private boolean loginByDefault(){
		String deviceId = AppConfig.getInstance().getDeviceId();
		String deviceToken = AppConfig.getInstance().deviceToken;
		String facebookId = AppConfig.getInstance().facebookId;
		String publisherName = getResources().getString(R.string.publisher_name);
		/**
		 * Register Device ID for server check
		 */
		try{
			String result = WebServiceUtil.getInstance().mobileRegistration5(appComId, publisherName, publisherName+"@"+publisherName, deviceId, deviceToken, "ANDROID", 0,null,null ,facebookId);
			if(result.equals("true")){
				return true;
			}else{
				ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UItoolkit.quitApp(AppMain.this);
					}
				});
			}
		}catch(Exception ex){
			ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UItoolkit.quitApp(AppMain.this);
				}
			});
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Branches on userCheckResult. -100, -1 and 11 show an alert whose OK quits. 0, 10 (after an
	 * alert showing the device ID) and -6 (if confirmed) open LoginActivity with "UpdateLoginData"
	 * false. 1 continues and 4 or -4 offer an update. Any other code matches no case, so nothing
	 * happens and the splash screen stays.
	 */
	private void processMessage(){
		
		switch(userCheckResult){
		
			case -100: // server busy
				ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UItoolkit.quitApp(AppMain.this);
					}
				});
				break;
				
			case -1:
				ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_Login_1, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UItoolkit.quitApp(AppMain.this);
					}
				});
				break;
				
			case 0: // go to login view
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("UpdateLoginData", false);
				startActivity(intent);
				finish();
				break;
				
			case 1: // go to home view
				// Clears the after-update flag and saves the config before leaving the splash
				// screen.
				AppConfig.getInstance().isAfterUpdateLoginData = false;
				AppConfig.getInstance().saveConfig(this);
				
				// A passcode longer than one character sends the user to LoginActivity first. An
				// empty or one-character passcode goes straight to the home grid.
				if(AppConfig.getInstance().passcode.length() > 1){
					Intent i = new Intent(this, LoginActivity.class);
					i.putExtra("UpdateLoginData", false);
					startActivity(i);
					finish();
				}else{
					gotoHomeView();
				}
				
				break;
				
			case 4: // version need to be updated
				// The last argument picks the negative button's action: 0 continues to the home
				// view.
				showVersionUpdate(getResources().getString(R.string.Alert_NewVersion)+newVersion+getResources().getString(R.string.Alert_UpdateVersion),
						R.string.Menu_DownLoad, R.string.Menu_Continue, 0);
				break;
			
			case -4: // force version update
				// Flag 1 makes the negative button quit, so the user can only update or leave.
				showVersionUpdate(getResources().getString(R.string.Alert_NewVersion)+newVersion+getResources().getString(R.string.Alert_forceUpdateVersion),
						R.string.Menu_DownLoad, R.string.Menu_Exit, 1);
				break;
			
			case 10:
				// The message is built from the device ID and text, and the resource id is passed
				// as 0.
				ToolKit.showAlertDialog(this, R.string.Alert_Friendly, 0, getResources().getString(R.string.device_id)+": "+AppConfig.getInstance().getDeviceId() +" "+ getResources().getString(R.string.Alert_Login10), R.string.Menu_OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AppMain.this, LoginActivity.class);
						intent.putExtra("UpdateLoginData", false);
						startActivity(intent);
						finish();
					}
				});
				break;
				
			case 11:
				ToolKit.showAlertDialog(this, R.string.Alert_Friendly, R.string.Alert_Login11, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UItoolkit.quitApp(AppMain.this);
					}
				});
				break;
			
			case -6: // login user expired
				ToolKit.showConfirmDialog(this, R.string.Alert_Friendly, R.string.Alert_DateExpiry, R.string.Menu_OK, R.string.Menu_No, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AppMain.this, LoginActivity.class);
						intent.putExtra("UpdateLoginData", false);
						startActivity(intent);
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UItoolkit.quitApp(AppMain.this);
					}
				});
				break;
		}
	}
	
	/**
	 * Stores the profile in DataStorage. A null profile becomes an exception which, like any other
	 * failure, is only printed and leaves the stored company unchanged.
	 */
	private void getCompanyProfile(){
		try{
			String appComId = AppConfig.getInstance().getAppComId();
			String deviceId = AppConfig.getInstance().getDeviceId();
			Company company = WebServiceUtil.getInstance().getCompanyProfile(appComId,deviceId);
			if(company == null)
				throw new Exception(getResources().getString(R.string.Alert_ServerBusy));
			DataStorage.getInstance().company = company;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Finishing the splash means Back from the home grid does not return here.
	 */
	private void gotoHomeView(){
		Intent intent = new Intent(AppMain.this, GridHomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Both buttons rely on updateURL and newVersion, which the worker thread set before
	 * processMessage ran. The positive button creates pBar before calling updateApp, because the
	 * download thread and updateHandler both use it.
	 */
	private void showVersionUpdate(String message, int PositiveButton, int NegativeButton, final int updateOrContinue){
		AlertDialog dialog = new AlertDialog.Builder( 
				this)
				.setTitle(
						getString(R.string.Alert_Friendly))
				.setMessage(message)
				.setPositiveButton(
						getString(PositiveButton),
						new DialogInterface.OnClickListener() {
		
							public void onClick(
									DialogInterface dialogInterface,
									int i) {
								dialogInterface
										.dismiss();					
								
								pBar = new ProgressDialog(AppMain.this);
								pBar.setTitle(getString(R.string.Alert_Downloading));
								pBar.setMessage(getString(R.string.Alert_Downloading));
								// 进度条样式为长形进度条
								pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// 显示进度条
								pBar.show();
								updateApp(updateURL, newVersion);
							}
		
						})
				.setNegativeButton(
						getString(NegativeButton),
						new DialogInterface.OnClickListener() {
		
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// 0 opens the home view and 1 quits. Any other value only
								// dismisses the dialog.
								switch(updateOrContinue){
								case 0:
									// Continue, go to next view.
									gotoHomeView();
									break; // Continue Go to home view.
								case 1:
									// Exit app.
									UItoolkit.quitApp(AppMain.this);
									break;
								}
							}
		
						}).create();
		dialog.show();
	}
	
	/**
	 * Downloads url on a new thread into the data folder as "QuoteNOW_" plus version, 1024 bytes
	 * at a time. It updates the shared size fields and posts progress through updateHandler. On
	 * success it posts back to close pBar and run installUpdate, which opens the same path. On any
	 * exception it cancels pBar and shows the quit alert.
	 */
	private void updateApp(final String url, final String version) {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					fileSize = entity.getContentLength();// 根据响应获取文件大小
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					String dataFolder = AppConfig.getInstance().getDataFolder();
					if (is != null) {
						fileOutputStream = new FileOutputStream(new File(
								dataFolder, "QuoteNOW_" + version));

						byte[] buf = new byte[1024];
						int ch = -1;
						sendMsg(0);// 通知开始下载
						downLoadFileSize = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							downLoadFileSize += ch;
							// Progress is reported only when the length is known. For example, a
							// 2,048,000-byte file takes at least 2,000 reads and sends one message
							// per read.
							if (fileSize > 0) {
								sendMsg(1);// 通知正在下载
							}
						}
					}

					is.close();
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// The runnable is queued on the UI thread behind any progress messages already
					// sent, so the bar closes after its last update.
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							pBar.cancel();
							installUpdate(version);
						}
					});// 利用Handler更新UI

				} catch (Exception e) {
					e.printStackTrace();
					pBar.cancel();
					ToolKit.showAlertDialog(AppMain.this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UItoolkit.quitApp(AppMain.this);
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Uses the same dataFolder and "QuoteNOW_" plus version path that updateApp wrote. The
	 * package-archive type makes ACTION_VIEW hand the file to the system installer, and then the
	 * splash finishes.
	 */
	private void installUpdate(String version){
		String dataFolder = AppConfig.getInstance().getDataFolder();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(dataFolder, "QuoteNOW_" + version)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Sends only a what code (0 for start, 1 for progress). The handler reads the sizes from the
	 * fields itself.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		updateHandler.sendMessage(msg);
	}
	
	/**
	 * get company Profile
	 * 
	 *
	 */
	private class getCompanyTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * The dialog is dismissed in onPostExecute's finally block, whether or not the load
		 * succeeded.
		 */
		@Override
		protected void onPreExecute() {
			showLoadingDialog(AppMain.this, false, getResources().getString(
					R.string.Alert_DataLoading));
		}

		/**
		 * Fetches the company with getCompanyProfile2, clears the cached categories, item and
		 * quotation, stores the company, and then picks a C2DM sender. Any exception returns
		 * false, including a null company reaching the field reads.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {

				/**
				 * Register GCM
				 */
				
				String deviceToken = AppConfig.getInstance().deviceToken;
				Company company = WebServiceUtil.getInstance().getCompanyProfile2(AppConfig.getInstance().getAppComId());
				

				/**
				 * Clear caches data
				 */
				DataStorage.getInstance().removeAllCategroryData();
				DataStorage.getInstance().setItem(null);
				DataStorage.getInstance().setQuotaion(null);
				
				/**
				 * Set company to DataStorage
				 */
				DataStorage.getInstance().company = company;
				/**
				 * Register GCM
				 */
				if(company.GCM_Project_ID!=null&&!company.GCM_Project_ID.equals("")||
						company.GCM_API_Key!=null&&!company.GCM_API_Key.equals("")){
					// && binds tighter than ||, so the company branch runs when either the project
					// ID or the API key is non-empty. It registers with the company project ID if
					// no token is stored yet, or if the ID differs from the one saved in
					// AppConfig.
					if(deviceToken == null || deviceToken.length() == 0){
						/**
						 * Register GCM
						 */
						C2DMessaging.register(AppMain.this, company.GCM_Project_ID );
					}else{
						if(company.GCM_Project_ID!=AppConfig.getInstance().GCM_projectID){
							/**
							 * Register GCM
							 */
							C2DMessaging.register(AppMain.this, company.GCM_Project_ID );
						}
					}
				}else{
					// No company sender configured, register with the default sender
					if(deviceToken==null||deviceToken.length()==0){
						// With no company sender, the fixed default sender is used when there is
						// no token, or when AppConfig still holds a company project ID.
						// onRegistered then resets that ID to empty.
						C2DMessaging.register(AppMain.this, "sender@push.example" );
					}else{
						if(AppConfig.getInstance().GCM_projectID!=null
								&&!AppConfig.getInstance().GCM_projectID.equals("")){
							C2DMessaging.register(AppMain.this, "sender@push.example" );
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {

				// Only a successful load continues. checkConnectionAndLoad's own thread then picks
				// the next screen.
				if(result){
					/**
					 * Check login expired date
					 */
					checkConnectionAndLoad();
				}else{
					ToolKit.showAlertDialog(AppMain.this, R.string.Alert_Friendly, R.string.Alert_ServerBusyAndExit, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UItoolkit.quitApp(AppMain.this);
						}
					});
				}

			} finally {
				dismissLoadingDialog();
			}
		}
	}
}
