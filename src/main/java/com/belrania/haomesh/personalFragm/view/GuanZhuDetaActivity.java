/*
 * Shows the companies in one follow group and opens a company's store page when its row is tapped.
 * onCreate builds the request from the logged-in user and the group id passed in the launching
 * intent, then starts GetGuanZhuGroupDetaTask. When the reply comes back as what 1 with arg1 200,
 * the handler puts the returned list into both the field and the adapter. The click handler reads
 * that same field, so the two must always be replaced together.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.personalFragm.adapter.PersonGuanZhuDetaAdapter;
import com.belrania.haomesh.personalFragm.entity.GuanZhuGroupDetaInfo;
import com.belrania.haomesh.personalFragm.task.GetGuanZhuGroupDetaTask;
import com.belrania.haomesh.shop.StoreDetailActivity;

import java.util.ArrayList;

/**
 * 关注分组中的企业
 */
public class GuanZhuDetaActivity extends Activity implements AdapterView.OnItemClickListener {

	private PersonGuanZhuDetaAdapter gzdAdapter;
	private ArrayList<GuanZhuGroupDetaInfo> gzGroupdetaInfo = new ArrayList<GuanZhuGroupDetaInfo>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 1 is ignored, and any arg1 other than 200 shows the same toast.
			if (msg.what == 1) {
				if (msg.arg1 == 200) {
					gzGroupdetaInfo = (ArrayList<GuanZhuGroupDetaInfo>) msg.obj;
					gzdAdapter.setgzGroupList(gzGroupdetaInfo);
					gzdAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(GuanZhuDetaActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_guanzhudeta);
		MyActivityManager.getInstance().addActivity(this);
		// Without a logged-in user the request has no uid, so the screen closes before the list is
		// set up.
		if (HaomeshApplication.getmUserInfo() == null) {
			Toast.makeText(this, "没有登录！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		ListView list = (ListView) findViewById(R.id.guanzhugroupdeta_list);
		gzdAdapter = new PersonGuanZhuDetaAdapter(this);
		list.setAdapter(gzdAdapter);
		list.setOnItemClickListener(this);
		((Button) findViewById(R.id.person_guanzhudeta_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// groupid comes from the launching intent's extra; if the extra is absent, string
		// concatenation inserts the text null.
		String sendContent = "appkey=YOUR_APP_KEY&t=attgroupinfo&uid=" + HaomeshApplication.getmUserInfo().UserId
				+ "&groupid=" + getIntent().getStringExtra("groupid");
		new GetGuanZhuGroupDetaTask(handler.obtainMessage(), sendContent).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, StoreDetailActivity.class);
		// Before the reply arrives both the field and the list are empty, so no row can be tapped;
		// StoreDetailActivity receives the company id as the uid extra.
		intent.putExtra("uid", gzGroupdetaInfo.get(position).CompanyId);
		startActivity(intent);
	}
}
