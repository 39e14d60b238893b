/*
 * Shows a paged list of car source records fetched from a server action, with pull-down refresh
 * and pull-up paging. Each request runs on the shared executor and posts its reply to MyHandler
 * with a what code: 0 for refresh, 1 for more, 3 for delete. The handler parses the JSON on the UI
 * thread and updates MyCarList and the adapter. A tap opens the item read-only, and a long press
 * offers edit or delete; a successful delete triggers a refresh. The page field is shared state:
 * Refresh resets it, and the handler advances it after each non-empty page.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.SystemValues.SystemValues;
import com.jalvilia.e456.app.driver.adapter.MyCarInfoAdapter;
import com.jalvilia.e456.app.driver.bin.MyCarBin;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoMangerActivity extends MyActivity {

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private MyHandler mHandler;
	/**
	 * Relative action posted with a page parameter for both refresh and pull-up loads.
	 */
	private String url = "carSources/carSources_aList.action";
	private Map<String, String> rawParams;
	/**
	 * Backing list shared with the adapter; it is changed only inside the handler, on the UI
	 * thread.
	 */
	private List<MyCarBin> MyCarList;
	private MyCarInfoAdapter mAdapter;
	/**
	 * Next page to request. For example, a refresh asks for 1 and leaves page at 2, so the next
	 * pull-up asks for 2 and then leaves 3.
	 */
	private int page = 1;
	/**
	 * Refresh and More also serve as Message.what codes and must match handler cases 0 and 1.
	 */
	private int Refresh = 0;
	private int More = 1;
	private AlertDialog dialog;
	/**
	 * Array order fixes the onClick indices: 0 opens the edit screen and 1 deletes.
	 */
	private String[] ss={"车源修改","删除车源"};
	/**
	 * Id of the item last tapped or long-pressed, read later by the dialog callback and the delete
	 * task.
	 */
	private String ID;
	private ListView aListView;
	/**
	 * One listener is reused by every dialog; its index decides which row starts checked, here 0.
	 */
	private Re_Dialog rd_dialog=new Re_Dialog(0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and the adapter must exist before the listeners are set and before the first load,
		// whose reply touches mAdapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carinfo_manger);
		initview();
		initListener();
		initdata();
	}
	
	private void initview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.Carinfo_Listview);
		// The inner ListView, not the pull-to-refresh wrapper, carries the adapter and the click
		// listeners.
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		mHandler = new MyHandler();
		MyCarList = new ArrayList<MyCarBin>();
		mAdapter = new MyCarInfoAdapter(this, MyCarList);// 首次加载失败或为空时，上拉也有适配器可用
		actualListView.setAdapter(mAdapter);
	}
	private void initListener() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Refresh();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						More();
					}
				});
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// list positions are offset by one for the refresh header
				MyCarBin bean=(MyCarBin) mAdapter.getItem(position-1);
				ID=bean.getId();
				Intent intent=new Intent(CarInfoMangerActivity.this, CarInfoReleaseActivity.class);
				intent.putExtra("ID", ID);
				// Opens the release screen with this ID and status "See"; the edit path sends
				// "update", and Release sends "add" with no ID.
				intent.putExtra("status", "See");
				startActivity(intent);
						}
		});
		
		actualListView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Same one-row offset as a tap; the ID is stored before the dialog opens so
				// onClick knows which item to act on.
				MyCarBin bean=(MyCarBin) mAdapter.getItem(position-1);
				ID=bean.getId();
				DialogShow(position);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}
	
	private void DialogShow(final int position){
		// A new dialog is built on every long press, preselecting rd_dialog's current index.
		dialog=new AlertDialog.Builder(this)
				.setTitle("车源操作：")
				.setSingleChoiceItems(ss, rd_dialog.getIndex(), rd_dialog)
				.create();
		aListView=dialog.getListView();
		dialog.show();
	}
	
	private class Re_Dialog implements android.content.DialogInterface.OnClickListener{

		private int index;
		
		
		public Re_Dialog(int index) {
			super();
			this.index = index;
		}


		public int getIndex() {
			return index;
		}


		public void setIndex(int index) {
			this.index = index;
		}


		@Override
		public void onClick(DialogInterface dialog, int index) {
			switch(index){
			case 0 :
				Intent intent2=new Intent(CarInfoMangerActivity.this, CarInfoReleaseActivity.class);
				intent2.putExtra("ID", ID);
				intent2.putExtra("status", "update");
				startActivity(intent2);
				break;
			case 1 :
				DemoApplication.getInstance();
				DemoApplication.mExecutorService.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Each request starts from a fresh map from HttpService, and the item
							// id is added to it.
							rawParams = HttpService.getMap();
							rawParams.put("carSources.id", ID);
							String result=HttpUtil.postRequest(SystemValues.CarSourceDelete, rawParams);
							// what=3 routes the delete reply to its own handler case, which shows
							// a toast and reloads the list.
							mHandler.sendMessage(Message.obtain(mHandler, 3,result));
						} catch (Exception e) {
                          // On an exception no message is sent, so no toast appears and the list
                          // stays as it was.
                          e.printStackTrace();
						}
						
				 }
			});
		  }
			// Dismisses the dialog for either choice; for delete this happens before the request
			// returns.
			dialog.dismiss();
		}
		
	}

	private void initdata() {
		// The wait dialog is closed in handler case 0 when the refresh reply arrives.
		DialogService.showWaitDialog(this);
       Refresh();
	}
	
	private void Refresh(){
		// Reset before the task runs so the request asks for page 1.
		page = 1;
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					rawParams = HttpService.getMap();
					rawParams.put("page", String.valueOf(page));
					// The network call runs on the executor thread; the handler brings the result
					// back to the UI thread, where views may be touched.
					String result=HttpUtil.postRequest(url, rawParams);
					mHandler.sendMessage(Message.obtain(mHandler, Refresh, result));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Sends the current page without changing it. Only the handler advances it, after a non-empty
	 * reply, so a failed or empty pull-up asks for the same page next time.
	 */
	private void More() {
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					rawParams = HttpService.getMap();
					rawParams.put("page",String.valueOf(page));
					String result=HttpUtil.postRequest(url, rawParams);
				    mHandler.sendMessage(Message.obtain(mHandler, More,result));
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(android.os.Message msg) {
			// A null result takes the else branch of each case and shows a network-error toast.
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0 :
				DialogService.closeWaitDialog();
				mPullRefreshListView.onRefreshComplete();// 出错时也结束下拉
				if (result != null) {
					try {
						JSONObject jo = JsonHelp.newJson(result);
						int code=JsonHelp.getInt(jo, "code");
						if (code == 0) {
							String list = getList(result);
							JSONArray array = new JSONArray(list);
							// Only a non-empty page advances the counter, so an empty refresh
							// keeps page at 1.
							if (array.length() > 0) {
								page++;
								// A refresh replaces the whole list and builds a new adapter,
								// which More then uses through notifyDataSetChanged.
								MyCarList.clear();
								MyCarList.addAll(getBean(array));
								mAdapter = new MyCarInfoAdapter(CarInfoMangerActivity.this, MyCarList);
								actualListView.setAdapter(mAdapter);
							} else {
								MyCarList.clear();// 刷新为空时清掉旧的车源
								mAdapter.notifyDataSetChanged();
							}
						} else if (code == -1) {
							String errorMsg = JsonHelp.getString(jo, "errorMsg");
							Toast.makeText(CarInfoMangerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(CarInfoMangerActivity.this, getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
				}
				break;
			case 1 :
				mPullRefreshListView.onRefreshComplete();// 出错时也结束上拉
				if (result != null) {
					try {
						JSONObject jo = JsonHelp.newJson(result);
						int code=JsonHelp.getInt(jo,"code");
						if (code == 0) {
							String list=getList(result);
							JSONArray array=new JSONArray(list);
							// An empty page leaves both the list and page unchanged.
							if (array.length()>0) {
								page++;
								MyCarList.addAll(getBean(array));
								mAdapter.notifyDataSetChanged();
							}
						}else if (code==-1) {
							String errorMsg=JsonHelp.getString(jo, "errorMsg");
							Toast.makeText(CarInfoMangerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(CarInfoMangerActivity.this,"请检查网格状态",  Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if (result!=null) {
					// Unlike cases 0 and 1, this case parses the reply without a JSONException
					// catch.
					JSONObject jo=JsonHelp.newJson(result);
					int code=JsonHelp.getInt(jo, "code");
					if (code==0) {
						Toast.makeText(CarInfoMangerActivity.this, getResources().getString(R.string.suceess),  Toast.LENGTH_SHORT).show();
						// After a successful delete the list reloads from page 1, so the removed
						// item drops out.
						Refresh();
					}else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(CarInfoMangerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(CarInfoMangerActivity.this, getResources().getString(R.string.network_error),  Toast.LENGTH_SHORT).show();
				}
				
				break;
			default:
				break;
			}
		};
	}
	
	/**
	 * The page array is nested two levels deep: "object" holds JSON text whose "pageList" field
	 * holds the array text that the handler passes to JSONArray.
	 */
	private String getList(String result){
		JSONObject json=JsonHelp.newJson(result);
		String object=JsonHelp.getString(json, "object");
		json=JsonHelp.newJson(object);
		return JsonHelp.getString(json, "pageList");
	}
	
	/**
	 * Each key is read with getString, which throws when the key is absent. The catch skips only
	 * that element, so an item missing any field is dropped and the rest are kept.
	 */
	private List<MyCarBin> getBean(JSONArray array){
		List<MyCarBin> list=new ArrayList<MyCarBin>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject jsonObject=array.getJSONObject(i);
				String carBrand=jsonObject.getString("carBrand");
				String carLength=jsonObject.getString("carLength");
				String carType=jsonObject.getString("carType");
				String carWidth=jsonObject.getString("carWidth");
				String customerName=jsonObject.getString("customerName");
				String dname=jsonObject.getString("dname");
				String endAddress=jsonObject.getString("endAddress");
				String expirydate=jsonObject.getString("expirydate");
				String id=jsonObject.getString("id");
				String indiactionType=jsonObject.getString("indiactionType");
				String loadWeight=jsonObject.getString("loadWeight");
				String locationCity=jsonObject.getString("locationCity");
				String locationTime=jsonObject.getString("locationTime");
				String startAddress=jsonObject.getString("startAddress");
				list.add(new MyCarBin(carBrand, carLength, carType, carWidth, customerName, dname, endAddress, expirydate, id, indiactionType, loadWeight, locationCity, locationTime, startAddress));
			} catch (JSONException e) {
				
			}
		}
		 return list;
	}
    /**
     * Public with a View parameter so a layout onClick attribute can call it; it closes this
     * screen.
     */
    public void Fanhui(View view){
    	finish();
    }
    
    /**
     * Starts the release screen in "add" mode with no ID, unlike the tap and edit paths.
     */
    public void Release(View view){
    	Intent intent=new Intent(this, CarInfoReleaseActivity.class);
    	intent.putExtra("status", "add");
    	startActivity(intent);
    }
    
    
    
}
