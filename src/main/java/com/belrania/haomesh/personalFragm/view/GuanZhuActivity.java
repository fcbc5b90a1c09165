/*
 * Lists the user's follow groups and lets the user add, rename, delete and open them. Each action
 * sends a query string to its own task with a Message from handler. The handler routes the reply
 * by what: 1 replaces the list, 2 and 4 reload it on success, and 3 reloads it only on failure.
 * gzGroupInfo is shared by all of these, and every position lookup in the click handlers reads
 * from it.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.adapter.PersonGuanZhuAdapter;
import com.belrania.haomesh.personalFragm.entity.GuanZhuGroupInfo;
import com.belrania.haomesh.personalFragm.task.GetDeletGZGroupInfoUploadTask;
import com.belrania.haomesh.personalFragm.task.GetGuanZhuGroupAddInfoUploadTask;
import com.belrania.haomesh.personalFragm.task.GetGuanZhuGroupChangeInfoUploadTask;
import com.belrania.haomesh.personalFragm.task.GetGuanZhuGroupTask;

import java.net.URLEncoder;
import java.util.ArrayList;

public class GuanZhuActivity extends Activity implements
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	private Button person_guanzhu_btn_back, btn_guanzhu_groupadd;
	private ListView guanzhugroup_list;
	private EditText person_guanzhu_groupEdit;
	private String uid;
	private PersonGuanZhuAdapter gzAdapter;
	/**
	 * Row positions match this list because each load hands the same list to the adapter, and a
	 * delete removes the row from both at once.
	 */
	private ArrayList<GuanZhuGroupInfo> gzGroupInfo = new ArrayList<GuanZhuGroupInfo>();

	MyActivityManager activityManager;// activity管理

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 200) {
					// Only an ArrayList payload is accepted, and it replaces gzGroupInfo
					// wholesale.
					if (msg.obj instanceof ArrayList<?>) {
						gzGroupInfo = (ArrayList<GuanZhuGroupInfo>) msg.obj;
						if (gzGroupInfo != null) {
							gzAdapter.setgzGroupList(gzGroupInfo);
							gzAdapter.notifyDataSetChanged();
							System.out.println("一次");
						}
					}
				} else {
					Toast.makeText(GuanZhuActivity.this, "网络不给力",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				if (msg.arg1 == 200) {
					Toast.makeText(GuanZhuActivity.this, "创建成功!",
							Toast.LENGTH_SHORT).show();
					// After a successful add the list is reloaded so the new group appears.
					String sendContent = "appkey=YOUR_APP_KEY"
							+ "&t=attgrouplist" + "&uid=" + uid;
					new GetGuanZhuGroupTask(handler.obtainMessage(), sendContent)
							.execute();
				} else {
					Toast.makeText(GuanZhuActivity.this, "创建失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 3:
				if (msg.arg1 == 200) {
					Toast.makeText(GuanZhuActivity.this, "删除成功!",
							Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(GuanZhuActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
					// The group was taken off the list when the request went out; reload it.
					new GetGuanZhuGroupTask(handler.obtainMessage(), "appkey=YOUR_APP_KEY"
							+ "&t=attgrouplist" + "&uid=" + uid).execute();
				}

				break;
			case 4:
				if (msg.arg1 == 200) {
					Toast.makeText(GuanZhuActivity.this, "修改成功!",
							Toast.LENGTH_SHORT).show();
					String sendContent = "appkey=YOUR_APP_KEY"
							+ "&t=attgrouplist" + "&uid=" + uid;
					new GetGuanZhuGroupTask(handler.obtainMessage(), sendContent)
							.execute();
				} else {
					Toast.makeText(GuanZhuActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_guanzhu);

		/** activity管理 **/
		MyActivityManager.getInstance().addActivity(this);
		/** 获取全局uid */
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		uid = HaomeshApplication.getmUserInfo().UserId;
		person_guanzhu_groupEdit = (EditText) findViewById(R.id.person_guanzhu_groupEdit);
		btn_guanzhu_groupadd = (Button) findViewById(R.id.btn_person_guanzhu_groupadd);
		person_guanzhu_btn_back = (Button) findViewById(R.id.person_guanzhu_btn_back);
		guanzhugroup_list = (ListView) findViewById(R.id.guanzhugroup_list);

		gzAdapter = new PersonGuanZhuAdapter(GuanZhuActivity.this);
		guanzhugroup_list.setAdapter(gzAdapter);
		guanzhugroup_list.setOnItemClickListener(this);
		guanzhugroup_list.setOnItemLongClickListener(this);

		// First load of the groups when the screen opens.
		String sendContent = "appkey=YOUR_APP_KEY"
				+ "&t=attgrouplist" + "&uid=" + uid;
		new GetGuanZhuGroupTask(handler.obtainMessage(), sendContent)
				.execute();

		person_guanzhu_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_guanzhu_groupadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newGroup = person_guanzhu_groupEdit.getText().toString();
				// An empty name only shows a prompt and sends no add request.
				if (newGroup != null && !newGroup.equals("")) {
					// The limit of six counts the rows currently in the adapter. For example, with
					// 6 rows shown, a seventh add is refused on the device.
					if(gzAdapter.getCount()<6){
					String addSendContent = "appkey=YOUR_APP_KEY"
							+ "&t=attgroupedit" + "&uid=" + uid + "&groupname="
							+ URLEncoder.encode(newGroup);
					new GetGuanZhuGroupAddInfoUploadTask(
							handler.obtainMessage(), addSendContent).execute();
					}else{
						Toast.makeText(GuanZhuActivity.this, "对不起，您最多只能添加6个分组", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GuanZhuActivity.this, "请填入您要创建组的名称",
							Toast.LENGTH_SHORT).show();
				}
				// This reload is sent on every press, even when no add was sent. After a
				// successful add, case 2 reloads again.
				String sendContent = "appkey=YOUR_APP_KEY"
						+ "&t=attgrouplist" + "&uid=" + uid;

				new GetGuanZhuGroupTask(handler.obtainMessage(), sendContent)
						.execute();
			}
		});

	}

	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		
		// A long press opens a two-button dialog: the positive button deletes the group and the
		// negative button renames it.
		new AlertDialog.Builder(GuanZhuActivity.this) 
		.setTitle("请选择您要进行的操作")
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 删除分组，列表中的对象即是从handler传回的分组信息
				String id = gzGroupInfo.get(position).GroupId;
				System.out.println(id + "要删除的id-------");
				String deletSendContent = "appkey=YOUR_APP_KEY"
						+ "&t=attgroupdel" + "&id=" + id;
				new GetDeletGZGroupInfoUploadTask(
						handler.obtainMessage(), deletSendContent).execute();
				// The row is removed at once, before the server replies. Case 3 reloads the list
				// if the delete fails.
				gzGroupInfo.remove(position);
				gzAdapter.setgzGroupList(gzGroupInfo);
				gzAdapter.notifyDataSetChanged();
			
			}
		})
		.setNegativeButton("修改", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The name and id are captured when the dialog opens, so the rename targets the
				// group that was long-pressed.
				final String gname = gzGroupInfo.get(position).GroupName;
				final String cgroupid = gzGroupInfo.get(position).GroupId;
				
				
				LinearLayout gzgledt = new LinearLayout(GuanZhuActivity.this);
				
				final EditText gzgedt = new EditText(GuanZhuActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 5, 0);
				gzgedt.setLayoutParams(lp);
				gzgedt.setText(gname);
				gzgledt.addView(gzgedt);
				
				new AlertDialog.Builder(GuanZhuActivity.this).setTitle("修改")
						.setView(gzgledt).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										
									String newGroupname=gzgedt.getText().toString();
									
									// A rename is addressed by groupid alone and carries no uid.
									String sendContent = "appkey=YOUR_APP_KEY"
											+ "&t=attgroupname"
											+ "&groupid="
											+ cgroupid
											+ "&groupname="
											+ URLEncoder
													.encode(newGroupname);
								System.out.println(sendContent+
										"---修改关注组名");
							new GetGuanZhuGroupChangeInfoUploadTask(
								handler.obtainMessage(), sendContent)
								.execute();

						System.out.println("修改修改组");
									}
								}).setNegativeButton("取消", null).show();
				
			}
		}).show();

		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 跳转到分组详细信息
		Intent intent = new Intent(GuanZhuActivity.this,
				GuanZhuDetaActivity.class);
		// The detail screen receives the group id under the key groupid.
		intent.putExtra("groupid", gzGroupInfo.get(position).GroupId);
		startActivity(intent);
	}
}
