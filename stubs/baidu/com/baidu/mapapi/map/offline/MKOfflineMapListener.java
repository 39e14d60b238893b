// Stand-in for the Baidu map SDK's MKOfflineMapListener, for running this app here.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	/** For MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state is the city's id. */
	void onGetOfflineMapState(int type, int state);
}
