/*
 * Builds a stamp page whose mode comes from the "Key_Stamp_Process" argument, read in onCreate
 * together with the offer from DataStorage. onCreateView binds the views, then initView shows
 * either a QR code built from AppConfig's ids or the password form. The form's confirm button runs
 * RedeemStampOfferTask, which calls the web service on a background thread and switches to the
 * success panel when the result is 0. Back returns within the tab's page stack, or else moves the
 * pager to the promotion tab.
 */
package com.solledex.QuoteNOW;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solledex.QuoteNOW.beans.StampOffer;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

/**
 * Collects or redeems stamps. AUTOCOLLECT (from StampMainFragment) and AUTOREDEEM show a QR code
 * for the staff to scan; MANUALREDEEM sends the redeem password the staff enter. The offer to
 * redeem is DataStorage's stampOffer, set by StampItemListFragment.
 */
public class StampProcessFragment extends MyFragment
{
	/**
	 * initView makes either llQRCode or llManualRedeem visible; llSuccessRedeem is shown after a
	 * redeem that returns 0.
	 */
	private LinearLayout llQRCode = null;
	private ImageView ivQRCode = null;
	private LinearLayout llManualRedeem = null;
	private EditText etRedeemPW = null;
	private ImageView ivConfirm = null;
	private LinearLayout llSuccessRedeem = null;
	private TextView tvRedeemItem = null;
	private ImageView ivReturn = null;

	/**
	 * Null until onCreate reads it from the arguments.
	 */
	private Process mProcess = null;
	/**
	 * The reference is taken once in onCreate; a later reassignment in DataStorage does not reach
	 * this page.
	 */
	private StampOffer mStampOffer = null;
	private View mView = null;

	/**
	 * The caller must also set arguments carrying "Key_Stamp_Process", because onCreate reads
	 * them.
	 */
	public static StampProcessFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel)
	{
		StampProcessFragment stampProcessFragment = new StampProcessFragment(tag, caption, adLevel);
		stampProcessFragment.setListener(mListener);
		return stampProcessFragment;
	}
	private StampProcessFragment(String tag, String caption, int adLevel)
	{
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires the hosting activity to be a GridHomeActivity.
		this.mParent = (GridHomeActivity)getActivity();
		this.mContext = getActivity();
		mProcess = (Process)getArguments().getSerializable("Key_Stamp_Process");
		mStampOffer = DataStorage.getInstance().stampOffer;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_stamp_process, container, false);
		bindLayoutObjects(mView);
		initView();
		return mView;
	}
	@Override
	public void onBackPressed()
	{
		// A parent tag means this page was pushed onto a tab's stack, so the listener returns to
		// the page before it.
		if (mListener != null && mListener.getParentTag() != null)
		{
			mListener.onReturnFragment();
		}
		else
		{
			int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
			// -1 means no tab has that tag, and the pager stays where it is.
			if(position != -1) mParent.pager.setCurrentItem(position);
		}
	}

	private void initView()
	{
		// The layout gives the texts: Show_QR, Redeem_PW and Redeem_Success.
		if (mProcess == Process.MANUALREDEEM) //the staff enter the redeem password
		{
			llManualRedeem.setVisibility(View.VISIBLE);
			ivConfirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The password is read at click time, and each click starts a new task.
					new RedeemStampOfferTask().execute(new String[] {etRedeemPW.getText().toString()});
				}
			});
		}
		else //the staff scan the QR code
		{
			llQRCode.setVisibility(View.VISIBLE);
			// 200 dp converted to pixels serves as both the width and the height of the code.
			int size = ToolKit.dip2px(mContext, 200);
			ivQRCode.setImageBitmap(createQRCode(getQRCodeText(), size));
		}

		// After a redeem the stamp card shows the stamps taken off.
		ivReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Returns to the first page of this tab's stack.
				mListener.onReturnToFirstFragment();
			}
		});
	}

	/**
	 * The login ("comId_deviceId", as the web service knows it), the process and, to redeem, the
	 * offer: "REDKITCHEN_1234;AUTOREDEEM;OFFER1".
	 */
	private String getQRCodeText()
	{
		// Only AUTOREDEEM adds a third part; AUTOCOLLECT gives just the login and process name.
		String text = AppConfig.getInstance().getAppComId() + "_" + AppConfig.getInstance().getDeviceId() + ";" + mProcess.name();
		if (mProcess == Process.AUTOREDEEM)
			text += ";" + mStampOffer.id;
		return text;
	}

	private Bitmap createQRCode(String text, int size)
	{
		try
		{
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			// Row-major order: with size 400, the point x 3, y 2 lands at index 2 × 400 + 3 = 803.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++)
				for (int x = 0; x < size; x++)
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		}
		catch (WriterException e)
		{
			e.printStackTrace();
			// On an encoding failure the image view receives null.
			return null;
		}
	}

	private class RedeemStampOfferTask extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			// Shown before the request starts; onPostExecute closes it.
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
		}
		@Override
		protected Integer doInBackground(String... params)
		{
			// Stays -1 when the web call throws, and onPostExecute reports that as a failure.
			Integer result = -1;
			try
			{
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				// params[0] is the password text read when confirm was clicked.
				result = WebServiceUtil.getInstance().redeemStampOffer(appComId, deviceId, mStampOffer.id, params[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			try
			{
				// 0 means redeemed and -107 a wrong password; any other code, and -1 when the
				// web call throws, is a failure.
				if (result == 0)
				{
					// Hides the form and shows the redeemed offer's name in the success panel.
					llManualRedeem.setVisibility(View.GONE);
					tvRedeemItem.setText(mStampOffer.name);
					llSuccessRedeem.setVisibility(View.VISIBLE);
				}
				else if (result == -107)
					Toast.makeText(mContext, R.string.Invalid_Pass_Code, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mContext, R.string.Redeem_Notice_Fail, Toast.LENGTH_SHORT).show();
			}
			finally
			{
				// Runs in finally, so the dialog closes even if a branch above throws.
				mParent.dismissLoadingDialog();
			}
		}
	}

	private void bindLayoutObjects(View v)
	{
		// Every id must exist in fragment_stamp_process, since initView uses all of these views.
		llQRCode = (LinearLayout)v.findViewById(R.id.ll_qrcode);
		ivQRCode = (ImageView)v.findViewById(R.id.iv_qrcode);
		llManualRedeem = (LinearLayout)v.findViewById(R.id.ll_manual_redeem);
		etRedeemPW = (EditText)v.findViewById(R.id.et_redeem_pw);
		ivConfirm = (ImageView)v.findViewById(R.id.iv_confirm);
		llSuccessRedeem = (LinearLayout)v.findViewById(R.id.ll_success_redeem);
		tvRedeemItem = (TextView)v.findViewById(R.id.tv_redeem_item);
		ivReturn = (ImageView)v.findViewById(R.id.iv_return);
	}
}
