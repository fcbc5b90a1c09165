/*
 * Shows the service tab as six clickable text icons, and onClick routes each click by view id.
 * Library, recommendations, feedback, registration and notices each open an activity, while the
 * settings icon only shows a toast. onActivityCreated registers the host activity with
 * MyActivityManager.
 */
package com.belrania.haomesh.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrania.haomesh.R;
import com.belrania.haomesh.activitymanager.MyActivityManager;
import com.belrania.haomesh.bookroom.view.BookRoomActivity;
import com.belrania.haomesh.fuwu.ServiceFavoriteActivity;
import com.belrania.haomesh.fuwu.ServiceFeedbackActivity;

public class ServiceFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity saved in onCreateView; it is the context for the register and notice intents,
	 * while the other intents call getActivity() directly.
	 */
	Context ctx = null;
	MyActivityManager activityManager;
	TextView iconFavorite = null;
	TextView iconLibrary = null;
	TextView iconConfig = null;
	TextView iconFeedback = null;
	TextView iconRegister = null;
	TextView iconNotice = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = null;
		messageLayout = inflater.inflate(R.layout.fragment_service, container,
				false);
		ctx = this.getActivity();
		
		iconFavorite = (TextView) messageLayout.findViewById(R.id.service_img_favorite);
		iconFavorite.setOnClickListener(this);
		
		iconLibrary = (TextView) messageLayout.findViewById(R.id.service_img_library);
		iconLibrary.setOnClickListener(this);
	
		iconConfig = (TextView) messageLayout.findViewById(R.id.service_img_config);
		iconConfig.setOnClickListener(this);
		
		iconFeedback = (TextView) messageLayout.findViewById(R.id.service_img_feedback);
		iconFeedback.setOnClickListener(this);
	  
		iconRegister = (TextView) messageLayout.findViewById(R.id.service_img_register);
		iconRegister.setOnClickListener(this);
		
		iconNotice = (TextView) messageLayout.findViewById(R.id.service_img_notice);
		iconNotice.setOnClickListener(this);
		
		return messageLayout;
	}

	@Override
	public void onClick(View view) {
		// Ids without a case fall to default and do nothing.
		int id = view.getId();
		switch (id) {
		//跳转到资料馆界面
		case R.id.service_img_library:
			Intent intent = new Intent(getActivity(),  BookRoomActivity.class);
			startActivity(intent);
			break;		
		//跳转到消息推荐界面
		case R.id.service_img_favorite:
			Intent intentFavorite = new Intent(getActivity(),  ServiceFavoriteActivity.class);
			startActivity(intentFavorite);
			break;	
			
		//跳转到反馈界面
		case R.id.service_img_feedback:
			Intent intentFeedback = new Intent(getActivity(),  ServiceFeedbackActivity.class);
			startActivity(intentFeedback);
			break;	
         //跳转到注册界面
		case R.id.service_img_register:
			Intent intentRegister = new Intent(ctx, RegisterActivity.class);
			startActivity(intentRegister);
			break;
		case R.id.service_img_notice:
			Intent intentVersionr = new Intent(ctx, NoticeActivity.class);
			startActivity(intentVersionr);
			break;
		case R.id.service_img_config:
			Toast.makeText(getActivity(), "设置", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActivity() is non-null here because the fragment is attached to its activity by the
		// time this callback runs.
		MyActivityManager.getInstance().addActivity(this.getActivity());
	}
}
