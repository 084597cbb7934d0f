/*
 * Full-screen help screen showing one instruction image. Tapping the image acts like Back. On
 * leaving, an unchecked show-again box saves a config flag that hides the instructions.
 */
package com.solledex.QuoteNOW;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

public class InstructionActivity extends GridParentActivity implements
		View.OnClickListener {

	private ImageView instruction = null;
	private CheckBox showAgain = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_instruction);
		bindLayoutObjects();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_instruction) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// An unchecked box means the user does not want the screen again, so the preference is
		// saved before the activity closes.
		if (!showAgain.isChecked()) {
			AppConfig.getInstance().hideInstruction = true;
			AppConfig.getInstance().saveConfig(this);
		}

		super.onBackPressed();
	}

	// bind layout objects
	private void bindLayoutObjects() {
		instruction = (ImageView) findViewById(R.id.iv_instruction);
		showAgain = (CheckBox) findViewById(R.id.show_again);

		// set listener
		instruction.setOnClickListener(this);
	}
}
