/*
 * Sends the driver's reply text and price for the inquiry whose id came in the "id" extra. reply
 * checks both fields, shows a wait dialog and starts MyThread, which calls HttpService.getReply
 * off the UI thread and posts the raw response to the handler h as message 11. handlerData then
 * closes the dialog. It either offers a retry, shows the server's error message, or returns driver
 * and price to the caller with RESULT_OK.
 */
package com.jalvilia.e456.app.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

/**
 * 回复询价
 * 界面
 *
 */
public class InquiryDetailReplyActivity extends MyActivity {

    private EditText driver_editText;
    private EditText price_editText;
    private String id;
    private String driver;
    private String price;
    /**
     * Created during field initialization on the UI thread, so handleMessage runs there and may
     * touch views and dialogs.
     */
    private Handler h=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 11:
                    String s=(String)msg.obj;
                    handlerData(s);
                    break;

            }

        }
    };

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_detail_reply);
        initData();
        initView();
    }

    private void initView() {
        driver_editText=(EditText)findViewById(R.id.driver_editText);
        price_editText=(EditText)findViewById(R.id.price_editText);
    }

    private void initData(){
        // A missing "id" extra leaves id null, and that null is passed to the request as it is.
        id=getIntent().getStringExtra("id");
        MyLog.log("id:"+id);
    }

    /**
     * 回复
     */
    public void reply(View view){
        driver=driver_editText.getText().toString();
        price=price_editText.getText().toString();
        // The driver text is checked first, so with both fields empty only reply_msg_1 appears;
        // the request is sent only when both are filled.
        if(IsNull.isNull(driver)){
            Toast.makeText(this, R.string.reply_msg_1, Toast.LENGTH_SHORT).show();
        }else if(IsNull.isNull(price)){
            Toast.makeText(this, R.string.reply_msg_2, Toast.LENGTH_SHORT).show();
        }else{
            DialogService.showWaitDialog(this);
            new MyThread(id,driver,price).start();
        }
    }

    /**
     * 取消
     * @param view
     */
    public void back(View view){
        finish();
    }

    private void handlerData(String s) {
        DialogService.closeWaitDialog();
        // A null response counts as a failed request. The retry resends the driver and price saved
        // by the last reply call, not the current field contents.
        if(s==null){
            DialogService.getRetry(InquiryDetailReplyActivity.this,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new MyThread(id,driver,price).start();
                }
            });
        }else{
            JSONObject jo= JsonHelp.newJson(s);
            int code=JsonHelp.getInt(jo, "code");
            // Code 0 means success; any other code shows the server's "errorMsg" and keeps the
            // screen open for another try.
            if(code==0){
                Toast.makeText(this, "回复成功", Toast.LENGTH_LONG).show();
                Intent in=new Intent();
                in.putExtra("driver",driver);
                in.putExtra("price",price);
                setResult(RESULT_OK,in);
                finish();
            }else{
                String errorMsg= JsonHelp.getString(jo,"errorMsg");
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Copies id, driver and price when it is constructed, so edits made while the request runs do
     * not change what is sent.
     */
    class MyThread extends Thread{
        private String id;
        private String driver;
        private String price;

        public MyThread(String id,String driver,String price){
            this.id=id;
            this.driver=driver;
            this.price=price;
        }
        @Override
        public void run() {
            String s = HttpService.getReply(id,driver,price);
            // obtainMessage takes a recycled Message already targeted at h, and sendMessage queues
            // it for the UI thread.
            Message msg = h.obtainMessage();
            msg.what=11;
            msg.obj=s;
            h.sendMessage(msg);
            super.run();
        }
    }
}
