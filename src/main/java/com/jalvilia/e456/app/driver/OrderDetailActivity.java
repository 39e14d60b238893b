/*
 * Shows one order's details and takes a driver through its status steps: accept or refuse a
 * pending order, confirm two six-digit codes, then confirm payment. A detail object passed to
 * setOrderDetail fills the views, records the order id and status, and picks which action panel to
 * show. Each action opens a wait dialog, posts a form to the server on the shared executor, and
 * sends the reply string (or null on failure) to MyHandler with a what code from 0 to 3. MyHandler
 * runs on the main thread, closes the dialog, reads the JSON code field and, on success, moves
 * status and the panels on to the next step. The location client in MapService is started in
 * onStart, stopped in onStop and closed with the service in onDestroy.
 */
package com.jalvilia.e456.app.driver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.bin.OrderDetailBin;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.OrderStaticHelp;
import com.jalvilia.e456.app.driver.http.HttpUtil;
import com.jalvilia.e456.app.driver.service.OrderDetailService;
import com.jalvilia.test.service.CallService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;
import com.jalvilia.test.service.MapService;

import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends MyActivity {

	/**
	 * Text views filled by setOrderDetail; the send-phone and check-phone texts are also the
	 * numbers that call1 and call2 dial.
	 */
	private TextView orderStatic_textView;
	private TextView guestName_textView;
	private TextView orderNo_textView;
	private TextView endCity_textView;
	private TextView orderPrice_textView;
	private TextView goodsVoluem_textView;
	private TextView goodsWeight_textView;
	private TextView goodsType_textView;
	private TextView start_textView;
	private TextView orderTime_textView;
	private TextView sendPerson_textView;
	private TextView end_textView;
	private TextView checkNum_textView;
	private TextView checkTime_textView;
	private TextView checkPerson_textView;
	private TextView checkPhone_textView;
	private TextView orderDesc_textView;

	private TextView sendPhone_textView;
	/**
	 * Its label switches from the loading-code prompt to the unloading-code prompt as status moves
	 * from A to B; SendCode posts whatever is typed in edt_code.
	 */
	private Button sendCodebtn;

	private MapService mapService;
	/**
	 * Last detail passed to setOrderDetail; null until then, which the navigation and guest-phone
	 * handlers check before use.
	 */
	private OrderDetailBin bin;
	
	/**
	 * Endpoint for checking the six-digit code; changeStatus uses its own local url for status
	 * changes, so the two requests never share a path.
	 */
	private String url = "order/order_aScanning.action";

	/**
	 * 工作中布局
	 */
	private View layout;
	/**
	 * 待接订单的接收和不接受布局
	 */
	private View AcceptRefused_layout;
	/**
	 * 等待付款布局
	 */
	private View Payment_layout;
	private EditText edt_code;
	
	/**
	 * Order id copied from bin; Accept, Refused and Payment pass it to changeStatus, so before a
	 * detail arrives they pass null.
	 */
	private String id;
	/**
	 * Built in onCreate on the main thread, so replies posted from worker threads are handled on
	 * the thread where views may be changed.
	 */
	private MyHandler mHandler;
	/**
	 * Message what for code-check replies; 0 sends them to case 0 in MyHandler, apart from the 1
	 * to 3 that changeStatus uses.
	 */
	private int codehandler = 0;
	
	/**
	 * Holds the order status from the last setOrderDetail, moved on by MyHandler after each step;
	 * case 0 reads it to choose the next screen, so it stays "error" until a detail arrives.
	 */
	private String status = "error";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		initView();
		new OrderDetailService(this);
		mapService = new MapService(this);
		mHandler = new MyHandler();
	}

	/**
	 * Dials the text the send-phone view shows, so before setOrderDetail it passes whatever text
	 * the layout gives that view.
	 */
	public void call1(View view) {
		String call = sendPhone_textView.getText().toString();
		CallService.call(call, this);
	}

	public void call2(View view) {
		String call = checkPhone_textView.getText().toString();
		CallService.call(call, this);
	}

	private void initView() {
		orderStatic_textView = (TextView) findViewById(R.id.orderStatic_textView);
		guestName_textView = (TextView) findViewById(R.id.guestName_textView);
		orderNo_textView = (TextView) findViewById(R.id.orderNo_textView);
		endCity_textView = (TextView) findViewById(R.id.endCity_textView);
		orderPrice_textView = (TextView) findViewById(R.id.orderPrice_textView);
		goodsVoluem_textView = (TextView) findViewById(R.id.goodsVoluem_textView);
		goodsWeight_textView = (TextView) findViewById(R.id.goodsWeight_textView);
		goodsType_textView = (TextView) findViewById(R.id.goodsType_textView);
		start_textView = (TextView) findViewById(R.id.start_textView);
		orderTime_textView = (TextView) findViewById(R.id.orderTime_textView);
		sendPerson_textView = (TextView) findViewById(R.id.sendPerson_textView);
		end_textView = (TextView) findViewById(R.id.end_textView);
		checkNum_textView = (TextView) findViewById(R.id.checkNum_textView);
		checkTime_textView = (TextView) findViewById(R.id.checkTime_textView);
		checkPerson_textView = (TextView) findViewById(R.id.checkPerson_textView);
		checkPhone_textView = (TextView) findViewById(R.id.checkPhone_textView);
		orderDesc_textView = (TextView) findViewById(R.id.orderDesc_textView);

		sendPhone_textView = (TextView) findViewById(R.id.sendPhone_textView);
		sendCodebtn = (Button) findViewById(R.id.sendcode_btn);

		edt_code = (EditText) findViewById(R.id.code);
		
		layout = findViewById(R.id.layout_wait);
		AcceptRefused_layout = findViewById(R.id.OrderDetailActivity_layout1);
		Payment_layout = findViewById(R.id.OrderDetailActivity_Payment);
		
	}

	/**
	 * The shown text only gates the call; navigation uses bin's start city and address, and a
	 * blank view or a missing bin shows the no-address toast instead.
	 */
	public void startAddress(View view) {
		String s = start_textView.getText().toString();
		if (!IsNull.isNull(s) && bin != null) {
			mapService.Navigation(bin.getStartCity(), bin.getStartAddress());
		} else {
			Toast.makeText(this, R.string.noAddress, Toast.LENGTH_LONG).show();
		}
	}

	public void endAddress(View view) {
		String s = end_textView.getText().toString();
		if (!IsNull.isNull(s) && bin != null) {
			mapService.Navigation(bin.getEndCity(), bin.getEndAddress());
		} else {
			Toast.makeText(this, R.string.noAddress, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing until bin is set; the call button reads the guest mobile again at click time
	 * rather than reusing the dialog text.
	 */
	public void mobile(View view) {
		if (bin != null) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.customerPhone)
					.setMessage(bin.getGuestUser().getMobile())
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.call,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									CallService.call(bin.getGuestUser()
											.getMobile(),
											OrderDetailActivity.this);
								}
							}).show();

		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param v
	 */
	public void SendCode(View v) {
		// Only the length is checked: a 5-character entry shows the toast and sends nothing, while
		// any 6 characters are sent as typed.
		if (edt_code.getText().toString().length() == 6) {
			// The wait dialog opened here is closed in MyHandler when the reply arrives, or when
			// Send fails and posts a null reply.
			DialogService.showWaitDialog(this);
			Send();
		} else {
			Toast.makeText(this, "验证码应为6位数字", Toast.LENGTH_SHORT).show();
		}
	}

	private void Send() {
		DemoApplication.getInstance();
		// Runs on the shared executor because the POST blocks; the result goes back through
		// mHandler instead of touching views from this thread.
		DemoApplication.mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = HttpService.getMap();
					// Needs bin to be set; before setOrderDetail this throws, and the catch below
					// posts a null reply instead.
					map.put("order.orderId", bin.getOrderId());
					map.put("order.checkNum", edt_code.getText().toString());
					String result = HttpUtil.postRequest(url, map);
					// With what set to codehandler (0), MyHandler handles the raw response string
					// in case 0.
					mHandler.sendMessage(Message.obtain(mHandler, codehandler,
							result));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, codehandler, null));// 关闭等待框并提示失败
				}
			}
		});
	}

	/**
	 * 获取到详情后设置详情
	 * 
	 * @param bean
	 */
	public void setOrderDetail(OrderDetailBin bean) {
		if (bean != null) {
			// bin, id and status are replaced together, so later actions and MyHandler's step
			// logic work on the same order.
			bin = bean;
			id = bin.getOrderId();
			status = bin.getOrderStatic();
			if(status.equalsIgnoreCase("T")){
				AcceptRefused_layout.setVisibility(View.VISIBLE);
				orderStatic_textView.setText(R.string.orderStatic_5);
			}
			// B and A show the working panel, with the button labelled for the unloading or the
			// loading code; W shows the payment panel; other values take their text from
			// OrderStaticHelp.
			if(status.equalsIgnoreCase("B")) {
				layout.setVisibility(View.VISIBLE);
				orderStatic_textView.setText(R.string.orderStatic_4);
				sendCodebtn.setText("验证卸货码");
			}else if(status.equalsIgnoreCase("A")) {
				layout.setVisibility(View.VISIBLE);
				orderStatic_textView.setText(R.string.orderStatic_3);
				sendCodebtn.setText("验证发货码");
			}
			else if (status.equalsIgnoreCase("W")) {
				Payment_layout.setVisibility(View.VISIBLE);
				orderStatic_textView.setText(R.string.orderStatic_6);
			} else {
				orderStatic_textView.setText(OrderStaticHelp.getOrderStatic(
						this, status));
			}
			orderNo_textView.setText(bin.getOrderNo());
			endCity_textView.setText(bin.getEndCity());
			// Units come from string resources appended to the raw values, e.g. a price of 120 is
			// shown as 120 followed by the nuit_1 text.
			orderPrice_textView.setText(bin.getOrderPrice()
					+ getString(R.string.nuit_1));
			goodsVoluem_textView.setText(bin.getGoodsVoluem()
					+ getString(R.string.nuit_2));
			goodsWeight_textView.setText(bin.getGoodsWeight()
					+ getString(R.string.nuit_3));
			start_textView.setText(bin.getStart());
			goodsType_textView.setText(bin.getGoodsType());
			orderTime_textView.setText(bin.getOrderTime());
			sendPerson_textView.setText(bin.getSendPerson());
			sendPhone_textView.setText(bin.getSendPhone());
			end_textView.setText(bin.getEnd());
			checkNum_textView.setText(bin.getCheckNum());
			checkTime_textView.setText(bin.getCheckTime());
			checkPerson_textView.setText(bin.getCheckPerson());
			checkPhone_textView.setText(bin.getCheckPhone());
			orderDesc_textView.setText(bin.getOrderDesc());
		}
	}

	/**
	 * 客户姓名
	 * 
	 * @param string
	 */
	public void setGuestName(String string) {
		// Kept apart from setOrderDetail, so the guest name view is filled only when this is
		// called.
		guestName_textView.setText(string);
	}

	/**
	 * 接受订单
	 * 
	 * @param v
	 */
	public void Accept(View v) {
		// Only the confirm button starts the request: it asks for status A with reply code 1,
		// which MyHandler case 1 turns into the working panel.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定接受订单吗？")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								changeStatus(id, "A", 1);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 拒绝订单
	 * 
	 * @param v
	 */
	public void Refused(View v) {
		// Confirm asks for status C with reply code 2; on success case 2 hides the accept/refuse
		// panel and shows orderStatic_7.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定拒绝订单吗？")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								changeStatus(id, "C", 2);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 确认收到付款
	 * 
	 * @param v
	 */
	public void Payment(View v) {
		// Confirm asks for status Y with reply code 3; on success case 3 hides the payment panel
		// and shows orderStatic_1.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定已收到付款吗？")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								changeStatus(id, "Y", 3);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * The id and status parameters shadow the fields, and the local url shadows the field url, so
	 * the status field is not changed here; MyHandler changes it only after the server answers
	 * code 0. The code argument becomes the message what and picks the handler case.
	 */
	private void changeStatus(final String id, final String status, final int code) {
		// Opened before the request starts; handleMessage closes it for every reply, including the
		// null ones.
		DialogService.showWaitDialog(this);
		final String url = "order/order_aOperation.action";
		DemoApplication.getInstance();
		DemoApplication.mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = HttpService.getMap();
					map.put("order.orderId", id);
					map.put("order.orderStatic", status);
					String result = HttpUtil.postRequest(url, map);
					// A failed request posts null here or from the catch below, so the wait dialog
					// is always closed.
					mHandler.sendMessage(Message.obtain(mHandler, code, result));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(Message.obtain(mHandler, code, null));// 关闭等待框并提示失败
				}
			}
		});

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Closed before the switch, so every reply path, success or failure, clears the
			// dialog.
			DialogService.closeWaitDialog();
			// 0 comes from Send's code checks, 1 from accepting, 2 from refusing and 3 from
			// payment; any other what is ignored.
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				// A null reply comes from a failed request and shows a toast without parsing.
				if (result != null) {
					JSONObject jo = JsonHelp.newJson(result);
					// The JSON code field picks the path: 0 is success and -1 shows the server's
					// errorMsg.
					int code = JsonHelp.getInt(jo, "code");
					if (code == 0) {
						Toast.makeText(OrderDetailActivity.this, "操作成功",
								Toast.LENGTH_LONG).show();
						// Moves one step on: after a code check, "A" goes to unloading and "B"
						// goes to waiting for payment.
						if (status.equalsIgnoreCase("A")) {
							status = "B";
							orderStatic_textView
									.setText(R.string.orderStatic_4);
							sendCodebtn.setText("验证卸货码");
						}else if(status.equalsIgnoreCase("B")) {
							status = "W";
							orderStatic_textView.setText(R.string.orderStatic_6);
							// Hiding the code panel means no further code can be sent; the next
							// step is the Payment button.
							layout.setVisibility(View.GONE);
							Payment_layout.setVisibility(View.VISIBLE);
						}
					} else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(OrderDetailActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(OrderDetailActivity.this, "请检查网格状态",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				String result1 = (String) msg.obj;
				// Codes other than 0 and -1 fall through to a generic failure toast, here and in
				// cases 2 and 3.
				if (result1 == null) {
					Toast.makeText(OrderDetailActivity.this, "请检查网格状态",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo = JsonHelp.newJson(result1);
					int code = JsonHelp.getInt(jo, "code");
					if (code == 0) {
						Toast.makeText(OrderDetailActivity.this, "操作成功",
								Toast.LENGTH_LONG).show();
						// Accepting swaps the accept/refuse panel for the working panel in the
						// first step.
						status = "A";
						AcceptRefused_layout.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						orderStatic_textView.setText(R.string.orderStatic_3);
						sendCodebtn.setText("验证发货码");
					} else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(OrderDetailActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(OrderDetailActivity.this, "操作失败,请检查网格状态",
								Toast.LENGTH_SHORT).show();
					}

				}

				break;
			case 2:
				String result2 = (String) msg.obj;
				if (result2 == null) {
					Toast.makeText(OrderDetailActivity.this, "请检查网格状态",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo = JsonHelp.newJson(result2);
					int code = JsonHelp.getInt(jo, "code");
					if (code == 0) {
						Toast.makeText(OrderDetailActivity.this, "操作成功",
								Toast.LENGTH_LONG).show();
						// Refusal ends the flow here: the accept/refuse panel is hidden and no
						// other panel is shown.
						AcceptRefused_layout.setVisibility(View.GONE);
						orderStatic_textView.setText(R.string.orderStatic_7);
					} else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(OrderDetailActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(OrderDetailActivity.this, "操作失败,请检查网格状态",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				String result3 = (String) msg.obj;
				if (result3 == null) {
					Toast.makeText(OrderDetailActivity.this, "请检查网格状态",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo = JsonHelp.newJson(result3);
					int code = JsonHelp.getInt(jo, "code");
					if (code == 0) {
						Toast.makeText(OrderDetailActivity.this, "操作成功",
								Toast.LENGTH_LONG).show();
						// Confirmed payment is the last step: the payment panel is hidden and no
						// other panel is shown.
						Payment_layout.setVisibility(View.GONE);
						orderStatic_textView.setText(R.string.orderStatic_1);
					} else if (code == -1) {
						String errorMsg = JsonHelp.getString(jo, "errorMsg");
						Toast.makeText(OrderDetailActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(OrderDetailActivity.this, "操作失败,请检查网格状态", 
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		// The start is guarded so that a client that is already running is not started a second
		// time.
		if (!mapService.mLocationClient.isStarted()) {
			mapService.mLocationClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stopped in every onStop and started again in onStart, so location updates run only while
		// the page is visible.
		mapService.mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the map service; onStop has already stopped its location client by this point.
		mapService.close();
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}
}
