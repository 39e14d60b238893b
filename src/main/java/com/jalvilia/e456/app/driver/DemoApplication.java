package com.jalvilia.e456.app.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.app.Application;

/**
 * 应用：线程池与保存的界面
 * 
 */
public class DemoApplication extends Application {

	private static DemoApplication instance;
	public static ExecutorService mExecutorService;
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		getInstance();
	}

	public static DemoApplication getInstance() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newCachedThreadPool();
		}
		return instance;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

}
