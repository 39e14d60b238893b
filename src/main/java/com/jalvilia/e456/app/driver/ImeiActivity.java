/*
 * Shows the orders held in the static list so the user can choose one, and returns the choice as
 * the "id" extra alongside the "imei" extra this activity was started with. OrderSelectAdapter
 * receives the handler h, and a choice arrives as message 11 with the id in arg1.
 */
package com.jalvilia.e456.app.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jalvilia.e456.app.driver.adapter.OrderSelectAdapter;
import com.jalvilia.e456.app.driver.bin.OrderListBin;

import java.util.List;

/**
 * 选择imei号码
 *
 */
public class ImeiActivity extends MyActivity {
    private ListView listView;
    public static List<OrderListBin> list;
    private OrderSelectAdapter adapter;
    private Handler h=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 11 carries the chosen id in arg1; other codes are ignored.
                case 11:
                    int id=msg.arg1;
                    returnData(id);
                    break;
                default:break;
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
        setContentView(R.layout.imei);
        initView();
        initData();
        initListView();
    }

    private void initListView() {
        adapter=new OrderSelectAdapter(list,this,h);
        listView.setAdapter(adapter);
    }

    /**
     * 取消按钮
     * @param view
     */
    public void back(View view){
        finish();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // A null list returns -1 and an empty one returns 0 at once, both with RESULT_OK, so the
        // caller can tell "no list" and "no orders" apart from a real id.
        if(list==null){
            returnData(-1);
        }else if(list.size()==0){
            returnData(0);
        }
    }

    /**
     * 返回
     */
    private void returnData(int i){
        Intent in=new Intent();
        in.putExtra("id",i);
        // The "imei" extra is echoed back unchanged, so the caller knows which number the result
        // belongs to.
        in.putExtra("imei",getIntent().getStringExtra("imei"));
        setResult(RESULT_OK, in);
        finish();
    }

    private void initView() {
        listView=(ListView)findViewById(R.id.listView);
    }
}
