/*
 * Lists cargo sources page by page, with pull-down refresh, pull-up load-more and search filters.
 * Refresh resets page to 1, while More reuses the current page. Both post the same filter fields
 * to url on the shared executor and hand the result to MyHandler with what 0 or 1, or a null
 * result after an exception. The handler extracts object.pageList, converts its items with
 * getBean, and either replaces the list (refresh) or appends to it (load-more). It increments page
 * only after a non-empty page, so page always names the next page to fetch. Serach opens the
 * search screen for a result, and onActivityResult copies the returned filters and refreshes.
 */
package com.jalvilia.e456.app.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.adapter.HuoInfoAdapter;
import com.jalvilia.e456.app.driver.bin.HuoListBin;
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

/**
 * 货源查询
 */
public class HuoInfoManagerActivity extends MyActivity {

	// 下拉刷新列表
	private PullToRefreshListView mPullRefreshListView;
	// 对应listview
	private ListView actualListView;
	// 数据源
	private List<HuoListBin> HuoList;
	// 请求参数
	private Map<String, String> rawParams;
	// 适配器
	private HuoInfoAdapter mAdapter;
	// handler类
	private MyHandler mHandler;
	/**
	 * A relative endpoint path handed to HttpUtil.postRequest by both Refresh and More.
	 */
	private String url = "goods/goods_aList.action";
	/**
	 * The next page to request. For example, after a refresh returns rows for page 1, page becomes
	 * 2, so the next pull-up asks for page 2.
	 */
	private int page = 1;
	// 刷新标记请求
	private int Refresh = 0;
	// 加载标记请求
	private int More = 1;
	// 开始地址
	private String saddress = "";
	// 结束地址
	private String eaddress = "";
	/**
	 * The four time filters are sent under createTime, modifyTime, expirationDate and releaseTime,
	 * in that order. All are empty until a search returns.
	 */
	private String stime = "";
	private String stime2 = "";
	private String etime = "";
	private String etime2 = "";
	// 货源类型
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huo_info_manager);
		initview();
		initListener();
		initdata();
	}

	private void initview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.Huoinfo_Listview);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		mHandler = new MyHandler();
		HuoList = new ArrayList<HuoListBin>();
	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts the list from page 1.
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the current page value, which the last non-empty response
				// already advanced.
				More();
			}

		});
	}
	private void initdata()
	{
		// The wait dialog is shown only for the first load; case 0 closes it on every branch.
		DialogService.showWaitDialog(this);
		Refresh();
	}
	/**
	 * 刷新数据
	 */
	private void Refresh() {
		// page is reset on the main thread before the task is queued, so the request carries page
		// 1.
		page=1;
		DemoApplication.getInstance(); 
		DemoApplication.mExecutorService.execute(new Runnable(){

			@Override
			public void run() {
				try {
					rawParams=HttpService.getMap();
					rawParams.put("page", page+"");
					rawParams.put("indicationSources.startAddress", saddress);
					rawParams.put("indicationSources.endAddress", eaddress);
					rawParams.put("indicationSources.createTime", stime);
					rawParams.put("indicationSources.modifyTime", stime2);
					rawParams.put("indicationSources.expirationDate", etime);
					rawParams.put("indicationSources.releaseTime", etime2);
					// If type is null, type+"" sends the text "null"; an empty type sends an empty
					// value.
					rawParams.put("indicationSources.indicationType", type+"");
					String result=HttpUtil.postRequest(url, rawParams);
					// The what value Refresh (0) selects the replace-the-list branch in MyHandler.
					mHandler.sendMessage(Message.obtain(mHandler, Refresh, result));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, Refresh, null));// 关闭等待框并提示失败
				} 
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void More() {
		// More does not touch page. After an empty page, page stays the same, so the next pull-up
		// requests that page again.
		DemoApplication.getInstance(); 
		DemoApplication.mExecutorService.execute(new Runnable(){

			@Override
			public void run() {
				try {
					rawParams=HttpService.getMap();
					rawParams.put("page", page+"");
					rawParams.put("indicationSources.startAddress", saddress);
					rawParams.put("indicationSources.endAddress", eaddress);
					rawParams.put("indicationSources.createTime", stime);
					rawParams.put("indicationSources.modifyTime", stime2);
					rawParams.put("indicationSources.expirationDate", etime);
					rawParams.put("indicationSources.releaseTime", etime2);
					rawParams.put("indicationSources.indicationType", type+"");
					String result=HttpUtil.postRequest(url, rawParams);
					mHandler.sendMessage(Message.obtain(mHandler, More, result));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, More, null));// 关闭等待框并提示失败
				} 
			}
		});
	}

	/**
	 * The response nests the rows: the top-level "object" holds "pageList". That value is returned
	 * as text, and the caller parses it with new JSONArray.
	 */
	private String getList(String result) {
		String object = JsonHelp.getString(JsonHelp.newJson(result), "object");
		JSONObject json_object = JsonHelp.newJson(object);
		return JsonHelp.getString(json_object, "pageList");
	}
    /**
     * 将json数组转换属性装载到list中
     */
	private List<HuoListBin> getBean(JSONArray array)
	{
		// Any element that lacks one of these keys throws JSONException, which is swallowed, and
		// the row is skipped. For example, 10 items with one missing linkTel yield 9 beans.
		List<HuoListBin> list=new ArrayList<HuoListBin>();
		JSONObject object;
		for (int i = 0; i < array.length(); i++) {
			try {
				object=array.getJSONObject(i);
				String createTime=object.getString("createTime");
				String customerName=object.getString("customerName");
				String endAddress=object.getString("endAddress");
				String expirationDate=object.getString("expirationDate");
				String freight=object.getString("freight");
				String goodsName=object.getString("goodsName");
				String goodsSize=object.getString("goodsSize");
				String id=object.getString("id");
				String indicationType=object.getString("indicationType");
				String paymentMethod=object.getString("paymentMethod");
				String releaseTime=object.getString("releaseTime");
				String requestCarLength=object.getString("requestCarLength");
				String requestCarModel=object.getString("requestCarModel");
				String startAddress=object.getString("startAddress");
				String linkman=object.getString("linkMan");
				String linktel=object.getString("linkTel");
				String tel=object.getString("tel");
				list.add(new HuoListBin(createTime, customerName, endAddress, expirationDate, freight, goodsName, goodsSize, id, indicationType, paymentMethod, releaseTime, requestCarLength, requestCarModel, startAddress,linkman,linktel,tel));
			} catch (JSONException e) {
			}
		}
		return list;
	}
	
	public void Fanhui(View v) {
		// Marks the search screen for a fresh first search, just as onBackPressed does.
		HuoInfoSelectActivity.firstSearch=true;
		finish();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// obj is null when the worker caught an exception; otherwise it is the raw response
			// text.
			String result = (String) msg.obj;
			JSONObject jo;
			String list;
			JSONArray array;
			switch (msg.what) {
			case 0:
				if (result != null) {
					try {
						JSONObject jo_object = JsonHelp.newJson(result);
						int code = JsonHelp.getInt(jo_object, "code");
						if (code == 0) {
							list = getList(result);
							array = new JSONArray(list);
							// The list is cleared before the length check, so an empty refresh
							// leaves no rows. When rows arrive, a new adapter replaces any old
							// one.
							HuoList.clear();
							if (array.length() > 0) {
								// page advances only when rows came back.
								page=page+1;
								HuoList.addAll(getBean(array));
								
								mAdapter=new HuoInfoAdapter(HuoInfoManagerActivity.this, HuoList);
								actualListView.setAdapter(mAdapter);
							}
							else
							{
								// 列表已清空，通知适配器刷新
								if (mAdapter != null) {
									// Here the backing list was just cleared, so an existing
									// adapter is told to redraw with no rows.
									mAdapter.notifyDataSetChanged();
								}
							}
						
							// Closes the wait dialog for code 0; a JSONException closes it in the
							// catch below.
							DialogService.closeWaitDialog();
						}else if(code==-1)
						{
							// Code -1 carries a server message in errorMsg; any other non-zero
							// code gets the generic fetch-error toast.
							DialogService.closeWaitDialog();
							String errorMsg = JsonHelp.getString(jo_object,
									"errorMsg");
							Toast.makeText(HuoInfoManagerActivity.this, errorMsg,
									Toast.LENGTH_LONG).show();
						}else {
							DialogService.closeWaitDialog();
							Toast.makeText(HuoInfoManagerActivity.this, R.string.datahuoqu_error,
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						DialogService.closeWaitDialog();
					}

				} else {
					DialogService.closeWaitDialog();
					Toast.makeText(HuoInfoManagerActivity.this,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
				// Runs after every what-0 outcome, including null and parse failures, so the pull
				// indicator always collapses.
				mPullRefreshListView.onRefreshComplete();// 成功或出错都在这里收起刷新
				break;
			// Load-more creates the adapter when no non-empty refresh has made one yet.
			case 1:

				if (result != null) {
					try {
						jo = JsonHelp.newJson(result);
						int code = JsonHelp.getInt(jo, "code");
						if (code == 0) {
							list = getList(result);
							array = new JSONArray(list);
							// An empty load-more page changes nothing: no rows are added and page
							// stays the same.
							if (array.length() > 0) {
								page=page+1;
								HuoList.addAll(getBean(array));
								if (mAdapter == null) {
									mAdapter=new HuoInfoAdapter(HuoInfoManagerActivity.this, HuoList);
									actualListView.setAdapter(mAdapter);
								}
								mAdapter.notifyDataSetChanged();
							}
						}else if(code==-1)
						{
							// In load-more only code -1 is reported; other non-zero codes end
							// silently apart from collapsing the indicator.
							String errorMsg = JsonHelp.getString(jo,
									"errorMsg");
							Toast.makeText(HuoInfoManagerActivity.this, errorMsg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// No dialog is involved here because More never shows one; only a toast is
					// raised.
					Toast.makeText(HuoInfoManagerActivity.this,
							"请检查网格状态", Toast.LENGTH_SHORT).show();
				}
				mPullRefreshListView.onRefreshComplete();// 成功或出错都在这里收起加载
				break;
			// Code 0 shows the success toast and -1 shows the server's errorMsg; any other code
			// shows nothing.
			case 3:
				if (result != null) {
					jo=JsonHelp.newJson(result);
					int code=JsonHelp.getInt(jo, "code");
					if (code==0) {
						Toast.makeText(HuoInfoManagerActivity.this, getResources().getString(R.string.suceess), Toast.LENGTH_SHORT).show();
					}else if(code==-1)
					{
						String errorMsg=JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(HuoInfoManagerActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(HuoInfoManagerActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the same flag as Fanhui, so leaving either way resets the search screen's
		// first-search state.
		HuoInfoSelectActivity.firstSearch=true;
		finish();
	}

	/**
	 * 查找界面
	 */
	public void Serach(View v) {
		Intent intent = new Intent(this, HuoInfoSelectActivity.class);
		// Request code 1 is the value matched in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only RESULT_OK applies new filters; a cancelled search keeps the old filters and the
			// current list.
			if (resultCode == RESULT_OK) {
				page=1;
				// getStringExtra returns null for a missing extra, and that null is what later
				// goes into rawParams.
				stime = data.getStringExtra("stime");
				stime2 = data.getStringExtra("stime2");
				etime = data.getStringExtra("etime");
				etime2 = data.getStringExtra("etime2");
				saddress = data.getStringExtra("saddress");
				eaddress = data.getStringExtra("eaddress");
				type = data.getStringExtra("type");
				// Unlike the first load, this refresh shows no wait dialog.
				Refresh();
			}
			break;
		default:
			break;
		}
	}

}
