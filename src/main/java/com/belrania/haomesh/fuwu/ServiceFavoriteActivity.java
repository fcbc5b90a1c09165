/*
 * Shows the rows of the local SQLite table "favorite" in a list, binding favoTitle, favoDate and
 * _id to each row's views through a SimpleCursorAdapter. Tapping a row opens FindDetailActivity
 * with that row's _id. A long press asks for confirmation; after a confirmed delete the table is
 * requeried and the list gets a new adapter on the new cursor. The database, its helper and the
 * cursor are opened in onCreate and closed in onDestroy. A swipe handler also exists that animates
 * a row and then asks the same confirmation.
 */
package com.belrania.haomesh.fuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.db.FavoriteDatabaseHelper;
import com.belrania.haomesh.find.FindDetailActivity;

public class ServiceFavoriteActivity extends Activity implements View.OnClickListener,
	AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnTouchListener{
		
	
	Button btnBack = null;
	ListView lvFavorite = null;
	Cursor cursor = null;
	SimpleCursorAdapter adapter = null;
	/**
	 * Opened writable in onCreate and kept open for the activity's whole lifetime.
	 */
	SQLiteDatabase db;
	FavoriteDatabaseHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_favorite);
		MyActivityManager.getInstance().addActivity(this);
		
		btnBack = (Button)findViewById(R.id.favorite_btn_back);
		btnBack.setOnClickListener(this);
		
		lvFavorite = (ListView)findViewById(R.id.service_favorite_listview);
		lvFavorite.setOnItemClickListener(this);
		lvFavorite.setOnItemLongClickListener(this);
		
		dbHelper = new FavoriteDatabaseHelper(this, "haomesh.db", null,1);
		db = dbHelper.getWritableDatabase();
		// Reads every row and column. SimpleCursorAdapter needs the _id column, which is also
		// bound to a row view so the click handlers can read it back.
		cursor = db.query("favorite", null, null, null, null, null, null);
		adapter = new SimpleCursorAdapter(this, R.layout.item_favorite_list, cursor, 
					new String[]{"favoTitle", "favoDate","_id"}, 
					new int[]{R.id.favorite_item_title, R.id.favorite_item_date,R.id.favorite_item_id});
		lvFavorite.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.service_favorite, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id){
		case R.id.favorite_btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The record id is read from the row's id text view rather than the id argument, so it is
		// the stored _id as text.
		TextView tvId = (TextView)view.findViewById(R.id.favorite_item_id);
		String _id=tvId.getText().toString();
		Intent intent=new Intent(this,FindDetailActivity.class);
		// FindDetailActivity receives the favorite's _id as the string extra "id".
		intent.putExtra("id", _id);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		 TextView tvId = (TextView)view.findViewById(R.id.favorite_item_id);
		 String _id=tvId.getText().toString();
		 // Nothing is deleted yet; removeFavorite only shows the confirmation dialog.
		 removeFavorite(_id);
		 
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
	
	private void removeFavorite(final String _id){
		//确认框
		Dialog comfirmDialog = new AlertDialog.Builder(this)
		.setTitle("提示信息")
		.setMessage("确定要删除此信息？")
		.setIcon(R.drawable.ic_common_alert_24)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除收藏
				int result = db.delete("favorite", "_id=?", new String[]{_id});
				// delete returns the count of removed rows. A count of 0 means no row had this
				// _id, and the list is left untouched.
				if(result>0){
					// The old cursor is closed before requerying. A new adapter is then built on
					// the new cursor, so the list shows only the remaining rows.
					cursor.close();
					cursor = db.query("favorite", null, null, null, null, null, null);
					adapter = new SimpleCursorAdapter(ServiceFavoriteActivity.this, R.layout.item_favorite_list, cursor, 
						new String[]{"favoTitle", "favoDate","_id"}, 
						new int[]{R.id.favorite_item_title, R.id.favorite_item_date,R.id.favorite_item_id});
					lvFavorite.setAdapter(adapter);
					Toast.makeText(ServiceFavoriteActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ServiceFavoriteActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消
			}
		})
		.create();	
		comfirmDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//先关闭SQLItem，再关闭dbHelper，最后关闭cursor
		if(db != null){
			db.close();
		}
		if(dbHelper != null){
			dbHelper.close();
		}
		if(cursor != null){
			cursor.close();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = 0;
		float y = 0;
		
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			x = event.getX();
			y = event.getY();
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
			float upx = event.getX();
			float upy = event.getY();
			
			// pointToPosition maps a point to the adapter position of the row under it, or -1 when
			// no row is there.
			int position1 = ((ListView)view).pointToPosition((int)x, (int)y);
			int position2 = ((ListView)view).pointToPosition((int)upx, (int)upy);
			
			if(position1==position2){
				//滑动了一段距离
				if(Math.abs(x-upx)>10){
					View v = ((ListView)view).getChildAt(position1);
					removeListItem(v, position1);
				}
			}
		}
		return false;//false-可以产生long click事件
	}
	
	protected void removeListItem(final View rowView,int positon){
		//获取动画
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.favorite_item_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				 // When the row's animation ends, its _id is read from the row and the same delete
				 // confirmation as a long press is shown.
				 TextView tvId = (TextView)rowView.findViewById(R.id.favorite_item_id);
				 String _id=tvId.getText().toString();
				 removeFavorite(_id);
				 //更新LISTVIEW
				 adapter.notifyDataSetChanged();
				 animation.cancel();
			}
		});
		
		//开始动画
		rowView.startAnimation(animation);
	}
}
