/*
 * Shows the driver's truck status and lets them switch it between seeking cargo ("B", 求货) and idle
 * ("F", 空闲). A status query and any change request each run on the shared DemoApplication executor
 * through HttpService. Each reply is posted back to the handler, as message 0 for a status load
 * and message 1 for a change. The handler updates truckStatic, the status text and the button. A
 * change first stores its target code and label in newTruckStatic/newTruckLabel, because a
 * successful message 1 reads them instead of the reply body. When CarGoActivity.types is "QH", a
 * confirmation dialog also opens while the status loads.
 */
package com.jalvilia.e456.app.driver.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilia.e456.app.driver.CarGoActivity;
import com.jalvilia.e456.app.driver.DemoApplication;
import com.jalvilia.e456.app.driver.R;
import com.jalvilia.e456.app.driver.help.IsNull;
import com.jalvilia.e456.app.driver.help.JsonHelp;
import com.jalvilia.e456.app.driver.help.ToastUtil;
import com.jalvilia.test.service.CarService;
import com.jalvilia.test.service.DialogService;
import com.jalvilia.test.service.ErrorService;
import com.jalvilia.test.service.HttpService;

import org.json.JSONObject;

public class CargoFmB extends Fragment {




    private View view;
    private TextView T_status;// 车源状态
    private Button button;
    private ImageView Image_up;
    private ImageView Image_down;// 两个箭头，控制布局的隐藏和显示
    private View layout1;
    private View layout2;

    private ImageView Image_up2;
    private ImageView Image_down2;// 两个箭头，控制布局的隐藏和显示
    private View layout3;
    private View layout4;

    /**
     * Status code currently assumed for the truck, either the last server value or the target of
     * the last successful change. It starts as "F", so a tap before the status reply arrives is
     * handled as idle. Only "R", "F", "D" and "B" trigger any action on tap.
     */
    private String truckStatic = "F";
    /**
     * newTruckLabel and newTruckStatic hold the label and code of the last requested change; the
     * success branch of message 1 copies them into the screen, so they must be set before the
     * request is sent.
     */
    private String newTruckLabel = "空闲";
    private String newTruckStatic = "F";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root view's layout_* attributes are not
        // applied here.
        view = inflater.inflate(R.layout.fm_cargob, null);
        // initview must run first because the listener and data setup read the view fields it
        // assigns.
        initview();
        initListener();
        initdata();
        return view;
    }

    private void initview() {
        T_status = (TextView) view.findViewById(R.id.CargoFmB_status);
        button = (Button) view.findViewById(R.id.CargoFmB_button);

        Image_up = (ImageView) view.findViewById(R.id.CargoFmB_up);
        Image_down = (ImageView) view.findViewById(R.id.CargoFmB_down);
        layout1 = view.findViewById(R.id.CargoFmB_layout1);
        layout2 = view.findViewById(R.id.CargoFmB_layout2);

        Image_up2 = (ImageView) view.findViewById(R.id.CargoFmB_up2);
        Image_down2 = (ImageView) view.findViewById(R.id.CargoFmB_down2);
        layout3 = view.findViewById(R.id.CargoFmB_layout3);
        layout4 = view.findViewById(R.id.CargoFmB_layout4);
    }

    private void initListener() {

        // Each arrow swaps which layout of its pair is visible; the pair layout1/layout2 and the
        // pair layout3/layout4 are toggled independently.
        Image_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout2.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
            }
        });
        Image_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
            }
        });


        Image_down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.VISIBLE);
            }
        });
        Image_up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout4.setVisibility(View.GONE);
                layout3.setVisibility(View.VISIBLE);
            }
        });


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "R" and "F" both request "B" without a dialog. "D" only shows a message and
                // sends nothing. "B" requests "F", which goes through a confirmation dialog in
                // changeCarStatus. Any other code makes the tap do nothing.
                if (truckStatic.equals("R")) {

                    CargoFmB.this.changeCarStatus("B", "求货");
                } else if (truckStatic.equals("F")) {

                    changeCarStatus("B", "求货");
                } else if (truckStatic.equals("D")) {

                    ToastUtil.showShort(getActivity(),
                            getResources().getString(R.string.fm_cargo_B9));

                } else if (truckStatic.equals("B")) {

                    changeCarStatus("F", "空闲");
                }

            }
        });
    }

    private void initdata() {
        //从首页跳转而来的 QH
        if (CarGoActivity.types.equalsIgnoreCase("QH")) {
            // The dialog acts on truckStatic as it stands when confirm is tapped, which is the
            // server value only if the status reply from loadCarStatus has arrived by then.
            initType();
        }
        //从菜单跳转来的；QH 也要取状态，确认时按实际状态切换
        loadCarStatus();
    }


    /**
     * B:求货 F：空闲
     */
    private Handler handler = new Handler() {
        // The Handler is created on the thread that builds the fragment, so the UI updates below
        // run there and not on the executor thread. Every message closes the wait dialog first,
        // including status loads, which never opened one.
        @Override
        public void handleMessage(Message msg) {
            DialogService.closeWaitDialog();
            switch (msg.what) {
                case 0: {// 车源状态查询
                    String str = (String) msg.obj;
                    // An empty reply shows toast B8. A reply with a non-zero code is passed whole
                    // to ErrorService. In both cases truckStatic keeps its previous value.
                    if (!IsNull.isNull(str)) {
                        JSONObject jo = JsonHelp.newJson(str);
                        int code = JsonHelp.getInt(jo, "code");
                        if (code == 0) {
                            JSONObject object = JsonHelp.getJson(jo, "object");//车源状态
                            truckStatic = JsonHelp.getString(object, "truckStatic");
                            // CarService.getStatus turns the code into the text shown; the code
                            // itself stays in truckStatic for the button logic.
                            String carStatus = CarService.getStatus(truckStatic);
                            T_status.setText(carStatus);
                            // "D" only recolours the button and "B" only relabels it with B7.
                            // Other codes leave the button's text and colour unchanged.
                            if (truckStatic.equals("D")) {
                                button.setBackgroundColor(getResources().getColor(R.color.fm_cargofm2));
                            } else if (truckStatic.equals("B")) {
                                button.setText(getResources().getString(R.string.fm_cargo_B7));
                            }
                        } else {
                            ErrorService.showError(getActivity(), str);
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), getResources().getString(R.string.fm_cargo_B8));
                    }
                    break;
                }
                case 1: {// 改变车源状态
                    String str = (String) msg.obj;
                    if (!IsNull.isNull(str)) {
                        JSONObject jo = JsonHelp.newJson(str);
                        int code = JsonHelp.getInt(jo, "code");
                        if (code == 0) {

                            // The reply is only checked for code 0. The new state comes from the
                            // pending fields set by changeCarStatus, so those must describe this
                            // request.
                            truckStatic = newTruckStatic;
                            T_status.setText(newTruckLabel);
                            // The label picks the feedback. For example, a change to ("B", "求货")
                            // sets button text B7 and toast B13, while ("F", "空闲") sets B6 and
                            // toast B14.
                            if (newTruckLabel.equalsIgnoreCase("求货")) {
                                //按钮改为求货状态
                                button.setText(getResources().getString(R.string.fm_cargo_B7));
                                Toast.makeText(getActivity(), getResources().getString(R.string.fm_cargo_B13), Toast.LENGTH_LONG).show();
                            } else {
                                button.setText(getResources().getString(R.string.fm_cargo_B6));
                                Toast.makeText(getActivity(), getResources().getString(R.string.fm_cargo_B14), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            ErrorService.showError(getActivity(), str);
                        }
                    } else {
                        // An empty reply leaves truckStatic and the screen unchanged and only
                        // shows the playerror toast.
                        ToastUtil.showShort(getActivity(), getResources().getString(R.string.playerror));
                    }
                    break;
                }
            }
        }
    };

    /**
     * Unlike saveCarStatus, no wait dialog is shown here, so the handler's closeWaitDialog for
     * message 0 has nothing of its own to close.
     */
    private void loadCarStatus() {
        DemoApplication.getInstance();
        DemoApplication.mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                String str = HttpService.getCarStatus();
                // The reply is delivered only while CarGoActivity.isOpen is true; otherwise it is
                // dropped.
                if (CarGoActivity.isOpen) {
                    handler.sendMessage(handler.obtainMessage(0, str));
                }

            }
        });

    }

    /**
     * types is static on CarGoActivity. Clearing it stops the next creation of this view from
     * opening the "QH" dialog again.
     */
    public void onDestroyView() {
        CarGoActivity.types = "";
        super.onDestroyView();
    }

    public void changeCarStatus(int truckStatic) {
    }

    /**
     * Records the pending target before any dialog, so the handler can apply it on success. Only a
     * change to "F" asks for confirmation. For example, from "B" a tap calls this with ("F",
     * "空闲"), shows dialog B12, and on confirm sends saveCarStatus("F", "空闲"). Cancelling leaves
     * the pending fields set but sends no request.
     */
    private void changeCarStatus(final String truckStatic, String truck) {
        this.newTruckLabel = truck;
        this.newTruckStatic=truckStatic;
        if (truckStatic.equalsIgnoreCase("F")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getResources().getString(R.string.Tishi));
            builder.setMessage(getActivity().getResources().getString(R.string.fm_cargo_B12));
            // The confirm action is attached as the negative button and cancel as the positive
            // one, so their on-screen positions follow the platform's placement for those roles.
            builder.setNegativeButton(getActivity().getResources().getString(R.string.confirm),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //确认，需要改变状态
                            saveCarStatus(truckStatic, newTruckLabel);
                        }
                    });
            builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //取消，不需要改变状态

                    dialog.dismiss();
                    return;
                }
            });
            builder.create().show();
        } else {
            // A change to "B" is sent immediately with the caller's label.
            saveCarStatus(truckStatic, truck);
        }

    }

    /**
     * Opens the wait dialog that handler message 1 closes, then sends the request off the main
     * thread. The reply is posted only while CarGoActivity.isOpen is true.
     */
    private void saveCarStatus(final String truckStatic, final String truck) {
        DialogService.showWaitDialog(getActivity());
        DemoApplication.getInstance();
        DemoApplication.mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                String str = HttpService.saveCarStatus(truckStatic, truck);
                if (CarGoActivity.isOpen) {
                    handler.sendMessage(handler.obtainMessage(1, str));
                }
            }
        });

    }

    /**
     * 类型为QH时，弹出对话框确认是否改变车源状态
     */
    public void initType() {
        // Confirm applies the same code-to-request mapping as the main button. Cancel reloads the
        // status, which adds a second query to the one initdata already started.
        Log.i("SIMPLE", "getActivity():::::" + getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.Tishi));
        builder.setMessage(getActivity().getResources().getString(R.string.fm_cargo_B10));
        builder.setNegativeButton(getActivity().getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //根据当前状态切换求货/空闲
                        if (truckStatic.equals("R")) {
                            CargoFmB.this.changeCarStatus("B", "求货");
                        } else if (truckStatic.equals("F")) {
                            changeCarStatus("B", "求货");
                        } else if (truckStatic.equals("D")) {
                            ToastUtil.showShort(getActivity(), getResources().getString(R.string.fm_cargo_B9));
                        } else if (truckStatic.equals("B")) {
                            changeCarStatus("F", "空闲");
                        }
                    }
                });
        builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //初始化车源状态
                loadCarStatus();
                return;
            }
        });
        builder.create().show();
    }






}
