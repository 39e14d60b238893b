/*
 * Lists the Baidu offline maps already present on the device and lets the user delete one.
 * MKOfflineMap.getAllUpdateInfo supplies the elements. Each element becomes an OffLineMapBin in
 * localCity, which the adapter reads directly. A long press highlights the row, stores the row
 * view and its position, and shows a reusable dialog just above the row. The dialog reports
 * confirmation through Onclick, which removes that entry from localCity and from MKOfflineMap.
 * Onclick and the dialog's cancel listener both restore the row's white background. The SDK object
 * is released only by Destory, which the owner must call.
 */
package com.jalvilia.e456.app.driver.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.bin.OffLineMapBin;
import com.jalvilia.e456.app.driver.help.MyLog;
import com.jalvilia.e456.app.driver.view.OfflinemaplistItemDialog;

import java.util.ArrayList;

/**
 * 离线地图 第一个Fragment
 */
public class OfflineMapFragmentA extends Fragment implements OfflinemaplistItemDialog.IDialogOnclickInterface {


    private ListView mListView;
    /**
     * 百度地图离线地图管理类
     */
    private MKOfflineMap mOfflineMap = null;
    /**
     * 获取已下过的离线地图信息
     */
    private ArrayList<MKOLUpdateElement> allUpdateInfo;

    private View view;

    /**
     * 已下载的城市列表
     */
    private ArrayList<OffLineMapBin> localCity=new ArrayList<OffLineMapBin>();

    /**
     * 本地城市适配器
     */
    private OfflineCityBeanAdapter mAdapter;
    private LayoutInflater mInflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before initData, which uses mListView, myDialog and allUpdateInfo assigned
        // there.
        view=inflater.inflate(R.layout.offlinemapfragmenta, null);
        init();
        initData();
        return view;
    }

    private void init() {
        mInflater=LayoutInflater.from(getActivity());
        mOfflineMap = new MKOfflineMap();
        MyLog.log("MAP::::::::::" + mOfflineMap);
        // The listener ignores every event type, so download progress or new maps do not refresh
        // the list while it is shown.
        mOfflineMap.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int type, int state) {
                switch (type) {
                    case MKOfflineMap.TYPE_NEW_OFFLINE:// 有新离线地图安装
                        break;
                    case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:// 下载进度更新

                        break;
                    case MKOfflineMap.TYPE_VER_UPDATE:// 版本更新
                        break;
                }
            }
        });
        // A null result is handled in initData: the list gets no adapter and no listeners.
        allUpdateInfo = mOfflineMap.getAllUpdateInfo();

        // One dialog is created per view and reused for every long press; this fragment receives
        // its confirm through the IDialogOnclickInterface callback.
        myDialog=new OfflinemaplistItemDialog(getActivity(), R.style.MyDialogStyle);
        myDialog.setIDialogOnclickInterface(this);

        mListView=(ListView) view.findViewById(R.id.OfflineMapFragmentA_listview);
    }


    private OfflinemaplistItemDialog myDialog;
    private View currentItemView;
    /**
     * Position of the most recently long-pressed row. Because localCity follows list order,
     * Onclick uses it as a localCity index.
     */
    private int longclickPosition;
    private void initData() {
        if(allUpdateInfo!=null){

            for(MKOLUpdateElement element :allUpdateInfo){
                // localCity mirrors allUpdateInfo by position, so list positions index localCity directly.
                localCity.add(new OffLineMapBin(element.cityName,element.cityID,element.size));
            }
            mAdapter=new OfflineCityBeanAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);

                    // The row stays highlighted until the dialog is cancelled or Onclick resets it
                    // to white; currentItemView keeps the row for that reset.
                    itemView.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                    currentItemView=itemView;
                    longclickPosition=position;

                    DisplayMetrics dm = new DisplayMetrics();
                    Display d = getActivity().getWindowManager().getDefaultDisplay();
                    d.getMetrics(dm);

                    WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
                    // Gravity表示Dialog出现在屏幕的位置
                    lp.gravity = Gravity.BOTTOM;
                    // 距离Dialog底部的位置
                    lp.y = d.getHeight() - location[1];
                    myDialog.getWindow().setAttributes(lp);
                    myDialog.setCanceledOnTouchOutside(true);


                    myDialog.show();
                    // Returning false reports the long press as not consumed by this listener.
                    return false;
                }
            });
            // Cancel covers outside touches and back presses. Onclick closes the dialog with
            // dismiss, which does not fire this listener, so Onclick clears the highlight itself.
            myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //移除ITEM被点击时的背景
                    currentItemView.setBackgroundColor(OfflineMapFragmentA.this.getResources().getColor(android.R.color.white));
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void Onclick() {
        myDialog.dismiss();
        currentItemView.setBackgroundColor(getResources().getColor(android.R.color.white));
       // The bean must be read before localCity.remove, since removal shifts later rows down one
       // position.
       OffLineMapBin bean = (OffLineMapBin) mAdapter.getItem(longclickPosition);
       //如果确定删除的话
       localCity.remove(longclickPosition);
        // The SDK entry is removed by city id, so the downloaded data is deleted as well as the
        // row.
        mOfflineMap.remove(bean.getId());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * onDestroy does not release the offline map manager; the SDK object stays alive until its
     * owner calls this method.
     */
    public void Destory() {
        mOfflineMap.destroy();
    }

    /**
     * Reads localCity live, so notifyDataSetChanged after a removal is enough to refresh the list.
     * Item ids are simply positions.
     */
    private class OfflineCityBeanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return localCity.size();
        }

        @Override
        public Object getItem(int position) {
            return localCity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OffLineMapBin bean = localCity.get(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the tag instead of repeating
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.offlinemapadapter, parent,
                        false);
                holder.cityName = (TextView) convertView.findViewById(R.id.OfflineMapAdapter_name);
                holder.progress = (TextView) convertView.findViewById(R.id.OfflineMapAdapter_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cityName.setText(bean.getName());
            // The second column always shows the same fixed text, whatever state the element was
            // in.
            holder.progress.setText("已下载");
            return convertView;
        }

        private class ViewHolder {
            TextView cityName;
            TextView progress;
        }
    }



}
