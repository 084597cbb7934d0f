/*
 * Tests StampProcessFragment by building it directly and showing it in place of the current tab's
 * fragment. The kind of process is passed as a serializable argument under Key_Stamp_Process. The
 * automatic-collect test reads the displayed QR bitmap back into pixels and decodes it with ZXing.
 * The manual-redeem test seeds stamps and the chosen offer through WebServiceUtil and DataStorage
 * before opening the page, then types passwords and checks what each confirm shows.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StampProcessFragmentTest extends ServiceTest
{
	private static MyFragment open(GridHomeActivity home, MyFragment.Process process) throws Exception
	{
		// The arguments are attached before switchFragment shows the page, so the process kind is
		// there when its view is built.
		MyFragment page = StampProcessFragment.newInstance(null, "tagStampProcess", home.getString(R.string.stamp), 2);
		Bundle data = new Bundle();
		data.putSerializable("Key_Stamp_Process", process);
		page.setArguments(data);
		home.pagerAdapter.getFragment(home.pager.getCurrentItem()).switchFragment(page);
		assertTrue(AppRun.waitFor(() -> page.getView() != null));
		return page;
	}

	@Test
	public void autoCollectShowsAQRCodeOfTheLogin() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		home.pager.setCurrentItem(home.pagerAdapter.getPositionByTag("tagStampMain"));
		MyFragment page = open(home, MyFragment.Process.AUTOCOLLECT);
		Bitmap qrCode = ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qrCode.getWidth() * qrCode.getHeight()];
		// getPixels fills one ARGB int per pixel, row by row, which is the layout
		// RGBLuminanceSource reads. HybridBinarizer then turns that into the black-and-white
		// matrix the reader decodes.
		qrCode.getPixels(pixels, 0, qrCode.getWidth(), 0, 0, qrCode.getWidth(), qrCode.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qrCode.getWidth(), qrCode.getHeight(), pixels)));
		assertEquals("REDKITCHEN_" + AppConfig.getInstance().getDeviceId() + ";AUTOCOLLECT", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void manualRedeemChecksThePasswordAndTakesTheOffersStampsOff() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		WebServiceUtil ws = WebServiceUtil.getInstance();
		String com = AppConfig.getInstance().getAppComId(), device = AppConfig.getInstance().getDeviceId();
		// The card starts with three stamps.
		ws.multipleStampCollectManual(com, device, "REDKITCHEN-STAMP-3");

		// opened as StampItemListFragment opens it for the first offer (5 stamps, password 1111)
		int position = home.pagerAdapter.getPositionByTag("tagStampMain");
		home.pager.setCurrentItem(position);
		// The first listed offer becomes the current offer, as the list page would set it.
		DataStorage.getInstance().stampOffer = ws.getStampOfferList(com, device).get(0);
		MyFragment page = open(home, MyFragment.Process.MANUALREDEEM);
		EditText password = (EditText) page.getView().findViewById(R.id.et_redeem_pw);
		View confirm = page.getView().findViewById(R.id.iv_confirm);

		// 3 stamps are too few
		password.setText("1111");
		confirm.performClick();
		assertTrue(AppRun.waitFor(() -> home.getString(R.string.Redeem_Notice_Fail).equals(ShadowToast.getTextOfLatestToast())));

		// Three more stamps make 6, enough for the 5-stamp offer, so the wrong password is the
		// only thing left to refuse.
		ws.multipleStampCollectManual(com, device, "REDKITCHEN-STAMP-3");
		password.setText("2222");
		confirm.performClick();
		assertTrue(AppRun.waitFor(() -> home.getString(R.string.Invalid_Pass_Code).equals(ShadowToast.getTextOfLatestToast())));

		password.setText("1111");
		confirm.performClick();
		assertTrue(AppRun.waitFor(() -> page.getView().findViewById(R.id.ll_success_redeem).getVisibility() == View.VISIBLE));
		assertEquals("A free milk tea", ((TextView) page.getView().findViewById(R.id.tv_redeem_item)).getText().toString());
		// 6 − 5 leaves 1 stamp on the service side.
		assertEquals(1, ws.getNumberOfStamps(com, device).totalStamp);

		page.getView().findViewById(R.id.iv_return).performClick();
		// Return puts the card fragment back into the tab's slot.
		assertTrue(AppRun.waitFor(() -> home.pagerAdapter.getFragment(position) instanceof StampMainFragment));
	}
}
