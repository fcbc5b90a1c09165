/*
 * Confirms a registration by showing the username passed in the "username" extra. A back button
 * closes the screen, and an image opens a share chooser for a fixed invitation text.
 */
package com.belrania.haomesh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;

public class RegisterSucceedActivity extends Activity implements View.OnClickListener{
    private TextView tv;
    private Button btnback;
    private ImageView btnsuccess;
    private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_succeed);
        // getStringExtra returns null when the extra is absent.
        name = getIntent().getStringExtra("username");
        System.out.println(name + "这是传过来的名字");
        tv = (TextView) findViewById(R.id.txt_register_succeed);
        tv.setText(name);
        
        btnback = (Button) findViewById(R.id.register_succeed_btn_back);
        btnback.setOnClickListener(this);
        
        btnsuccess= (ImageView) findViewById(R.id.register_succeed_btn_ok);
        btnsuccess.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_succeed_btn_back:
			finish();
			break;
		case R.id.register_succeed_btn_ok:
	        Intent sharetext= new Intent(android.content.Intent.ACTION_SEND);    
	        sharetext.setType("text/plain");    
	        sharetext.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");   
	        sharetext.putExtra(android.content.Intent.EXTRA_TEXT,"一键上传我的丝网产品，尽在中国好丝网，我已经加入了，亲，你也快来注册吧!");   
	        // Set on the share intent that the chooser wraps; the chooser uses this activity's
	        // title as its title.
	        sharetext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(Intent.createChooser(sharetext, getTitle()));
			break;

		default:
			break;
		}

	}

}
