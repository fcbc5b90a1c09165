/*
 * Shows the settings screen and sends clicks on the back button and the about-us row to one
 * handler, which either closes the screen or opens AboutActivity.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrania.haomesh.R;

public class ConfigActivity extends Activity implements View.OnClickListener{

	private LinearLayout llAboutUs;
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		
		llAboutUs = (LinearLayout)findViewById(R.id.config_about_us);
		llAboutUs.setOnClickListener(this);
		
		btnBack = (Button)findViewById(R.id.config_btn_back);
		btnBack.setOnClickListener(this);

	}

	/**
	 * Dispatches on the clicked view's id. Only the two views registered in onCreate arrive here,
	 * so any other id falls through to default and does nothing.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.config_btn_back:
			this.finish();
			break;
		case R.id.config_about_us:
			{
				//点击转到关于我们页面
				Intent aboutIntent = new Intent(ConfigActivity.this, AboutActivity.class);
				startActivity(aboutIntent);
			}
			break;
		default:
			break;
		}
	}

	


}
