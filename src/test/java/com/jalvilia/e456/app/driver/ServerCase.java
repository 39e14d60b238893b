package com.jalvilia.e456.app.driver;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.LoginService;

import stubserver.FreightServer;

/** Starts the replacement server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

	protected static final String TEL = "13800000001";
	protected static final String PWD = "123456";
	protected FreightServer server;

	@Before
	public void startServer() {
		server = FreightServer.start(0);
		HttpUtil.Url = server.url();
		HttpUtil.postRequest = 0;
		LoginService.accessToken = "";
		LoginService.name = null;
		LoginService.pwd = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's request threads answer. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

}
