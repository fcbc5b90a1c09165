/*
 * Gives the personal-centre tests one way to put a logged-in user into the application and to
 * read, type into and click views by id on a given activity.
 */
package com.belrania.haomesh.personalFragm.view;

import android.app.Activity;
import android.widget.TextView;

import com.belrania.haomesh.AppTest;
import com.belrania.haomesh.HaomeshApplication;
import com.belrania.haomesh.entity.UserInfo;

/** Base of the personal centre's tests: a logged-in user and a few view shortcuts. */
public abstract class PersonalTest extends AppTest {

	protected static void logIn(String uid, String userType) {
		UserInfo u = new UserInfo();
		u.setUserId(uid);
		u.setState("0");
		u.setUserType(userType);
		HaomeshApplication.setmUserInfo(u);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
