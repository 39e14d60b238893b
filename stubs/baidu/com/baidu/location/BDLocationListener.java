// Stand-in for the Baidu location SDK's BDLocationListener, for running this app here.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
