/*
 * Dialog that shows the image file at a given path as an ImageView background and sends every
 * click to a DialogOnClickListener. onCreate inflates the layout, decodes url with BitmapFactory
 * and wraps the result in a BitmapDrawable. Clicks on both the root view and the frame go to
 * onClick, which passes the dialog itself to negativeButton. The four-argument constructor
 * supplies the theme, url and listener that onCreate and onClick later read.
 */
package com.belrania.haomesh.personalFragm.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrania.haomesh.R;

public class MyDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Each dialog keeps its own listener; the one-argument constructor never sets it.
	 */
	private DialogOnClickListener dialogOnClickListener;
	Context context;
	FrameLayout person_chengeback_view;
	String url;
	Bitmap bitmap;
	ImageView person_chengeback_cancel;
	/**
	 * The url and the listener are only stored here; the file is read later, in onCreate.
	 */
	public MyDialog(Context context, int theme, String url, DialogOnClickListener dialogOnClickListener) {
		super(context, theme);
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
		this.url = url;
	
	}

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(context).inflate(
				R.layout.person_chengeback_pop, null);
		setContentView(v);
		
		ImageView person_chengeback_pic=(ImageView)findViewById(R.id.person_chengeback_pic); 
		person_chengeback_cancel = (ImageView) findViewById(R.id.person_chengeback_cancel);
		v.setOnClickListener(this);
		
		//获取sd卡上的图
		Bitmap bitmap=BitmapFactory.decodeFile(url);
		BitmapDrawable bd=new BitmapDrawable(bitmap);
		person_chengeback_pic.setBackgroundDrawable(bd);
		person_chengeback_view = (FrameLayout) findViewById(R.id.person_chengeback_view);
		person_chengeback_view.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Every click, on the root view or on the frame, reaches the same callback along with this
		// dialog.
		dialogOnClickListener.negativeButton(this);
	}

}
