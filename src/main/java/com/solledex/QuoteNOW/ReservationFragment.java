/*
 * Shows a restaurant reservation form and sends what the user fills in to a web service. When the
 * view is created, a background task fetches the branches, keeps only those that take
 * reservations, fills the branch spinner and resets the form. The date and time pickers write into
 * the shared mYear/mMonth/mDay/mHourOfDay/mMinute fields, and the captions on the two buttons are
 * rebuilt from those fields. On submit the inputs are checked in order, the user confirms, and a
 * second task uploads the reservation; a success result of 0 clears the form.
 */
package com.solledex.QuoteNOW;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solledex.QuoteNOW.GridFragmentPagerAdapter.SwitchFragmentListener;
import com.solledex.QuoteNOW.beans.Branch;
import com.solledex.QuoteNOW.beans.Reservation;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReservationFragment extends MyFragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; it is kept so the layout stays reachable after binding.
	 */
	private View v;

	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;

	// 定义日期与时间变量值
	private int mYear, mMonth, mDay, mHourOfDay, mMinute, mMinuteInterval;
	private ScrollView scrollView;

	/**
	 * PART 3：父容器中的相应控件
	 */
	private Spinner spinBranch = null;
	/**
	 * These buttons show the chosen date and time as captions and open the matching picker when
	 * tapped.
	 */
	private Button btnDateOfReservationTime = null,
			btnTimeOfReservationTime = null;
	private EditText editPeopleCount = null, editContactPerson = null,
			editContactTelephone = null;

	private EditText editRemark = null;
	private Button btnSubmit = null;

	/**
	 * Holds only reservation-enabled branches, in the same order as the spinner entries, so
	 * submitReservation can map a spinner position straight to a list index.
	 */
	private ArrayList<Branch> mBranchList = new ArrayList<Branch>();

	/**
	 * Created anew on each tap of the date button on Honeycomb and later, and set back to null
	 * when Done is pressed.
	 */
	private PopupWindow mPopupCalender;
	/**
	 * Milliseconds of the last date confirmed in the calendar popup; -1 means no date has been
	 * picked yet, so the popup keeps the CalendarView's own default date and records it.
	 */
	private long calenderDate = -1;

	/**
	 * The constructor is private, so instances come from here, and the switch listener is attached
	 * before the fragment is returned.
	 */
	public static ReservationFragment newInstance(SwitchFragmentListener mListener,
												  String tag, String caption, int adLevel) {
		ReservationFragment myReservationFragment = new ReservationFragment(tag,
				caption, adLevel);
		myReservationFragment.setListener(mListener);
		return myReservationFragment;
	}

	/**
	 * Stores the tab tag, caption and ad level into fields inherited from MyFragment.
	 */
	private ReservationFragment(String tag, String caption, int adLevel) {
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}

	public void setListener(SwitchFragmentListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * The listener is handed to the target fragment first, so the target can also navigate once it
	 * is shown.
	 */
	public void switchFragment(MyFragment myFragment) {
		myFragment.setListener(mListener);
		mListener.onSwitchFragment(myFragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a GridHomeActivity, because the cast fails for any other
		// activity.
		mParent = (GridHomeActivity) getActivity();
		this.mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are bound before init(), which needs scrollView, and before the branch task runs,
		// because its onPostExecute calls initReservation and that touches every input field.
		v = inflater.inflate(R.layout.fragment_reservation, container, false);
		bindLayoutObjects(v);
		init();
		new RefreshBranchLookupTask().execute((String) null);
		return v;
	}

	/**
	 * Goes back to the parent fragment when the listener knows one; otherwise the pager jumps to
	 * the tab tagged "tagPromotion", and nothing happens if that tab is absent (-1).
	 */
	@Override
	public void onBackPressed() {
		if (mListener != null) {
			if (mListener.getParentTag() != null) {
				mListener.onReturnFragment();
			} else {
				int position = mParent.pagerAdapter
						.getPositionByTag("tagPromotion");
				if (position != -1) {
					mParent.pager.setCurrentItem(position);
				}
			}
		} else {
			int position = mParent.pagerAdapter
					.getPositionByTag("tagPromotion");
			if (position != -1) {
				mParent.pager.setCurrentItem(position);
			}
		}
	}

	/**
	 * Only the submit button is registered with this listener; the date and time buttons have
	 * their own anonymous listeners.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.button_submit) {
			submitReservation();
		}
	}

	/**
	 * 重置UI界面上保留的数据
	 */

	private void initReservation() {
		// 恢复餐厅选项的默认值
		spinBranch.setSelection(0);

		// 恢复预约时间为默认值
		resetReservationTime();

		// 清空“预约人数”
		editPeopleCount.setText(null);

		// 清空“联系人”
		editContactPerson.setText(null);

		// 清空“联系电话”
		editContactTelephone.setText(null);

		// 清空“备注说明”
		editRemark.setText(null);

		// Focus goes back to the first field so the next reservation starts at the top of the
		// form.
		spinBranch.requestFocus();
	}

	/**
	 * 恢复默认的预约时间
	 */
	private void resetReservationTime() {
		// 获取当前日期与时间
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);

		// Rounds the current minute up to the next 15-minute step. At 14:37, 37/15 = 2 gives
		// (2+1)*15 = 45, so 14:45. At 14:50 the result is 60, which becomes 15:00. At 23:50 the
		// hour wraps to 0.
		mMinuteInterval = CustomTimePickerDialog.TIME_PICKER_INTERVAL;
		if (mMinute % mMinuteInterval != 0) {
			mMinute = mMinute / mMinuteInterval;
			mMinute = (mMinute + 1) * mMinuteInterval;
			if (mMinute == 60) {
				mMinute = 0;
				if (mHourOfDay == 23) {
					mHourOfDay = 0;
				} else {
					mHourOfDay++;
				}
			}
		}
		// Both captions are rebuilt from the fields just set.
		updateDateCaption();
		updateTimeCaption();
	}

	/**
	 * 验证预约信息，并提交数据至服务器
	 */
	private void submitReservation() {
		/**
		 * 第一步：验证填写的预约信息
		 * ********** 开 始 **********
		 */
		Branch branch = null;
		// A position of -1 means nothing is selected, for example with an empty adapter; branch
		// then stays null and the first check below reports it.
		int branchSelected = spinBranch.getSelectedItemPosition();
		if (branchSelected != -1) {
			branch = mBranchList.get(branchSelected);
		}

		/**
		 * 检查“预约时间”合法性
		 */
		Calendar cal = Calendar.getInstance();
		// Starts from the current instant, so only the year, month, day, hour and minute are
		// replaced; seconds and milliseconds keep the current values.
		cal.set(Calendar.YEAR, mYear);
		cal.set(Calendar.MONTH, mMonth);
		cal.set(Calendar.DAY_OF_MONTH, mDay);
		cal.set(Calendar.HOUR_OF_DAY, mHourOfDay);
		cal.set(Calendar.MINUTE, mMinute);
		Date reservationTime = cal.getTime();

		/**
		 * 检查“预约人数”合法性
		 */
		String strPeopleCount = editPeopleCount.getText().toString().trim();

		/**
		 * 检查“联系人”合法性
		 */
		String contactPerson = editContactPerson.getText().toString().trim();

		/**
		 * 检查“联系电话”合法性
		 */
		String contactTelephone = editContactTelephone.getText().toString()
				.trim();

		/**
		 * 获取“备注说明”
		 */
		String remark = editRemark.getText().toString().trim();

		// Only the first failing check shows its toast, and the checks after it are skipped, so
		// the user fixes one field per attempt.
		if (branch == null) {
			Toast.makeText(mContext, R.string.Alert_ChooseBranch,
					Toast.LENGTH_SHORT).show();
		} else if (reservationTime.compareTo(new Date()) <= 0) {
			// The time must be strictly later than now; a time equal to the present is rejected as
			// well.
			Toast.makeText(mContext, R.string.Alert_InvalidReservationTime,
					Toast.LENGTH_SHORT).show();
		} else if (strPeopleCount == null || strPeopleCount.length() == 0) {
			Toast.makeText(mContext, R.string.Alert_InputPeopleCount,
					Toast.LENGTH_SHORT).show();
			editPeopleCount.requestFocus();
		} else if (Integer.parseInt(strPeopleCount) < 1
				|| Integer.parseInt(strPeopleCount) > 99) {
			// The allowed party size runs from 1 to 99 inclusive, so "0" and "100" are both
			// rejected here.
			Toast.makeText(mContext, R.string.Alert_InvalidPeopleCount,
					Toast.LENGTH_SHORT).show();
			editPeopleCount.requestFocus();
		} else if (contactPerson == null || contactPerson.length() == 0) {
			Toast.makeText(mContext, R.string.Alert_InputContactPerson,
					Toast.LENGTH_SHORT).show();
			editContactPerson.requestFocus();
		} else if (contactTelephone == null || contactTelephone.length() == 0) {
			Toast.makeText(mContext, R.string.Alert_InputContactTelephone,
					Toast.LENGTH_SHORT).show();
			editContactTelephone.requestFocus();
		} else if (contactTelephone.length() < 7) {
			Toast.makeText(mContext, R.string.Alert_InvalidContactTelephone,
					Toast.LENGTH_SHORT).show();
			editContactTelephone.requestFocus();
		} else {
			/**
			 * 第一步成功后：将预约信息打包成Reservation bean并上传至服务器
			 */
			final Reservation reservation = new Reservation();
			// The bean takes only values that passed validation, and the people count is parsed
			// again from the same string.
			reservation.branchNo = branch.branchNo;
			reservation.contactPerson = contactPerson;
			reservation.contactTelephone = contactTelephone;
			reservation.peopleCount = Integer.parseInt(strPeopleCount);
			reservation.reservationTime = reservationTime;
			reservation.remark = remark;

			/**
			 * 在确定提交之前，再给用户一次检查或修改的机会
			 */
			new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.about)
					.setTitle(R.string.Alert_Friendly)
					.setMessage(R.string.Alert_ConfirmMakeReservation)
					.setNegativeButton(R.string.no, null)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								// Only the Yes button starts the upload; No has a null listener,
								// so the dialog closes and the form stays as it is.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									new MakeReservationTask()
											.execute(reservation);
								}
							}).show();

		}
	}

	// 更新日期文本框显示
	private void updateDateCaption() {
		// The month field is 0-based, so 1 is added, and single digits are padded; mMonth 2 with
		// mDay 5 yields "-03-05" after the year.
		btnDateOfReservationTime
				.setText(new StringBuilder()
						.append(mYear)
						.append('-')
						.append(((mMonth + 1) < 10) ? "0" : "")
						.append((mMonth + 1))
						.append('-')
						.append(((mDay < 10) ? "0" : ""))
						.append(mDay));
	}

	// 更新时间文本框显示
	private void updateTimeCaption() {
		// apm is reset to AM on every call and only switched to PM below.
		apm = 0;
		int hour = mHourOfDay;
		int min = mMinute;
		// Rounds up to the interval as resetReservationTime does, but only for the caption;
		// mHourOfDay and mMinute are left unchanged.
		if (min % mMinuteInterval != 0) {
			min -= min % mMinuteInterval;
			min += mMinuteInterval;
			if (min == 60) {
				min = 0;
				if(++hour == 24) {
					hour = 0;
				}
			}
		}
		// Converts to 12-hour form. Hour 13 becomes "01 PM", 12 becomes 0 and then "12 PM", and 0
		// becomes "12 AM".
		if(hour >= 12) {
			hour -= 12;
			apm = 1;
		}
		if (hour == 0) {
			hour = 12;
		}
		btnTimeOfReservationTime
				.setText(new StringBuilder()
						.append(((hour < 10) ? "0" : ""))
						.append(hour)
						.append(':')
						.append(((min < 10) ? "0" : "")).append(min)
						.append(' ')
						.append((apm == 0) ? "AM" : "PM"));
	}

	/**
	 * PART 6：初始化，将ScrollView的Touch事件交由mGestureScanner处理
	 */
	private void init() {
		// Touches on the scroll view go to the inherited mGestureScanner, and its return value
		// decides whether the event is consumed.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});
	}

	/**
	 * PART 2：绑定当前Fragment下的各子控件（如：TextView、Button等）
	 */
	private void bindLayoutObjects(final View v) {
		TextView tvBranch = (TextView) v.findViewById(R.id.textView_branch);
		TextView tvReservationTime = (TextView) v
				.findViewById(R.id.textView_reservationTime);
		TextView tvPeopleCount = (TextView) v
				.findViewById(R.id.textView_peopleCount);
		TextView tvContactPerson = (TextView) v
				.findViewById(R.id.textView_contactPerson);
		TextView tvContactTelephone = (TextView) v
				.findViewById(R.id.textView_contactTelephone);
		TextView tvRemark = (TextView) v.findViewById(R.id.textView_remark);
		// All six labels take the menu text color stored for the company in DataStorage.
		int textColor = DataStorage.getInstance().company.menuTextColor;
		tvBranch.setTextColor(textColor);
		tvReservationTime.setTextColor(textColor);
		tvPeopleCount.setTextColor(textColor);
		tvContactPerson.setTextColor(textColor);
		tvContactTelephone.setTextColor(textColor);
		tvRemark.setTextColor(textColor);
		spinBranch = (Spinner) v.findViewById(R.id.spinner_branch);
		btnDateOfReservationTime = (Button) v
				.findViewById(R.id.button_dateOfReservationTime);
		btnTimeOfReservationTime = (Button) v
				.findViewById(R.id.button_timeOfReservationTime);

		editPeopleCount = (EditText) v.findViewById(R.id.editText_peopleCount);
		editContactPerson = (EditText) v
				.findViewById(R.id.editText_contactPerson);
		editContactTelephone = (EditText) v
				.findViewById(R.id.editText_contactTelephone);
		editRemark = (EditText) v.findViewById(R.id.editText_remark);

		btnSubmit = (Button) v.findViewById(R.id.button_submit);

		scrollView = (ScrollView) v.findViewById(R.id.scroll_view);

		/**
		 * PART 4：实现相关组件的Click监听函数
		 */
		btnDateOfReservationTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// From Honeycomb onward the date is picked in a full-screen, focusable popup with
				// a CalendarView; older devices fall back to DatePickerDialogFragment.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mPopupCalender = new PopupWindow(mContext);
					mPopupCalender.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					mPopupCalender.setFocusable(true);
					View newView = mParent.getLayoutInflater().inflate(R.layout.show_calender, null);
					mPopupCalender.setContentView(newView);
					final CalendarView calendarView = (CalendarView) newView
							.findViewById(R.id.calender);
					final Button done = (Button) newView.findViewById(R.id.done);
					calendarView.setShowWeekNumber(false);
					// Reopens the calendar on the last confirmed date; on first use it records the
					// view's default date instead.
					if (calenderDate > -1) {
						calendarView.setDate(calenderDate);
					} else {
						calenderDate = calendarView.getDate();
					}

					done.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Done saves the calendar date and refreshes the caption from
							// mYear/mMonth/mDay, which onSelectedDayChange has already updated.
							// The popup is then dismissed and released.
							calenderDate = calendarView.getDate();
							updateDateCaption();
							mPopupCalender.dismiss();
							mPopupCalender = null;
						}
					});
					calendarView
							.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
								@Override
								public void onSelectedDayChange(
										CalendarView view, int year, int month,
										int dayOfMonth) {
									// The date fields change as soon as a day is tapped, before
									// Done is pressed.
									mYear = year;
									mMonth = month;
									mDay = dayOfMonth;
								}
							});
					mPopupCalender.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {

					// Shown through a transaction under a fixed tag.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					DialogFragment newFragment = new DatePickerDialogFragment();
					newFragment.show(ft, "DatePickerDialogFragment");
				}
			}

		});

		btnTimeOfReservationTime.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// On every API level the time is picked through this dialog fragment.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				DialogFragment newFragment = new TimePickerDialogFragment();
				newFragment.show(ft, "TimePickerDialogFragment");
			}

		});

		btnSubmit.setOnClickListener(this);
	}

	/**
	 * 以DialogFragment形式显示的时间、日期选择对话框
	 */

	@SuppressLint("ValidFragment")
	public class TimePickerDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Opens on the current time fields in 12-hour mode (false), and the chosen time goes
			// to timeListener. As an inner class it reads the enclosing fragment's fields
			// directly.
			return new CustomTimePickerDialog(mContext, timeListener,
					mHourOfDay, mMinute, false);

		}

	}

	@SuppressLint("ValidFragment")
	public class DatePickerDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Seeded from the date fields; the chosen date goes to dateListener.
			return new DatePickerDialog(mContext, dateListener, mYear, mMonth,
					mDay);
		}
	}

	/**
	 * Snaps the minute wheel of a standard TimePickerDialog to multiples of TIME_PICKER_INTERVAL
	 * and carries the hour when the minute wraps.
	 */
	public class CustomTimePickerDialog extends TimePickerDialog {

		/**
		 * The fragment copies this step into mMinuteInterval, so the dialog, the default time and
		 * the time caption all round to the same 15 minutes.
		 */
		public static final int TIME_PICKER_INTERVAL = 15;
		/**
		 * setCurrentMinute and setCurrentHour fire onTimeChanged again; this flag stops those
		 * nested calls from rounding a second time.
		 */
		private boolean mIgnoreEvent = false;
		/**
		 * These two flags are set by getRoundedMinute and consumed in onTimeChanged, which clears
		 * each one after moving the hour.
		 */
		private boolean updateHourUp = false;
		private boolean updateHourDown = false;

		public CustomTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		public void onTimeChanged(TimePicker timePicker, int hourOfDay,
				int minute) {
			super.onTimeChanged(timePicker, hourOfDay, minute);
			if (!mIgnoreEvent) {
				// The minute is rounded first so that the flags it sets are already known when the
				// hour is adjusted below.
				minute = getRoundedMinute(minute);
				mIgnoreEvent = true;
				timePicker.setCurrentMinute(minute);
				if (updateHourUp) {
					if (hourOfDay == 23) {
						timePicker.setCurrentHour(0);
					} else {
						timePicker.setCurrentHour(hourOfDay + 1);
					}
					updateHourUp = false;
				}
				if (updateHourDown) {
					if (hourOfDay == 0) {
						timePicker.setCurrentHour(23);
					} else {
						timePicker.setCurrentHour(hourOfDay - 1);
					}
					updateHourDown = false;
				}
				mIgnoreEvent = false;
			}
		}

		/**
		 * Infers the direction of a one-step wheel move. 16 (up from 15) has floor 15, and 16 ==
		 * 15+1, so the result is 30. 14 (down from 15) has floor 0 and stays 0. 59 (down past 0)
		 * gives 45 and flags the hour down. 46 (up from 45) gives 60, which becomes 0 and flags
		 * the hour up. Multiples of 15 are returned unchanged.
		 */
		public int getRoundedMinute(int minute) {
			if (minute % TIME_PICKER_INTERVAL != 0) {
				int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
				if (minute == 59) {
					updateHourDown = true;
				}
				minute = minuteFloor
						+ (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
				if (minute == 60) {
					minute = 0;
					updateHourUp = true;
				}
			}
			return minute;
		}
	}

	/**
	 * PART 5：监听函数DateSet onDateSet（当年月日选择完后，更新日期文本框显示） onTimeSet（当时分选择完后
	 * ，更新时间文本框显示）
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int yr, int monthOfYear,
				int dayOfMonth) {
			// Stores the date picked on pre-Honeycomb devices and refreshes the caption.
			mYear = yr;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDateCaption();
		}
	};

	/**
	 * 0 means AM and 1 means PM; the value is written only by updateTimeCaption.
	 */
	private int apm;
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Stores the time as the dialog reports it, and the caption then shows the rounded
			// value.
			mHourOfDay = hourOfDay;
			mMinute = minute;

			updateTimeCaption();
		}
	};

	/**
	 * 获取可预约的分店列表
	 */
	private class RefreshBranchLookupTask extends
			AsyncTask<String, Integer, ArrayList<Branch>> {

		@Override
		protected void onPreExecute() {
			// The loading dialog shown here is dismissed in onPostExecute, inside a finally block.
			mParent.showLoadingDialog(mContext, false,
					getResources().getString(R.string.Alert_DataLoading));
		}

		@Override
		protected ArrayList<Branch> doInBackground(String... params) {
			// Stays null if the web call throws; onPostExecute then treats it like an empty list.
			ArrayList<Branch> branchList = null;
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				branchList = WebServiceUtil.getInstance().getBranchList(
						appComId, deviceId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return branchList;
		}

		@Override
		protected void onPostExecute(ArrayList<Branch> branchList) {
			try {
				// The list is cleared before refilling, so a rerun replaces the old branches; the
				// order is kept, so spinner positions match list indexes.
				mBranchList.clear();
				if (branchList != null && branchList.size() > 0) {
					for (int itemIndex = 0; itemIndex < branchList.size(); itemIndex++) {
						Branch branch = branchList.get(itemIndex);
						if (branch.isReservationEnabled) {
							mBranchList.add(branch);
						}
					}
				}

				String[] branchNameList = new String[mBranchList.size()];
				for (int itemIndex = 0; itemIndex < mBranchList.size(); itemIndex++) {
					branchNameList[itemIndex] = new String(mBranchList.get(
							itemIndex).branchName);
				}

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						mContext, android.R.layout.simple_spinner_item,
						branchNameList);
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinBranch.setAdapter(arrayAdapter);
				// initReservation also resets the time and clears every input. With no enabled
				// branches the spinner stays empty, and submitting reports that no branch was
				// chosen.
				spinBranch.setSelection(0);
				initReservation();
			} finally {
				// The finally block removes the loading dialog even if building the adapter
				// throws.
				mParent.dismissLoadingDialog();
			}
		}

	}

	/**
	 * 提交预约信息至服务器
	 */
	private class MakeReservationTask extends
			AsyncTask<Reservation, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mParent.showLoadingDialog(mContext, false,
					getResources().getString(R.string.Alert_DataUploading));
		}

		@Override
		protected Integer doInBackground(Reservation... params) {
			Reservation reservation = params[0];
			// Stays -1 when the call throws, which onPostExecute reports as a failure; only 0
			// counts as success.
			Integer result = -1;

			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				result = WebServiceUtil.getInstance().makeReservation2(appComId, deviceId,
						reservation.branchNo, reservation.contactPerson,
						reservation.contactTelephone, reservation.peopleCount,
						reservation.reservationTime, reservation.remark);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mParent.dismissLoadingDialog();
			// On success the form is cleared; on failure the entries are kept so the user can
			// retry.
			if (result == 0) {
				initReservation();
			}

			// The title and the message are chosen by the same success test, and OK only dismisses
			// the dialog.
			ToolKit.showAlertDialog(
					mContext,
					result == 0 ? R.string.Alert_Friendly : R.string.Alert_Error,
					result == 0 ? R.string.Alert_MakeReservationSuccessful
							: R.string.Alert_MakeReservationFailed, null,
					R.string.Menu_OK, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}

					});
		}
	}
}
