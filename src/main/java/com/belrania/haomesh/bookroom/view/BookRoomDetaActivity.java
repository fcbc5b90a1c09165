/*
 * Detail screen for one entry. It reads the ID passed under brid and starts GetBookRoomDetaTask
 * with a bookinfo request. On a 200 result it fills the title, content and date views and builds
 * one ImageView per image. The task's message arrives with what set to 1, the only case the
 * handler acts on; any other arg1 shows a toast.
 */
package com.belrania.haomesh.bookroom.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.bookroom.entity.BookRoomDetaInfo;
import com.belrania.haomesh.bookroom.entity.BookRoomDetaimgInfo;
import com.belrania.haomesh.bookroom.task.GetBookRoomDetaTask;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BookRoomDetaActivity extends Activity{

	private static final String APP_KEY = "YOUR_APP_KEY";
	private String bookid;
	private BookRoomDetaInfo brdInfo ;
	private Button bookroomdeta_btn_back;
	private TextView bookroom_date_title,bookroom_date_content,bookroom_date_time;//标题，内容
	private LinearLayout bookroom_deta_layoutimg;//加载图片
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					if (msg.arg1 == 200) {
						// Gson can return null when the info payload is empty, so the null check
						// below skips filling the views in that case.
						brdInfo = (BookRoomDetaInfo) msg.obj;
						if(brdInfo != null ){
							init(brdInfo);
						}
						System.out.println("得到书库中的详细内容");
					}else{
						Toast.makeText(BookRoomDetaActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
					}
					break;
				
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_bookroom_deta);
		MyActivityManager.getInstance().addActivity(this);
		bookid = getIntent().getStringExtra("brid");
		System.out.println("得到的id---"+bookid);
		bookroom_date_title = (TextView)findViewById(R.id.bookroom_date_title);
		bookroom_date_content = (TextView)findViewById(R.id.bookroom_date_content);
		bookroom_date_time = (TextView)findViewById(R.id.bookroom_date_time);
		bookroom_deta_layoutimg = (LinearLayout)findViewById(R.id.bookroom_deta_layoutimg);
		// The request is built only after bookid is read, and the text and image views are looked
		// up before the task starts, so the handler can fill them.
		String sendContent = "appkey="+APP_KEY+"&t=bookinfo"+"&bookid="+bookid;
		new GetBookRoomDetaTask(handler.obtainMessage(),sendContent).execute();
		bookroomdeta_btn_back = (Button) findViewById(R.id.bookroomdeta_btn_back);
		bookroomdeta_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void init (BookRoomDetaInfo brdInfo){
		
		ArrayList<BookRoomDetaimgInfo> brdimgInfo = brdInfo.imagelist;
		bookroom_date_title.setText(brdInfo.NewsTitle);
		bookroom_date_content.setText(brdInfo.NewsContent);
		bookroom_date_time.setText(brdInfo.NewsDate);
		// Clears images from an earlier call, so calling init again does not stack duplicate
		// images.
		bookroom_deta_layoutimg.removeAllViews();
		// A null or empty image list leaves only the text fields filled in.
		if(brdimgInfo != null && brdimgInfo.size()>0)
		{
			for (BookRoomDetaimgInfo item : brdimgInfo) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels: 3 on the left and 5 on top.
				lp.setMargins(3, 5, 0, 0);
				image.setLayoutParams(lp);
				// The image loader fetches and caches the picture asynchronously, so the view is
				// added empty and filled later.
				ImageLoader.getInstance().displayImage(item.ImagePath, image, ImageCacheUtil.OPTIONS.default_options);
				bookroom_deta_layoutimg.addView(image);
				}
		}
	}
	
}
