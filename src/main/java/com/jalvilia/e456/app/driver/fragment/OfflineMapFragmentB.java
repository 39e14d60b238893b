/*
 * Shows two lists of offline map cities from the Baidu offline map service, hot cities and all
 * cities, each row wrapped in an OffLineMapBin with name, id, data size and download ratio.
 * onCreateView runs initOfflineMap, initData and initview in that order: the service must exist
 * before its city lists are read, and the lists must be filled before the adapters are built.
 * Tapping a row starts, resumes or pauses that city's download according to its flag, and copies
 * the new flag to the same city in the other list. Progress callbacks write the ratio and flag
 * into both lists and refresh both adapters, which initview assigns.
 */
package com.jalvilia.e456.app.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.adapter.OfflineMapAdapter;
import com.jalvilia.e456.app.driver.bin.OffLineMapBin;
import com.jalvilia.e456.app.driver.help.ListViewHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists are plain ArrayLists that the adapters read directly, so any change to them needs a
 * notifyDataSetChanged on the matching adapter to appear.
 */
public class OfflineMapFragmentB extends Fragment {
	private OfflineMapAdapter allAdapter;
	private HotOfflineCityBeanAdapter hotAdapter;
	private LayoutInflater mInflater;
	private View view;
	private ListView hotCityListView;
	private ListView allCityListView;
	private MKOfflineMap mOfflineMap = null;
	private ArrayList<OffLineMapBin> hotCity = new ArrayList<OffLineMapBin>(); 
	private ArrayList<OffLineMapBin> allCity = new ArrayList<OffLineMapBin>();
	/**
	 * Gets the id of each city started through addTaskFromQueue; resumed tasks are not added.
	 */
	private List<Integer> mCityCodes = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.offlinemapfragmentb,null);
		// Kept for HotOfflineCityBeanAdapter.getView, which inflates its rows with it.
		mInflater = LayoutInflater.from(getActivity());
		initOfflineMap();
		initData();
		initview(view);
		return view;
	}
	
	/**
	 *  初始化离线地图服务
	 */
	private void initOfflineMap(){
		mOfflineMap = new MKOfflineMap();
		mOfflineMap.init(new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				// Only TYPE_DOWNLOAD_UPDATE is handled; for that type the code treats state as the
				// city id, passing it to getUpdateInfo and comparing it with each row's id.
				switch (type) {
				case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
					MKOLUpdateElement update = mOfflineMap.getUpdateInfo(state);
					// 处理下载进度更新提示
					for(OffLineMapBin hc : hotCity){
						if(hc.getId() == state){
							hc.setSize(update.ratio);
							hc.setFlag(OffLineMapBin.Flag.DOWNLOADING);
						}
					}
					hotAdapter.notifyDataSetChanged();
					for(OffLineMapBin hc : allCity){
						if(hc.getId() == state){
							hc.setSize(update.ratio);
							hc.setFlag(OffLineMapBin.Flag.DOWNLOADING);
						}
					}
					allAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 *  初始化热门城市和所有城市的数据
	 */
	private void initData(){
		// Any of these three calls may return null, which the checks below skip, leaving the list
		// empty or the sizes at their default.
		ArrayList<MKOLSearchRecord> hotRecords = mOfflineMap.getHotCityList();
		ArrayList<MKOLSearchRecord> allRecords = mOfflineMap.getOfflineCityList();
		ArrayList<MKOLUpdateElement> allUpdateInfo = mOfflineMap.getAllUpdateInfo();
		
		if (hotRecords != null) {
			for (MKOLSearchRecord r : hotRecords) {
				OffLineMapBin hc = new OffLineMapBin();
				hc.setName(r.cityName);
				hc.setId(r.cityID);
				hc.setData(r.size);
				if(allUpdateInfo != null){
					// Looks up saved progress by city id with a linear scan; if several entries
					// match, the last one wins. For example, a record with an update ratio of 45
					// gets size 45 and later shows as "45%".
					for(MKOLUpdateElement us : allUpdateInfo){
						if(us.cityID == r.cityID){
							hc.setSize(us.ratio);
						}
					}
				}
				hotCity.add(hc);
			}
		}
		if (allRecords != null) {
			for (MKOLSearchRecord r : allRecords) {
				OffLineMapBin hc = new OffLineMapBin();
				hc.setName(r.cityName);
				hc.setId(r.cityID);
				hc.setData(r.size);
				if(allUpdateInfo != null){
					for(MKOLUpdateElement us : allUpdateInfo){
						if(us.cityID == r.cityID){
							hc.setSize(us.ratio);
						}
					}
				}
				allCity.add(hc);
			}
		}
	}
	
	/**
	 * 初始化view
	 * @param view
	 */
	private void initview(View view){
		// listview2 holds the hot cities and listview3 holds all cities.
		hotCityListView = (ListView)view.findViewById(R.id.OfflineMapFragmentB_listview2);
		allCityListView = (ListView)view.findViewById(R.id.OfflineMapFragmentB_listview3);
		hotAdapter = new HotOfflineCityBeanAdapter();
		hotCityListView.setAdapter(hotAdapter);
		ListViewHelp.setListViewHeighBasedOnChildren(hotCityListView);
		hotCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				final int cityId = hotCity.get(position).getId();
				// NO_STATUS starts a download, PAUSE resumes one and DOWNLOADING pauses it; type 0
				// tells the helpers that the tapped list is the hot list.
				switch(hotCity.get(position).getFlag()){
				case NO_STATUS:
					addTaskFromQueue(position,cityId,hotCity, hotAdapter);
					break;
				case PAUSE:
					resetTaskFromQueue(position,cityId,hotCity, hotAdapter,0);
					break;
				case DOWNLOADING:
					removeTaskFromQueue(position,cityId,hotCity, hotAdapter,0);
					break;
				default:
					break;
				}
			}
		});
		// OfflineMapAdapter is handed the same allCity list, so changes made here show up after
		// notifyDataSetChanged.
		allAdapter = new OfflineMapAdapter(allCity,getActivity());
		allCityListView.setAdapter(allAdapter);
		ListViewHelp.setListViewHeighBasedOnChildren(allCityListView);
		allCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				final int cityId = allCity.get(position).getId();
				switch(allCity.get(position).getFlag()){
				case NO_STATUS:
					addTaskFromQueue(position,cityId,allCity, allAdapter);
					break;
				case PAUSE:
					resetTaskFromQueue(position,cityId,allCity, allAdapter,1);
					break;
				case DOWNLOADING:
					removeTaskFromQueue(position,cityId,allCity, allAdapter,1);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 开始下载任务
	 * @param position 要下载的View的位置在List中的位置
	 * @param cityId 要下载的城市ID
	 * @param city 要下载的城市数据
	 * @param adapter  城市对应的Adapter
	 */
	private void addTaskFromQueue(int position,int cityId,ArrayList<OffLineMapBin> city,BaseAdapter adapter) {
		// Starts the download and marks only the tapped row, then the loop below marks the twin
		// row, which it finds by comparing list references.
		mCityCodes.add(cityId);
		mOfflineMap.start(cityId);
		city.get(position).setFlag(OffLineMapBin.Flag.DOWNLOADING);
		adapter.notifyDataSetChanged();
		// The same city in the other list is marked too, so it is not started again from there.
		for (OffLineMapBin other : city == hotCity ? allCity : hotCity) {
			if (other.getId() == cityId) {
				other.setFlag(OffLineMapBin.Flag.DOWNLOADING);
			}
		}
		(city == hotCity ? allAdapter : hotAdapter).notifyDataSetChanged();
	}
	
	/**
	 * 暂停下载任务
	 * @param position 要暂停的View的位置在List中的位置
	 * @param cityId 要暂停的城市ID
	 * @param city 要暂停的城市数据
	 * @param adapter  城市对应的Adapter
	 * @param type  要暂停的任务类型，
	 * 					0=hotCityData .热门城市
	 * 					1=allCityData .所有城市
	 */
	private void removeTaskFromQueue(int position,int cityId,ArrayList<OffLineMapBin> city,BaseAdapter adapter, int type) {
		// The PAUSE flag is shown by the hot adapter as "【等待下载】", and the next tap on the row
		// resumes the download.
		mOfflineMap.pause(cityId);
		city.get(position).setFlag(OffLineMapBin.Flag.PAUSE);
		adapter.notifyDataSetChanged();
		// Type 0 means the tapped row is in the hot list, so the flag is copied into allCity; any
		// other value copies it into hotCity.
		if(type == 0){
			for(int j=0;j<allCity.size();j++){
				if(allCity.get(j).getId() == cityId){
					allCity.get(j).setFlag(OffLineMapBin.Flag.PAUSE);
				}
			}
			allAdapter.notifyDataSetChanged();
		}else{
			for(int j=0;j<hotCity.size();j++){
				if(hotCity.get(j).getId() == cityId){
					hotCity.get(j).setFlag(OffLineMapBin.Flag.PAUSE);
				}
			}
			hotAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 重新开始暂停过的下载任务
	 * @param position 要下载的View的位置在List中的位置
	 * @param cityId 要下载的城市ID
	 * @param city 要下载的城市数据
	 * @param adapter  城市对应的Adapter
	 * @param type  要更新任务栏的类型，
	 * 					0=hotCityData.热门城市
	 * 					1=allCityData .所有城市
	 */
	private void resetTaskFromQueue(int position,final int cityId,ArrayList<OffLineMapBin> city,BaseAdapter adapter,int type) {
		// Same steps as addTaskFromQueue, but for a paused task: the id is not added to
		// mCityCodes, and the twin list is chosen by type rather than by reference.
		mOfflineMap.start(cityId);
		city.get(position).setFlag(OffLineMapBin.Flag.DOWNLOADING);
		adapter.notifyDataSetChanged();
		if(type == 0){
			for(int j=0;j<allCity.size();j++){
				if(allCity.get(j).getId() == cityId){
					allCity.get(j).setFlag(OffLineMapBin.Flag.DOWNLOADING);
				}
			}
			allAdapter.notifyDataSetChanged();
		}else{
			for(int j=0;j<hotCity.size();j++){
				if(hotCity.get(j).getId() == cityId){
					hotCity.get(j).setFlag(OffLineMapBin.Flag.DOWNLOADING);
				}
			}
			hotAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 转换 离线地图文件大小的单位
	 * @param size 
	 * @return
	 */
	private String formatDataSize(int size) {
		String ret = "";
		// Below 1 MiB the value is shown in whole Kb with truncating division: 524288 gives
		// "512Kb" and 1023 gives "0Kb". From 1 MiB up it is shown in Mb with one decimal: 3670016
		// gives "3.5Mb".
		if (size < (1024 * 1024)) {
			ret = String.format("%dKb", size / 1024);
		} else {
			ret = String.format("%.1fMb", size /(1024 * 1024.0));
		}
		return ret;
	}
	
	@Override
	public void onDestroy() {
		// The offline map service is not released here; the owner must call Destroy() separately.
		super.onDestroy();
	}
	
	/**
	 * 销毁离线服务
	 */
	public void Destroy(){
		/**
		 * 退出时，销毁离线地图模块
		 */
		mOfflineMap.destroy();
	}
	/**
	 * Reads hotCity directly, so its rows always match that list's current contents.
	 */
	private class HotOfflineCityBeanAdapter extends BaseAdapter {
		@Override
		public boolean isEnabled(int position) {
			// A fully downloaded city (size 100) has a disabled row, so taps on it are ignored.
			if(hotCity.get(position).getSize() == 100){
				return false;
			}else{
				return super.isEnabled(position);
			}
		}
		@Override
		public int getCount() {
			return hotCity.size();
		}

		@Override
		public Object getItem(int position) {
			return hotCity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OffLineMapBin bean = hotCity.get(position);
			ViewHolder holder;
			// Rows are reused through the ViewHolder tag, so findViewById runs only when a new row
			// is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.offlinemapadapter,parent, false);
				holder.cityName = (TextView) convertView.findViewById(R.id.OfflineMapAdapter_name);
				holder.progress = (TextView) convertView.findViewById(R.id.OfflineMapAdapter_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityName.setText(bean.getName() + "(--" + formatDataSize(bean.getData()) + "--)");
			// Size 0 shows "未下载" and 100 shows "已下载"; at 100 the flag is also reset, so any later
			// suffix is dropped. Any other value shows as a percentage.
			if (bean.getSize() == 0) {
				holder.progress.setText("未下载");
			} else if (bean.getSize() == 100) {
				bean.setFlag(OffLineMapBin.Flag.NO_STATUS);
				holder.progress.setText("已下载");
			} else {
				holder.progress.setText(bean.getSize() + "%");
			}
			// A status suffix is appended to the progress text; for example, size 45 while
			// DOWNLOADING shows "45%【正在下载】".
			switch (bean.getFlag()) {
				case PAUSE:
					holder.progress.setText(holder.progress.getText() + "【等待下载】");
					break;
				case DOWNLOADING:
					holder.progress.setText(holder.progress.getText() + "【正在下载】");
					break;
				default:
					break;
			}
			return convertView;
		}

		private class ViewHolder {
			TextView cityName;
			TextView progress;
		}
	}
}
