package com.solledex.QuoteNOW;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.Const;
import com.solledex.QuoteNOW.util.ToolKit;

public class AboutScreen extends GridParentActivity {

	private TextView tvHeader = null;
	private ImageButton btnHome = null;
	private ImageButton btnBack = null;
	
	private ImageView ivCompanyMainButton02 = null;
	private ImageView ivCompanyMainButton04 = null;
	private ImageView ivNotice = null;
	private RelativeLayout noticeLayout = null;
    
	private Handler handler;
	private ImageView bottomADView;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        setContentView(R.layout.about);

        // Bind layout
        this.bindLayoutObjects();
        
        // The Handler is built here on the main thread, so messages posted later from the worker
        // thread in onResume are handled on the main thread.
        handler = new Handler() {

        	@Override
        	public void handleMessage(Message msg) {
        		
        		switch (msg.what) {
        		
        		// banner advertising image is ready to be shown
        		case Const.BOTTOMAD_SUCCEED:
        			
        			// Sets the image and makes the view visible; a tap then opens the campaign
        			// address through an ACTION_VIEW intent.
        			AboutScreen.this.bottomADView.setImageBitmap(ToolKit.getBannerAdvertisingImage());
            		AboutScreen.this.bottomADView.setVisibility(View.VISIBLE);
            		
            		AboutScreen.this.bottomADView.setOnClickListener(new View.OnClickListener() {
        	        	public void onClick(View v) {
        	        	    Uri uri = Uri.parse("http://apps.adcampaigns.example/ad/?campaign_id=28");
        	        	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
        	        	    startActivity(it);
        	        	}
        	        });
        			break;
        	}
        }
	};
        
      TextView about = (TextView) findViewById(R.id.TextView_About);
      
      this.bottomADView = (ImageView) findViewById(R.id.ImageView_ItemList_BottomAD);
      // The banner stays hidden until a ready message arrives.
      this.bottomADView.setVisibility(View.GONE);
      
      String aboutString = getResources().getString(R.string.aboutContent);

      SpannableString content = new SpannableString(getResources().getString(R.string.version) + " " + AppConfig.getInstance().getVersion() + " " + getResources().getString(R.string.build) + " " + AppConfig.getInstance().getBuild() + aboutString);

      content.setSpan(new URLSpan("http://www.appmaker.example"), content.toString().lastIndexOf("http://"), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      about.setText(content);
      // Without LinkMovementMethod the span would be drawn but taps would not open it.
      about.setMovementMethod(LinkMovementMethod.getInstance());

    }
        
    @Override
    public void onResume() {
        super.onResume();
        
        // Downloads only when no banner image is stored yet; otherwise it reuses the stored one
        // straight away.
        if (!ToolKit.isBannerAdvertisingImageExists()) {
	  		    final Thread checkAdImgUpdate = new Thread() {
	  		    	public void run() {
	  		    		// Uses the first configured banner link, so the list must not be empty. A
	  		    		// message is sent only if the image then exists, so the banner stays
	  		    		// hidden if the update fails.
	  		    		ToolKit.updateBannerAdvertisingImage(DataStorage.getInstance().company.bannerTopAdvertisingImageLink.get(0));
	  		    		if (ToolKit.isBannerAdvertisingImageExists()) {
	  		    			Message msg_cel = handler.obtainMessage(Const.BOTTOMAD_SUCCEED);
	  		    			handler.sendMessage(msg_cel);
	  		    		}
	  		    	}
	  		    };
	  		    checkAdImgUpdate.start();
	  		    
        } else {
        		Message msg_cel = handler.obtainMessage(Const.BOTTOMAD_SUCCEED);
  			    handler.sendMessage(msg_cel);
  		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
    
	/**
	 * Reuses the shared header layout: sets the caption color and title, then hides the home,
	 * back, company and notice controls this screen does not use.
	 */
	private void bindLayoutObjects() {
		this.tvHeader = (TextView) this.findViewById(R.id.textViewHeader);
		this.btnHome = (ImageButton) this.findViewById(R.id.buttonHome);
		this.btnBack = (ImageButton) this.findViewById(R.id.buttonBack);
		this.ivCompanyMainButton02 = (ImageView) this.findViewById(R.id.imageViewCompanyMainButton02);
		this.ivCompanyMainButton04 = (ImageView) this.findViewById(R.id.imageViewCompanyMainButton04);
		this.ivNotice = (ImageView) this.findViewById(R.id.imageViewNotice);
		this.noticeLayout = (RelativeLayout) this.findViewById(R.id.imageViewNoticeLayout);

		this.tvHeader.setTextColor(DataStorage.getInstance().company.applicationCaptionColor);
		this.tvHeader.setText(this.getResources().getString(R.string.about));
		
		
		this.btnHome.setVisibility(View.GONE);
		this.btnBack.setVisibility(View.GONE);
		this.ivCompanyMainButton02.setVisibility(View.GONE);
		this.ivCompanyMainButton04.setVisibility(View.GONE);
		this.noticeLayout.setVisibility(View.GONE);
	}

}
