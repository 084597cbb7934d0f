/*
 * Shows the registration and passcode-lock screen. It fills the form from the saved AppConfig
 * values, registers the user with the web service either from the form or from a Facebook profile,
 * and saves the form back on pause. Registration runs on background threads, which post RC_* codes
 * to the handle Handler on the UI thread. That Handler shows dialogs and, once the user taps OK,
 * checks the account expiry date on another thread before opening GridHomeActivity. A birthday
 * equal to today's date is the shared marker for "no birthday" across resetBirthday,
 * updateDateCaption, saveLoginData and the registration thread.
 */
package com.solledex.QuoteNOW;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.facebook.BaseRequestListener;
import com.solledex.QuoteNOW.facebook.FacebookConnector;
import com.solledex.QuoteNOW.facebook.SessionEvents;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends GridParentActivity {
	/**
	 * Passed to showDialog by the birthday button and matched in onCreateDialog to build the date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	public static final int MESSAGE_UPDATE = 1;
	public static final int MESSAGE_LOGIN = MESSAGE_UPDATE + 1;

	private EditText editDeviceId;
	private EditText editUserName;
	private EditText editEmail;
	private EditText editPasscode1;
	private EditText editPasscode2;
	private Button btnConfirmLock;
	private LinearLayout layoutUnlock;
	private EditText editPasscode;
	private Button btnUnlock;
	private Button btnRemovePasscode;
	private Button btnExit;
	private CheckBox checkBox_TnC;
	private RadioButton radioRegionHK;
	private RadioButton radioRegionKL;
	private RadioButton radioRegionNT;
	private RadioButton radioGenderMale;
	private RadioButton radioGenderFemale;
	private Button btnBirthday;
	private LinearLayout layoutUserRegistration;
	private Button btnUserRegistration;
	private ImageButton btnClearBirthday;
	private TextView textViewTermsAndConditions;
	private TextView textViewTnCLink;
	private PopupWindow fullTnC;
	/**
	 * Read from the "UpdateLoginData" intent extra, defaulting to false. When true, the unlock
	 * panel stays hidden, the profile inputs are disabled, and the registration and Facebook
	 * controls are hidden.
	 */
	private boolean isUpdateLoginData;
	/**
	 * Created on the UI thread near the end of onCreate, so handleMessage runs on the main thread.
	 * Every background thread in this class reports through it.
	 */
	private Handler handle;
	private LinearLayout layoutBirthday;
	private LinearLayout layoutGender;
	private LinearLayout layoutRegion;

	// Handler message codes
	private final int RC_Success = 151;
	private final int RC_Wait = 152;
	private final int RC_Fail = 153;
	private final int RC_Exception = 154;
	/**
	 * Unlike RC_Success, this code makes the handler reload the form from AppConfig before the
	 * dialog, because the Facebook thread has just saved new values there.
	 */
	private final int RC_FB_Success = 155;
	private final int RC_TimeOut = 156;

	/**
	 * Sets the date to today, which the class treats as "no birthday", so the caption becomes
	 * "N/A" and saveLoginData stores null.
	 */
	private void resetBirthday() {
		final Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);

		updateDateCaption();
	}

	/**
	 * Name and email must be non-empty and the terms box must be checked. Every publisher except
	 * Conzoomer must also pick a region, which matches bindLayoutObjects hiding the region row for
	 * Conzoomer.
	 */
	private boolean registrationChecking() {
		boolean isValid = true;
		if (publisher == GridParentActivity.Publisher.Conzoomer) {
			if ((editUserName.getText().toString() == null)
					|| (editUserName.getText().toString().length() <= 0)
					|| (editEmail.getText().toString() == null)
					|| (editEmail.getText().toString().length() <= 0)
					|| !checkBox_TnC.isChecked())
				isValid = false;
		} else {
			if ((editUserName.getText().toString() == null)
					|| (editUserName.getText().toString().length() <= 0)
					|| (editEmail.getText().toString() == null)
					|| (editEmail.getText().toString().length() <= 0)
					|| (getRegion() == null) || !checkBox_TnC.isChecked())
				isValid = false;
		}
		return isValid;
	}

	/**
	 * mMonth is zero-based, so it gets one added and both month and day are zero-padded. For
	 * example, mYear 1990, mMonth 2 and mDay 5 give "1990-03-05". Today's date shows "N/A"
	 * instead.
	 */
	private void updateDateCaption() {
		final Calendar cal = Calendar.getInstance();
		if ((mYear == cal.get(Calendar.YEAR))
				&& (mMonth == cal.get(Calendar.MONTH))
				&& (mDay == cal.get(Calendar.DAY_OF_MONTH)))
			btnBirthday.setText("N/A");
		else
			btnBirthday.setText(new StringBuilder().append(mYear).append('-')
					.append(((mMonth + 1) < 10) ? "0" : "")
					.append((mMonth + 1)).append('-')
					.append((mDay < 10) ? "0" : "").append(mDay));
	}

	/**
	 * Holds the chosen birthday, with the month zero-based as Calendar uses it. A value equal to
	 * today's date means unset.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Called by the date picker; stores the picked date and refreshes the button caption.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDateCaption();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		bindLayoutObjects();

		isUpdateLoginData = getIntent().getBooleanExtra("UpdateLoginData",
				false);

		// Sets the default "N/A" caption first; initField later replaces it if a birthday was
		// saved.
		resetBirthday();

		// User Agreement
		String strTnC = textViewTermsAndConditions.getText().toString();
		// Fills the placeholders in the short terms text with the app and publisher names.
		strTnC = strTnC.replace("@app_name", appName);
		strTnC = strTnC.replace("@publisher_name", publisherName);
		textViewTermsAndConditions.setText(strTnC);
		
		textViewTnCLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new popup and keeps only the latest in fullTnC, which
				// onBackPressed closes.
				fullTnC = new PopupWindow(LoginActivity.this);

				fullTnC.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				fullTnC.setFocusable(true);

				View newView = getLayoutInflater().inflate(R.layout.popup_tnc,
						null);
				fullTnC.setContentView(newView);

				TextView content = (TextView) newView.findViewById(R.id.content);
				String strTnC = content.getText().toString();
				strTnC = strTnC.replace("@publisher_name", publisherName);
				content.setText(strTnC);
				content.setMovementMethod(new ScrollingMovementMethod());

				// The full terms appear below the header; ScrollingMovementMethod lets long text
				// scroll inside the TextView.
				fullTnC.showAsDropDown(tvHeader);
			}
		});

		// The unlock panel is shown only when a stored passcode is exactly four characters long
		// and the screen is not in update mode. Otherwise it keeps its layout visibility.
		if ((AppConfig.getInstance().passcode.length() == 4)
				&& !isUpdateLoginData)
			layoutUnlock.setVisibility(View.VISIBLE);

		btnUnlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String passcode = editPasscode.getText().toString().trim();
				// compareTo returns 0 only for identical strings, so this is an exact match
				// against the stored passcode after trimming the input.
				if (passcode.compareTo(AppConfig.getInstance().passcode) == 0) {
					// After a login-data update the panel is only hidden, leaving the form usable;
					// otherwise a correct passcode goes straight to the home screen.
					if (AppConfig.getInstance().isAfterUpdateLoginData)
						layoutUnlock.setVisibility(View.GONE);
					else
						gotoHomeView();
				} else
					editPasscode.setError(getResources().getString(
							R.string.Alert_Invalid_Passcode));
			}
		});

		btnRemovePasscode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lockcode = editPasscode.getText().toString().trim();
				if (lockcode.compareTo(AppConfig.getInstance().passcode) == 0) {
					if (AppConfig.getInstance().isAfterUpdateLoginData)
						layoutUnlock.setVisibility(View.GONE);
					else {
						// editPasscode1 is cleared as well, because onPause (saveLoginData) copies
						// that field back into the passcode when there is no valid Facebook
						// session. Leaving the field filled would restore the old code.
						AppConfig.getInstance().passcode = "";
						editPasscode1.setText("");
						AppConfig.getInstance().saveConfig(LoginActivity.this);
						gotoHomeView();
					}
				} else
					editPasscode.setError(getResources().getString(
							R.string.Alert_Invalid_Passcode));
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UItoolkit.quitApp(LoginActivity.this);
			}
		});

		// This button is looked up here rather than in bindLayoutObjects, so it must stay after
		// setContentView.
		btnConfirmLock = (Button) this
				.findViewById(R.id.Button_ComfirmLock);
		btnConfirmLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty first field or a mismatch between the two fields shows an alert and
				// leaves the stored passcode unchanged. Only a matching pair is saved.
				String passcode = editPasscode1.getText().toString().trim();
				if (passcode.length() == 0)
					ToolKit.showAlertDialog(LoginActivity.this, R.string.Alert_Friendly,
							R.string.Menu_OK, R.string.Alert_Enter_Passcode);
				else if (passcode.compareTo(editPasscode2.getText().toString().trim()) != 0)
					ToolKit.showAlertDialog(LoginActivity.this, R.string.Alert_Friendly,
							R.string.Menu_OK, R.string.Alert_Passcode_MatchWrong);
				else {
					AppConfig.getInstance().passcode = passcode;
					AppConfig.getInstance().saveConfig(LoginActivity.this);
					ToolKit.showAlertDialog(LoginActivity.this, R.string.Alert_Friendly,
							R.string.Menu_OK, R.string.Alert_PasscodeSuccess);
				}
			}
		});

		// Copies the saved AppConfig values into the inputs after the listeners are attached.
		initField();

		// Pre-fills the saved passcode before the TextWatcher is attached, so this setText does
		// not enable editPasscode2. The block below sets that state explicitly.
		if ((AppConfig.getInstance().passcode != null)
				&& (AppConfig.getInstance().passcode.trim().length() > 0)) {
			editPasscode1.setText(AppConfig.getInstance().passcode);
		}
		editPasscode1.setEnabled(true);
		// The confirm field is usable only while the first field has text. Emptying the first
		// field also clears and disables the confirm field.
		editPasscode1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0)
					editPasscode2.setEnabled(true);
				else {
					editPasscode2.setText("");
					editPasscode2.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if ((AppConfig.getInstance().passcode != null)
				&& (AppConfig.getInstance().passcode.trim().length() > 0)) {
			editPasscode2.setText(AppConfig.getInstance().passcode);
			editPasscode2.setEnabled(true);
		} else {
			editPasscode2.setEnabled(false);
		}

		// In update mode the profile values are read-only, and the registration block and Facebook
		// button are hidden.
		if (isUpdateLoginData) {
			editUserName.setEnabled(false);
			editEmail.setEnabled(false);
			radioRegionHK.setEnabled(false);
			radioRegionKL.setEnabled(false);
			radioRegionNT.setEnabled(false);
			radioGenderMale.setEnabled(false);
			radioGenderFemale.setEnabled(false);
			btnBirthday.setEnabled(false);
			btnClearBirthday.setVisibility(View.GONE);
			layoutUserRegistration.setVisibility(View.GONE);
			fbLogin.setVisibility(View.GONE);
			checkBox_TnC.setEnabled(false);
		}

		// Loads the company record into DataStorage. The Facebook connector is created only when
		// the company has a non-empty Facebook app ID, and the Facebook button shows only while no
		// session is valid. Any exception, including a null company, hides the button.
		try {
			Company company = WebServiceUtil.getInstance().getCompanyProfile2(
					AppConfig.getInstance().getAppComId());
			if (company == null)
				throw new Exception(
						getResources().getString(R.string.Alert_ServerBusy));

			DataStorage.getInstance().company = company;
			if ((company.facebookAppID != null)
					&& (!company.facebookAppID.equals(""))) {
				new FacebookConnector(LoginActivity.this,
						getApplicationContext(), AppConfig.getInstance()
								.getAppComId());

				if (FacebookConnector.facebook.isSessionValid())
					fbLogin.setVisibility(View.GONE);
				else
					fbLogin.setVisibility(View.VISIBLE);
			} else {
				fbLogin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fbLogin.setVisibility(View.GONE);
		}

		// Uses the company stored above, or whatever DataStorage already held if the fetch threw.
		tvHeader.setTextColor(DataStorage.getInstance().company.applicationCaptionColor);

		// Gives the connector this activity so its callbacks reach this screen.
		FacebookConnector.activity = LoginActivity.this;
		fbLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The terms must be accepted before any Facebook step starts.
				if (!checkBox_TnC.isChecked()) {
					Toast.makeText(
							getBaseContext(),
							getResources().getString(R.string.Alert_Accept_TnC),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// With a valid session the profile is requested at once. Otherwise an auth
				// listener is registered so that a successful login leads to requestUserData and a
				// failure shows an alert.
				if (FacebookConnector.facebook.isSessionValid())
					requestUserData();
				else {
					SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
						@Override
						public void onAuthSucceed() {
							requestUserData();
						}

						@Override
						public void onAuthFail(String error) {
							ToolKit.showAlertDialog(LoginActivity.this,
									R.string.Alert_Friendly,
									R.string.Alert_FacebookAuthFail, null,
									R.string.Menu_OK,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					};
					SessionEvents.addAuthListener(listener);
					FacebookConnector.login();
				}
			}

		});

		// Every message first closes the loading dialog, then shows the dialog for its result
		// code.
		handle = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				LoginActivity.this.dismissLoadingDialog();

				switch (msg.what) {
				// After the user taps OK, a new loading dialog appears and a worker thread checks
				// the account expiry date.
				case RC_Success:
					ToolKit.showAlertDialog(LoginActivity.this,
							R.string.Alert_Friendly,
							R.string.Alert_MobileRegistrationCode_Success,
							null, R.string.Menu_OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LoginActivity.this.showLoadingDialog(
											LoginActivity.this,
											false,
											getResources().getString(
													R.string.Alert_Wait));
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Date expiryDate = WebServiceUtil
														.getInstance()
														.getLoginUserExpiryDate(
																appComId,
																AppConfig
																		.getInstance()
																		.getDeviceId());
												// A missing expiry date or one before the current
												// date posts RC_Wait. For example, an expiry date of
												// yesterday shows the "registration wait" alert. A
												// later date calls gotoHomeView directly from this
												// worker thread.
												if ((expiryDate == null)
														|| (expiryDate
																.before(ToolKit
																		.getCurrrntDate()))) {
													Message msg = new Message();
													msg.what = RC_Wait;
													handle.sendMessage(msg);
												} else
													gotoHomeView();
											} catch (Exception e) {
												e.printStackTrace();

												Message msg = new Message();
												msg.what = RC_Wait;
												handle.sendMessage(msg);
											} finally {
												// Runs on success, wait and error alike, so the
												// loading dialog shown before the thread started is
												// always closed.
												dismissLoadingDialog();
											}
										}
									}).start();
								}
							});
					break;
				// Reached when the account is not yet active or the expiry check threw.
				case RC_Wait:
					ToolKit.showAlertDialog(LoginActivity.this,
							R.string.Alert_Friendly, R.string.Menu_OK,
							R.string.Alert_RegistrationWait);
					break;
				case RC_Fail:
					ToolKit.showAlertDialog(LoginActivity.this,
							R.string.Alert_Friendly,
							R.string.Alert_MobileRegistrationCode_Fail, null,
							R.string.Menu_OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					break;
				// Expects msg.obj to hold an Exception and shows its message.
				case RC_Exception:
					ToolKit.showAlertDialog(LoginActivity.this,
							R.string.Alert_Friendly, R.string.Menu_OK,
							((Exception) msg.obj).getMessage());
					break;
				// initField reloads the Facebook-derived name, email, gender, region and birthday
				// just saved in AppConfig. The expiry check after OK works as in RC_Success.
				case RC_FB_Success:
					initField();
					ToolKit.showAlertDialog(LoginActivity.this,
							R.string.Alert_Friendly,
							R.string.Alert_MobileRegistrationCode_FB_Success,
							null, R.string.Menu_OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									LoginActivity.this.showLoadingDialog(
											LoginActivity.this,
											false,
											getResources().getString(
													R.string.Alert_Wait));
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Date expiryDate = WebServiceUtil
														.getInstance()
														.getLoginUserExpiryDate(
																appComId,
																AppConfig
																		.getInstance()
																		.getDeviceId());
												if ((expiryDate == null)
														|| (expiryDate
																.before(ToolKit
																		.getCurrrntDate()))) {
													Message msg = new Message();
													msg.what = RC_Wait;
													handle.sendMessage(msg);
												} else
													gotoHomeView();
											} catch (Exception e) {
												e.printStackTrace();

												Message msg = new Message();
												msg.what = RC_Wait;
												handle.sendMessage(msg);
											} finally {
												dismissLoadingDialog();
											}
										}
									}).start();
								}
							});
					break;
				// Sent by UserRequestListener when the Facebook request times out.
				case RC_TimeOut:
					ToolKit.showAlertDialog(LoginActivity.this,
							R.string.Alert_Friendly, R.string.Menu_OK,
							R.string.Alert_ConnectionTimeOut);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// If the form is valid, a loading dialog appears and registration continues on a thread.
		// Otherwise each failing input is flagged (field errors, or toasts for region and terms)
		// and the method returns without any network call.
		btnUserRegistration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (registrationChecking())
					LoginActivity.this.showLoadingDialog(LoginActivity.this,
							false, getResources().getString(R.string.Alert_Wait));
				else {
					if ((editUserName.getText().toString() == null)
							|| (editUserName.getText().toString().length() == 0))
						editUserName.setError(getResources().getString(R.string.Alert_FieldEmpty));
					if ((editEmail.getText().toString() == null)
							|| (editEmail.getText().toString().length() == 0))
						editEmail.setError(getResources().getString(R.string.Alert_FieldEmpty));
					if (publisher != GridParentActivity.Publisher.Conzoomer && getRegion() == null)
						Toast.makeText(
								getBaseContext(),
								getResources().getString(R.string.Alert_InvalidRegion),
								Toast.LENGTH_SHORT).show();
					if (!checkBox_TnC.isChecked())
						Toast.makeText(
								getBaseContext(),
								getResources().getString(R.string.Alert_Accept_TnC),
								Toast.LENGTH_SHORT).show();
					return;
				}

				// Collects the form and stored device values, then calls the registration service
				// off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String userId = editUserName.getText().toString()
									.trim();
							String email = editEmail.getText().toString()
									.trim();
							String deviceId = AppConfig.getInstance()
									.getDeviceId();
							String deviceToken = AppConfig.getInstance()
									.deviceToken;
							String facebookId = AppConfig.getInstance().facebookId;
							String region = getRegion();
							int gender = getGender();
							// The birthday stays null when the fields hold today's date. Otherwise
							// it becomes midnight of the chosen day; for example, mYear 1990,
							// mMonth 2 and mDay 5 give 5 March 1990 at 00:00:00.000.
							Date birthday = null;
							Calendar cal = Calendar.getInstance();
							if ((mYear != cal.get(Calendar.YEAR))
									|| (mMonth != cal.get(Calendar.MONTH))
									|| (mDay != cal.get(Calendar.DAY_OF_MONTH))) {
								cal.set(Calendar.YEAR, mYear);
								cal.set(Calendar.MONTH, mMonth);
								cal.set(Calendar.DAY_OF_MONTH, mDay);
								cal.set(Calendar.HOUR_OF_DAY, 0);
								cal.set(Calendar.MINUTE, 0);
								cal.set(Calendar.SECOND, 0);
								cal.set(Calendar.MILLISECOND, 0);
								birthday = cal.getTime();
							}

							// The service signals success with the string "true". Any other reply
							// posts RC_Fail, and an exception posts RC_Fail with the exception as
							// msg.obj.
							if (WebServiceUtil.getInstance()
									.mobileRegistration5(appComId, userId,
											email, deviceId, deviceToken,
											"ANDROID", gender, birthday,
											region, facebookId).equals("true")) {
								dismissLoadingDialog();
								Message msg = new Message();
								msg.what = RC_Success;
								handle.sendMessage(msg);
							} else { // Fail
								Message msg = new Message();
								msg.what = RC_Fail;
								handle.sendMessage(msg);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Message msg_cel = handle.obtainMessage(RC_Fail, ex);
							handle.sendMessage(msg_cel);
						}
					}
				}).start();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open full-terms popup and only otherwise leaves the screen.
		if ((fullTnC != null)
				&& fullTnC.isShowing())
			fullTnC.dismiss();
		else
			super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The short terms text is shown while a keyboard is available (never for Conzoomer, which
		// hides it) and hidden when it is hidden. An undefined state leaves it as it is.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			if (textViewTermsAndConditions != null && publisher != GridParentActivity.Publisher.Conzoomer)
				textViewTermsAndConditions.setVisibility(View.VISIBLE);
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			if (textViewTermsAndConditions != null)
				textViewTermsAndConditions.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the date picker starting at the current mYear, mMonth and mDay. Any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Runs whenever the screen leaves the foreground, including the finish() in gotoHomeView, so
	 * the form is saved on every exit.
	 */
	@Override
	public void onPause() {
		saveLoginData();

		super.onPause();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is passed to the Facebook SDK so it can finish a login started by
		// FacebookConnector.login.
		case 0:
			FacebookConnector.facebook.authorizeCallback(requestCode,
					resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the company profile, then opens the home grid. finish() removes this screen, so
	 * Back from home does not return here.
	 */
	private void gotoHomeView() {
		getCompanyProfile();

		// New activity
		Intent intent = new Intent(LoginActivity.this,
				GridHomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Uses the appComId and deviceId lookup instead of getCompanyProfile2. On failure the error is
	 * only logged and DataStorage keeps its previous company.
	 */
	private void getCompanyProfile() {
		try {
			String appComId = AppConfig.getInstance().getAppComId();
			String deviceId = AppConfig.getInstance().getDeviceId();

			Company company = WebServiceUtil.getInstance()
					.getCompanyProfile(appComId, deviceId);
			if (company == null)
				throw new Exception(
						getResources().getString(R.string.Alert_ServerBusy));

			DataStorage.getInstance().company = company;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies the form into AppConfig only when there is no Facebook connector or its session is
	 * invalid. With a valid session, the values saved by the Facebook registration stay.
	 * isRegister is set and the config saved in both cases.
	 */
	private void saveLoginData() {
		if ((FacebookConnector.facebook == null)
				|| !FacebookConnector.facebook.isSessionValid()) {
			AppConfig.getInstance().userName = editUserName.getText().toString()
					.trim();
			AppConfig.getInstance().email = editEmail.getText().toString()
					.trim();
			AppConfig.getInstance().passcode = editPasscode1.getText()
					.toString().trim();
			AppConfig.getInstance().region = getRegion();
			AppConfig.getInstance().gender = getGender();
			// The form path is not a Facebook registration, so any stored Facebook id is cleared.
			AppConfig.getInstance().facebookId = "";
			final Calendar cal = Calendar.getInstance();
			// Today's date means unset, so it is stored as null; any other date is stored as
			// midnight of that day.
			if ((mYear == cal.get(Calendar.YEAR))
					&& (mMonth == cal.get(Calendar.MONTH))
					&& (mDay == cal.get(Calendar.DAY_OF_MONTH)))
				AppConfig.getInstance().birthday = null;
			else {
				cal.set(Calendar.YEAR, mYear);
				cal.set(Calendar.MONTH, mMonth);
				cal.set(Calendar.DAY_OF_MONTH, mDay);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				AppConfig.getInstance().birthday = cal.getTime();
			}
		}
		AppConfig.getInstance().isRegister = true;
		AppConfig.getInstance().saveConfig(LoginActivity.this);
	}

	/**
	 * Returns "HK", "KL" or "NT" for the checked button; if several were checked the last test
	 * wins. Returns null when none is checked.
	 */
	private String getRegion() {
		String region = null;
		if (radioRegionHK.isChecked())
			region = "HK";
		if (radioRegionKL.isChecked())
			region = "KL";
		if (radioRegionNT.isChecked())
			region = "NT";
		return region;
	}

	/**
	 * Uses 0 for none, 1 for male and 2 for female, the same codes read by initField and set by
	 * UserRequestListener.
	 */
	private int getGender() {
		int gender = 0;
		if (radioGenderMale.isChecked())
			gender = 1;
		if (radioGenderFemale.isChecked())
			gender = 2;
		return gender;
	}

	/**
	 * Asks the Graph "me" endpoint for the listed profile fields, then shows the loading dialog,
	 * which the handler closes. Nothing happens when the session is not valid.
	 */
	public void requestUserData() {
		if (FacebookConnector.facebook.isSessionValid()) {
			Bundle params = new Bundle();
			params.putString("fields", "name, id, email, gender, birthday");
			FacebookConnector.mAsyncRunner.request("me", params,
					new UserRequestListener());
			showLoadingDialog(LoginActivity.this, false, getResources()
					.getString(R.string.Alert_Wait));
		}
	}

	/**
	 * Parses the Facebook profile, registers it with the web service, and saves it to AppConfig.
	 * The fields carry the parsed values into the nested worker thread.
	 */
	public class UserRequestListener extends BaseRequestListener {
		String name;
		String facebookId;
		String email;
		int mGender;
		Date mBirthday;

		@Override
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);

				// org.json getString throws JSONException for a missing key. That exception is
				// caught below, so a profile without any of these fields is only logged and never
				// registered.
				name = jsonObject.getString("name");
				facebookId = jsonObject.getString("id");
				email = jsonObject.getString("email");
				String gender = jsonObject.getString("gender").trim()
						.toLowerCase();
				// The birthday is read by fixed positions as month, day and year. For example,
				// "03/15/1990" gives month 2 (zero-based), day 15 and year 1990.
				String birthday = jsonObject.getString("birthday");
				int mYear = Integer.parseInt(birthday.substring(6, 10));
				int mDay = Integer.parseInt(birthday.substring(3, 5));
				int mMonth = Integer.parseInt(birthday.substring(0, 2)) - 1;
				final Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, mYear);
				cal.set(Calendar.MONTH, mMonth);
				cal.set(Calendar.DAY_OF_MONTH, mDay);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				mBirthday = cal.getTime();
				// Maps the lower-cased gender text to the codes used by getGender; any other text
				// gives 0.
				if (gender.equals("male"))
					mGender = 1;
				else if (gender.equals("female"))
					mGender = 2;
				else
					mGender = 0;

				// The registration call is started on a new thread from mHandler, so the network
				// request runs off that handler's thread.
				FacebookConnector.mHandler.post(new Runnable() {
					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String deviceId = AppConfig.getInstance()
											.getDeviceId();
									String deviceToken = AppConfig.getInstance().deviceToken;

									// Facebook registrations always send region "HK", and
									// AppConfig stores the same value on success.
									if (WebServiceUtil
											.getInstance()
											.mobileRegistration5(appComId, name,
													email, deviceId,
													deviceToken, "ANDROID",
													mGender, mBirthday, "HK",
													facebookId).equals("true")) {
										// The passcode is taken from the local field, and the rest
										// of the profile comes from Facebook. The config is saved
										// before RC_FB_Success is posted, so the handler's
										// initField sees these values.
										AppConfig.getInstance().userName = name;
										AppConfig.getInstance().email = email;
										AppConfig.getInstance().passcode = editPasscode1
												.getText().toString().trim();
										AppConfig.getInstance().region = "HK";
										AppConfig.getInstance().gender = mGender;
										AppConfig.getInstance().facebookId = facebookId;
										AppConfig.getInstance().birthday = mBirthday;
										AppConfig.getInstance().isRegister = true;
										AppConfig.getInstance().saveConfig(LoginActivity.this);

										dismissLoadingDialog();
										Message msg = new Message();
										msg.what = RC_FB_Success;
										handle.sendMessage(msg);
									} else { // Fail
										Message msg = new Message();
										msg.what = RC_Fail;
										handle.sendMessage(msg);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									Message msg_cel = handle.obtainMessage(
											RC_Fail, ex);
									handle.sendMessage(msg_cel);
								}
							}
						}).start();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A socket timeout posts RC_TimeOut, whose handler also closes the loading dialog.
		 */
		@Override
		public void onConnectionTimeOutError(final SocketTimeoutException e,
				final Object state) {
			Message msg_cel = handle.obtainMessage(RC_TimeOut, null);
			handle.sendMessage(msg_cel);
		}

	}

	/**
	 * Copies AppConfig into the inputs. The device id is shown read-only. An unknown or null
	 * region and a gender other than 1 or 2 leave those radio buttons untouched. A null birthday
	 * falls back to today, meaning unset.
	 */
	private void initField() {
		editDeviceId.setText(AppConfig.getInstance().getDeviceId());
		editDeviceId.setEnabled(false);
		editUserName.setText(AppConfig.getInstance().userName);
		// Only an email longer than one character is shown, so an empty or single-character value
		// leaves the field as it is.
		if (AppConfig.getInstance().email.length() > 1)
			editEmail.setText(AppConfig.getInstance().email);
		String region = AppConfig.getInstance().region;
		if (region != null) {
			if (region.equals("HK"))
				radioRegionHK.setChecked(true);
			else if (region.equals("KL"))
				radioRegionKL.setChecked(true);
			else if (region.equals("NT"))
				radioRegionNT.setChecked(true);
		}
		switch (AppConfig.getInstance().gender) {
		case 1:
			radioGenderMale.setChecked(true);
			break;
		case 2:
			radioGenderFemale.setChecked(true);
			break;
		}
		Date birthday = AppConfig.getInstance().birthday;
		if (birthday != null) {
			final Calendar cal = Calendar.getInstance();
			cal.setTime(birthday);
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);

			updateDateCaption();
		} else {
			resetBirthday();
		}
	}

	private TextView tvHeader = null;
	private ImageButton btnBack = null;
	private ImageButton btnHome = null;


	private ImageButton fbLogin = null;
	private ImageView ivCompanyMainButton02 = null;
	private ImageView ivCompanyMainButton04 = null;
	private ImageView ivNotice = null;
	private ImageView ivShoppingBasket = null;
	private RelativeLayout noticeLayout = null;

	/**
	 * Finds every view used by the class, so it must run right after setContentView and before
	 * anything touches the fields. It also hides the header navigation and notice and basket
	 * images that this screen does not use.
	 */
	private void bindLayoutObjects() {
		tvHeader = (TextView) findViewById(R.id.textViewHeader);
		btnHome = (ImageButton) findViewById(R.id.buttonHome);
		btnBack = (ImageButton) findViewById(R.id.buttonBack);
		fbLogin = (ImageButton) findViewById(R.id.fbLogin);
		ivCompanyMainButton02 = (ImageView) findViewById(R.id.imageViewCompanyMainButton02);
		ivCompanyMainButton04 = (ImageView) findViewById(R.id.imageViewCompanyMainButton04);
		ivNotice = (ImageView) findViewById(R.id.imageViewNotice);
		ivShoppingBasket = (ImageView) findViewById(R.id.imageViewShoppingBasket);
		noticeLayout = (RelativeLayout) findViewById(R.id.imageViewNoticeLayout);

		tvHeader.setText(appName);
		btnHome.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		ivCompanyMainButton02.setVisibility(View.GONE);
		ivCompanyMainButton04.setVisibility(View.GONE);
		noticeLayout.setVisibility(View.GONE);
		ivShoppingBasket.setVisibility(View.GONE);

		editDeviceId = (EditText) this.findViewById(R.id.EditText_DeviceId);
		editUserName = (EditText) this.findViewById(R.id.EditText_UserName);
		editEmail = (EditText) this.findViewById(R.id.EditText_LoginEmail);
		editPasscode1 = (EditText) this
				.findViewById(R.id.EditText_Passcode1);
		editPasscode2 = (EditText) this
				.findViewById(R.id.EditText_Passcode2);
		layoutUnlock = (LinearLayout) this
				.findViewById(R.id.LinearLayout_Unlock);
		editPasscode = (EditText) this.findViewById(R.id.EditText_Passcode);
		btnUnlock = (Button) this.findViewById(R.id.Button_Unlock);
		btnRemovePasscode = (Button) this
				.findViewById(R.id.Button_RemovePasscode);
		btnExit = (Button) this.findViewById(R.id.Button_Exit);
		radioRegionHK = (RadioButton) findViewById(R.id.radio_regionHK);
		radioRegionKL = (RadioButton) findViewById(R.id.radio_regionKL);
		radioRegionNT = (RadioButton) findViewById(R.id.radio_regionNT);
		radioGenderMale = (RadioButton) findViewById(R.id.radio_genderMale);
		radioGenderFemale = (RadioButton) findViewById(R.id.radio_genderFemale);
		btnBirthday = (Button) findViewById(R.id.button_birthday);
		btnClearBirthday = (ImageButton) findViewById(R.id.button_clearBirthday);
		layoutUserRegistration = (LinearLayout) findViewById(R.id.layout_userRegistration);
		btnUserRegistration = (Button) findViewById(R.id.button_userRegistration);
		textViewTermsAndConditions = (TextView) findViewById(R.id.TextView_TermsAndConditions);
		textViewTnCLink = (TextView) findViewById(R.id.TextView_TermsAndConditions_Link);
		checkBox_TnC = (CheckBox) findViewById(R.id.checkbox_tnc);
		layoutRegion = (LinearLayout) findViewById(R.id.ll_region);
		layoutGender = (LinearLayout) findViewById(R.id.ll_gender);
		layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);

		// Conzoomer hides the short terms, region, gender and birthday rows. registrationChecking
		// skips the region check to match.
		if (publisher == GridParentActivity.Publisher.Conzoomer) {
			textViewTermsAndConditions.setVisibility(View.GONE);
			layoutRegion.setVisibility(View.GONE);
			layoutGender.setVisibility(View.GONE);
			layoutBirthday.setVisibility(View.GONE);
		}

		// Opens the managed date picker built in onCreateDialog.
		btnBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Clearing resets the date to today, which is stored as no birthday.
		btnClearBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetBirthday();
			}
		});

		// Shows the appVersion value from the parent class.
		TextView tvAppVersion = (TextView) this.findViewById(R.id.TextView_appVersion);
		tvAppVersion.setText(appVersion);
	}
}
