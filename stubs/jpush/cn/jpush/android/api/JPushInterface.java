// Stand-in for the JPush Android SDK's JPushInterface, for running this app here.
// A push is delivered by broadcasting ACTION_MESSAGE_RECEIVED with these extras, as the push
// service would; the values are the stand-in's own.
package cn.jpush.android.api;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "jpush.standin.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "jpush.standin.EXTRA_MESSAGE";
	public static final String EXTRA_EXTRA = "jpush.standin.EXTRA_EXTRA";
	public static final String EXTRA_TITLE = "jpush.standin.EXTRA_TITLE";

	private JPushInterface() {
	}
}
