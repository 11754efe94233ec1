/*
 * Lets the user pick a Wi-Fi network name and type its password, optionally remembering passwords
 * per network, then hands both to the device search screen. onResume reads the current SSID and
 * the saved list into wifiInfos and registers a network-state receiver, which onPause unregisters.
 * That receiver fills the name field when Wi-Fi connects and clears it when it disconnects.
 * Whenever the name changes, from the receiver or the picker dialog, checkRecordIdentical fills
 * the password and the remember box from wifiInfos. On Next, resetRecord edits wifiInfos by the
 * remember box, SaveWifiInfo writes the whole list to preferences as a Base64 string of a
 * Java-serialized list, and startActivity forwards the name, password and any QR code.
 */
package cn.com.ralvonix.home.activity.add_devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.bean.WifiInfo;
import cn.com.ralvonix.home.push.PushService;
import cn.com.ralvonix.home.utils.NetUtils;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class WlanConnectInputActivity extends BaseToolBarActivity implements OnItemClickListener {
    @BindView(R.id.wifi_title_tv)
    TextView wifiTitleTv;
    @BindView(R.id.wifi_top_rl)
    RelativeLayout wifiTopRl;
    @BindView(R.id.wifi_name_tv)
    TextView wifiNameTv;
    @BindView(R.id.select_wifi_ib)
    ImageButton selectWifiIb;
    @BindView(R.id.wifi_name_rl)
    RelativeLayout wifiNameRl;
    @BindView(R.id.parent_view)
    View parentView;
    @BindView(R.id.wifi_pwd_et)
    EditText wifiPwdEt;
    @BindView(R.id.cbLaws)
    CheckBox switchPwd;
    @BindView(R.id.next_record_pwd_rb)
    CheckBox recordPwdRb;
    @BindView(R.id.content_next_btn)
    Button buttomPicBt;
    /**
     * Picker dialog built by showSelectWifi2; kept so the back key can close it, and cleared to
     * null after a row is picked.
     */
    AlertView alertView;
    private String workSSID;
    private String workSSIDPsw;
    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;
    /**
     * Scan results with one entry per SSID, rebuilt each time a picker opens; readWifiInfo also
     * clears it.
     */
    public ArrayList<ScanResult> wifiList;
    /**
     * Saved networks with their passwords, loaded in onResume and on Wi-Fi connect; resetRecord
     * and checkRecordIdentical need it to be non-null.
     */
    public List<WifiInfo> wifiInfos;
    /**
     * Dialog shown by showSelectWifi, kept so a row click can dismiss it.
     */
    private android.app.AlertDialog create;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onResume, because readWifiInfo calls clear on it.
        wifiList = new ArrayList<>();
        divider.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_content_wlan;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText("");
        zjToolbar.setBackgroundColor(getResources().getColor(R.color.white10));
    }


    @Override
    protected void clickNavigation(View v) {
        finish();
    }

    @OnCheckedChanged({R.id.cbLaws, R.id.next_record_pwd_rb})
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cbLaws:
                // Read before the input type changes so the cursor can be put back at the end of
                // the text.
                String psw = wifiPwdEt.getText().toString();

                if (isChecked) {
                    wifiPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    wifiPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Changing the input type can reset the cursor, so it is moved back to the end of
                // the password.
                wifiPwdEt.setSelection(psw.length());
                break;

            default:
                break;
        }
    }


    @OnClick({R.id.select_wifi_ib, R.id.content_next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_wifi_ib:
                // Both actions need an active Wi-Fi connection, because the list and the SSID come
                // from the current Wi-Fi state.
                if (!NetUtils.isWifiConnected(WlanConnectInputActivity.this)) {
                    showToast("Wireless network not connected");
                    return;
                }
                showSelectWifi2();
                break;
            case R.id.content_next_btn:
                if (!NetUtils.isWifiConnected(WlanConnectInputActivity.this)) {
                    showToast("Wireless network not connected");
                    return;
                }
                String ssid = wifiNameTv.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    Toast.makeText(this, "ssid is not", Toast.LENGTH_SHORT).show();
                    return;
                }
                WifiInfo wifiInfo = new WifiInfo(ssid, wifiPwdEt.getText().toString());
                // Order matters: the in-memory list is updated first, then the whole list is
                // persisted, and only then does the next screen open.
                resetRecord(wifiInfo);
                SaveWifiInfo();
                startActivity();
                break;
            default:
                break;
        }
    }


    /**
     * Older picker on a plain AlertDialog, with the same list building and row handling as
     * showSelectWifi2.
     */
    public void showSelectWifi() {
        android.app.AlertDialog.Builder dia = new android.app.AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_gos_wifi_list, null);
        ListView listview = (ListView) view.findViewById(R.id.wifi_list);
        List<ScanResult> rsList = NetUtils.getCurrentWifiScanResult(this);
        List<String> localList = new ArrayList<>();
        localList.clear();
        wifiList = new ArrayList<>();
        wifiList.clear();
        // Keeps the first scan result seen for each SSID, e.g. results A, B, A on another band
        // give the rows A, B.
        for (ScanResult scanResult : rsList) {
            if (!localList.contains(scanResult.SSID)) {
                localList.add(scanResult.SSID);
                wifiList.add(scanResult);
            }
        }

        WifiListAdapter adapter = new WifiListAdapter(wifiList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ScanResult sResult = adapter.xpgList.get(arg2);
                String sSID = sResult.SSID;
                wifiNameTv.setText(sSID);
                checkRecordIdentical(sSID);
                create.dismiss();
            }

        });

        dia.setView(view);
        create = dia.create();
        create.show();
    }

    // 基于AlertView封装
    private void showSelectWifi2() {
        String title = getString(R.string.choose_wifi_list_title2);

        // The only button is cancel, and this activity is passed as the button listener, whose
        // onItemClick does nothing, so cancel just closes the dialog.
        alertView = new AlertView(title, null, null, null, new String[]{getString(R.string.zj_cancel)}, this, AlertView.Style.Alert, this);

        ListView listview = new ListView(this);
        // Fixed height in pixels so a long scan list scrolls inside the dialog.
        ViewGroup.LayoutParams tvLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
        listview.setLayoutParams(tvLayoutParams);

        List<ScanResult> rsList = NetUtils.getCurrentWifiScanResult(this);
        List<String> localList = new ArrayList<>();
        localList.clear();
        wifiList = new ArrayList<>();
        wifiList.clear();
        for (ScanResult scanResult : rsList) {
            if (!localList.contains(scanResult.SSID)) {
                localList.add(scanResult.SSID);
                wifiList.add(scanResult);
            }
        }

        WifiListAdapter adapter = new WifiListAdapter(wifiList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Click positions index into the adapter's own copy, the rows shown, which a Wi-Fi
                // broadcast that empties wifiList leaves alone.
                ScanResult sResult = adapter.xpgList.get(arg2);
                String sSID = sResult.SSID;
                wifiNameTv.setText(sSID);
                // Loads any saved password for the chosen network and sets the remember box to
                // match.
                checkRecordIdentical(sSID);
                alertView.dismiss();
                alertView = null;
            }

        });

        // With no scan results, a centred message replaces the list, so the dialog shows either
        // the message or the list.
        if (wifiList == null || wifiList.size() == 0) {
            TextView textView = new TextView(this);
            textView.setText(R.string.No_available_wireless_found);
            ViewGroup.LayoutParams tvLayoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(tvLayoutParams1);
            alertView.addExtView(textView);
        } else {
            alertView.addExtView(listview);
        }
        alertView.show();
    }


    /**
     * Reuses the launching intent, so its other extras also go to SearchDeviceActivity. The
     * password sent on is trimmed, while resetRecord stores it exactly as typed.
     */
    private void startActivity() {

        String passWord = wifiPwdEt.getText().toString().trim();
        String name = wifiNameTv.getText().toString();

        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("SSId", name);
        bundle.putString("wifi_pwd", passWord);
        if (getIntent().getExtras() != null) {
            // The QR code is forwarded as an empty string if the launching extras do not contain
            // it.
            bundle.putString("QR_Code", getIntent().getExtras().getString("QR_Code", ""));
        }
        Intent intent2 = new Intent(this, PushService.class);
        startService(intent2);
        intent.putExtras(bundle);
        intent.setClass(this, SearchDeviceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        workSSID = NetUtils.getCurentWifiSSID(WlanConnectInputActivity.this);
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo info = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // A disconnect clears the name and, through checkRecordIdentical, also clears
                    // the password and the remember box.
                    if (info != null && info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        wifiNameTv.setText("");
                        checkRecordIdentical("");
                    } else if (info != null && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        workSSID = NetUtils.getCurentWifiSSID(WlanConnectInputActivity.this);
                        // Reloads the saved list before matching the new SSID, so the match uses
                        // what is stored now.
                        wifiInfos = readWifiInfo();
                        // The name field is filled only for a real, non-empty SSID other than the
                        // "<unknown ssid>" placeholder that Android reports when the name is not
                        // available.
                        if (workSSID != null && !workSSID.equals("<unknown ssid>") && workSSID.length() > 0) {
                            wifiNameTv.setText(workSSID);
                            checkRecordIdentical(workSSID);
                        }
                    }
                }
            }
        };
        // Registered here and unregistered in onPause, so the receiver only acts while the screen
        // is in the foreground.
        registerReceiver(mReceiver, mFilter);
        wifiInfos = readWifiInfo();
        if (workSSID != null && !workSSID.equals("<unknown ssid>") && workSSID.length() > 0) {
            wifiNameTv.setText(workSSID);
            checkRecordIdentical(workSSID);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    /**
     * Also empties wifiList as a side effect. It never returns null: if nothing was stored or the
     * stored data cannot be read, it returns a new empty list.
     */
    public List<WifiInfo> readWifiInfo() {
        wifiList.clear();
        SharedPreferences mySharedPreferences = getSharedPreferences("wifiInfos", Activity.MODE_PRIVATE);
        String lists = mySharedPreferences.getString("wifiList", "");
        List list = String2SceneList(lists);
        if (list == null) {
            list = new ArrayList<WifiInfo>();
        }

        return list;

    }

    /**
     * Reverses SceneList2String: Base64 decode, then Java deserialization. Any read or class error
     * is printed and null is returned.
     */
    public List String2SceneList(String SceneListString) {

        List SceneList = null;

        try {
            byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            SceneList = (List) objectInputStream.readObject();
            objectInputStream.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SceneList;
    }

    /**
     * Clearing the editor removes every key in the "wifiInfos" preferences file, so only the new
     * "wifiList" value remains; commit writes it synchronously.
     */
    public void SaveWifiInfo() {
        SharedPreferences mySharedPreferences = getSharedPreferences("wifiInfos", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        edit.clear();

        String lists = SceneList2String(wifiInfos);
        edit.putString("wifiList", lists);
        edit.commit();

    }

    /**
     * Serializes the list with Java object streams and Base64-encodes the bytes. If writing fails,
     * it returns an empty string.
     */
    public String SceneList2String(List SceneList) {
        String SceneListString = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(SceneList);
            SceneListString = new String(Base64.encode(
                    byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SceneListString;
    }


    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * Updates the remembered list by name: if the remember box is checked, the stored password is
     * replaced or the network is added; if unchecked, an existing entry is removed. It returns
     * right after the first match, so removing while looping is safe from skipped indices.
     */
    public void resetRecord(WifiInfo wifiInfo) {
        for (int i = 0; i < wifiInfos.size(); i++) {
            if (wifiInfo.name.equals(wifiInfos.get(i).name)) {
                if (recordPwdRb.isChecked()) {
                    wifiInfos.get(i).setPwd(wifiInfo.pwd);
                } else {
                    wifiInfos.remove(i);
                }
                return;
            }
        }
        if (recordPwdRb.isChecked()) {
            wifiInfos.add(wifiInfo);
        }
    }

    /**
     * Exact, case-sensitive match on name. Setting recordPwdRb fires onCheckedChanged, which
     * ignores that box. On a match, focus moves to Next, otherwise to the password field.
     */
    public boolean checkRecordIdentical(String name) {
        for (int i = 0; i < wifiInfos.size(); i++) {
            if (name.equals(wifiInfos.get(i).name)) {
                wifiPwdEt.setText(wifiInfos.get(i).getPwd());
                recordPwdRb.setChecked(true);
                buttomPicBt.requestFocus();
                return true;
            }
        }
        wifiPwdEt.setText("");
        recordPwdRb.setChecked(false);
        wifiPwdEt.requestFocus();
        return false;
    }


    /**
     * Lists SSIDs from its own copy of the scan list. getItem and getItemId are not used by the
     * click handlers, which read xpgList directly.
     */
    class WifiListAdapter extends BaseAdapter {
        ArrayList<ScanResult> xpgList;

        @SuppressWarnings("unchecked")
        public WifiListAdapter(ArrayList<ScanResult> list) {
            if (list != null) {
                this.xpgList = (ArrayList<ScanResult>) list.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return xpgList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            Holder holder;

            // New row views are inflated and get a Holder as their tag; recycled views reuse the
            // Holder already attached to them.
            if (view == null) {
                view = LayoutInflater.from(WlanConnectInputActivity.this).inflate(
                        R.layout.item_gos_wifi_list, null);

                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            String ssid = xpgList.get(position).SSID;
            holder.getTextView().setText(ssid);

            return view;
        }

    }

    /**
     * Caches the SSID text view of one row, looking it up only on the first getTextView call.
     */
    class Holder {
        View view;
        TextView textView;

        public Holder(View view) {
            this.view = view;
        }

        public TextView getTextView() {
            if (textView == null) {
                textView = (TextView) view.findViewById(R.id.SSID_text);
            }
            return textView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // While the picker is showing, Back closes only the picker and skips the default
            // handling, so the activity stays open.
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
