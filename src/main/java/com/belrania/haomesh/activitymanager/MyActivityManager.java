/*
 * Keeps one process-wide list of opened activities held through weak references, so being listed
 * does not stop an activity from being garbage collected; the activities shown register from
 * onCreate.
 */
package com.belrania.haomesh.activitymanager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 已打开的Activity列表
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			// Cleared entries are pruned during the scan, and a match returns early so an activity
			// is listed once.
			if (a == null) {
				it.remove();
			} else if (a == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}
}
