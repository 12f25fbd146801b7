/*
 * Drives one device form that adds a device by serial number or by server address and port, shows
 * a stored device read-only, and switches into a modify mode; the mode field decides what the
 * title buttons do. Adding validates input, runs a search on the ThreadPool and posts the packet
 * result to messageHandler, which builds the DeviceInfo, adds it through PlaybackDeviceManager and
 * reloads the node list to find it by name. Modifying runs the search on an RxJava io thread.
 * DeviceAddObserver and DeviceAddListener then sync the node and post case 0 back before the list
 * reloads.
 */
package com.taltalia.eye.device.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.LogUtils;
import com.velvelix.mvpart.util.NetworkUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.device.view.fragment.DeviceManageFragment;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.DeviceInfo;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.devicelist.LabelListAdapter;
import org.greenrobot.eventbus.EventBus;
import app.common.InputUtils;
import app.common.LanguageUtils;
import app.common.MessageSender;
import app.screen.ClientState;
import app.screen.ServerConfig;
import app.db.DeviceDao;
import event.DeviceChangedEvent;
import app.handler.CallbackHandler;
import basemvp.BasePresenter3;
import nodemanager.NodeManager;
import app.presenter.impl.NullPresenter;
import app.service.PlaybackDeviceManager;
import thread.ThreadPool;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import packet.FramePacket;

public class AddDeviceActivity extends TitlebarBaseActivity implements OnClickListener {
    private TextView devTypeView;        //设备类型
    EditText channelEdit;    //录入通道
    private TextView realPreviewView;    //录入实时预览路数
    private TextView playbackView;    //回放预览
    private Button toPreviewButton;        //按钮->实时预览
    private EditText usernameEdit;//录入用户
    private EditText passwordEdit;//录入密码
    private TextView devTypeLabelView; //设备类型标签
    private TextView serverView; //服务器地址标签
    private TextView serverPortView; //服务器端口标签
    private TextView serialView; //序列号标签
    private EditText nameEdit;//录入设备名称
    private ScrollView scrollView;

    /**
     * Option labels loaded from resources in initViews; selectedDevType, realPreviewIndex and
     * playbackIndex are row positions into these arrays, and refreshTypeViews indexes them
     * directly, so an index outside an array's length would fail there.
     */
    private String[] devTypeItems; //设备类型数组
    private String[] channelNumItems;
    private String[] realPreviewItems;
    private String[] playbackItems;

    /**
     * Holds 0 for serial (DEV_TYPE_SERIAL) or 1 for server address (DEV_TYPE_SERVER); it is also
     * the row position picked in the type dialog, so the devType array must list the serial entry
     * first.
     */
    private int selectedDevType = 0; //选择设备类型
    private int maxChannelIndex = 2; //选择通道号
    /**
     * Combined stream code from device.streamAll, in the range 0 to 5; refreshTypeViews splits it
     * into realPreviewIndex and playbackIndex, e.g. the default 2 gives real preview 1 and
     * playback 0.
     */
    private int selectedReal = 2;
    /**
     * Row positions into realPreviewItems (0 to 2) and playbackItems (0 to 1);
     * addDeviceWithMessage and modifyDevice recombine them as streamAll = 2 * realPreviewIndex +
     * playbackIndex, e.g. 2 and 1 give 5.
     */
    private int realPreviewIndex = 1;
    private int playbackIndex = 1;

    private EditText serverEdit;
    private EditText serverPortEdit;
    private EditText serialEdit;

    /**
     * Compared in modifyDevice so an unchanged name skips the duplicate check, and used by
     * renameDeviceInList; it is reset to the current name after a successful add or modify.
     */
    private String originalName;    //原设备名称，用于编辑设备时

    //Dialog
    private Dialog typeDialog;//类型选择对话框
    /**
     * Set in onClick just before showTypeDialog; the list item listener compares it by reference
     * to decide which text view and which index the picked row updates.
     */
    private TextView currentView;//当前操作的View

    private boolean isModified = false;     // 用户是否已经编辑

    //设备模式: 添加模式/只读模式/编辑模式
    public enum DeviceMode {
        EDIT,
        READONLY,
        MODIFY
    }

    /**
     * Starts as EDIT; loadDeviceInfo moves it to READONLY when the intent carries a "device"
     * extra, and the right title button then moves READONLY to MODIFY.
     */
    private DeviceMode mode = DeviceMode.EDIT;
    private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * The device being shown or changed: taken from the "device" extra, replaced by the
     * "selectDev" extra in showTypeFields and by the reloaded list entry after add or modify;
     * package-visible because DeviceAddObserver reads it.
     */
    DeviceInfo device;

    public NullPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_adddev;
    }

    @Override
    public void initTitle(Bundle savedInstanceState) {
        // When the activity is recreated from saved state it finishes at once instead of
        // rebuilding the form.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Uses the dark back icon when the title bar colour resource is pure white and the white
        // icon otherwise, so the arrow stays visible on the bar.
        int backBtnResId = (getResources().getColor(R.color.public_titlebar_bg) == Color.WHITE)
                ? R.drawable.publico_selector_btn_back : R.drawable.publico_selector_btn_back_white;

        setTitleWithBack(getString(R.string.add_dev), backBtnResId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In MODIFY the form is compared with the original "device" extra through
                // DeviceInfo.isModify, and the discard prompt appears only when something differs;
                // EDIT always prompts, and READONLY leaves directly.
                if (mode == DeviceMode.MODIFY && getIntent() != null && getIntent().getSerializableExtra("device") != null) {
                    DeviceInfo origin = (DeviceInfo) getIntent().getSerializableExtra("device");
                    DeviceInfo modify = buildDeviceFromInput(selectedDevType);
                    if(DeviceInfo.isModify(origin, modify)) {
                        showDiscardDialog();
                    } else {
                        // Result code 300 is returned when the screen is left without saving;
                        // returnDeviceResult uses 100 instead.
                        setResult(300);
                        finish();
                    }
                } else if (mode == DeviceMode.EDIT) {
                    showDiscardDialog();
                } else {
                    setResult(300);
                    finish();
                }
            }
        });

        // The same button saves in EDIT and MODIFY but only unlocks the form in READONLY; setMode
        // swaps its icon to match.
        setRightButton(R.drawable.selector_devadd_save, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
    }

    @NonNull
    private DeviceInfo buildDeviceFromInput(int selectedDevType) {
        DeviceInfo item = new DeviceInfo();
        item.setDevicename(getInputText(nameEdit));
        if (selectedDevType == DEV_TYPE_SERIAL) {
            item.setSerial(getInputText(serialEdit).trim());
        } else {
            item.setIpAddress(getInputText(serverEdit));
            item.setPort(TextUtils.isEmpty(getInputText(serverPortEdit))?0:Integer.parseInt(getInputText(serverPortEdit)));
        }
        item.setUsername(getInputText(usernameEdit));
        item.setPwd(getInputText(passwordEdit));
        return item;
    }

    private void onSaveClick() {
        // Checks run in a fixed order: empty fields, then address format, then network, then port
        // range. Each failure returns before the callback handler receives 0, so no background
        // work starts on bad input.
        if (mode == DeviceMode.EDIT) {
            if (selectedDevType == DEV_TYPE_SERIAL) {
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showTextToast(getString(R.string.input_device_name));
                    return;
                } else if (TextUtils.isEmpty(serialEdit.getText().toString())) {
                    showTextToast(getString(R.string.input_serial));
                    return;
                } else if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    showTextToast(getString(R.string.input_username));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(App.getInstance2())) {
                    showMessage(R.string.net_error);//当前网络不可用，请检查您的网络
                    return;
                }
                // The CallbackHandler wraps a LoadListenerImpl bound to this activity; it gets 0
                // here, before the add starts, and the later steps send 1 or -1 to the same
                // handler.
                CallbackHandler callbackHandler = new CallbackHandler(new LoadListenerImpl(AddDeviceActivity.this));
                MessageSender.sendMessage(callbackHandler, 0);
                addSerialDevice(callbackHandler);
            } else if (selectedDevType == DEV_TYPE_SERVER) {
                //先判断 isEmpty，后判断 InputFormat
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showTextToast(getString(R.string.input_device_name));
                    return;
                } else if (TextUtils.isEmpty(serverEdit.getText().toString()) && selectedDevType == DEV_TYPE_SERVER) {
                    showTextToast(getString(R.string.input_service_address));
                    return;
                } else if (isInputEmpty(serverPortEdit)) {
                    showTextToast(getString(R.string.input_service_port));
                    return;
                } else if (isInputEmpty(usernameEdit)) {
                    showTextToast(getString(R.string.input_username));
                    return;
                }
                //如果服务器地址不为空，先验证是否ip地址、域名
                if (!isIpAddress(getInputText(serverEdit))
                        && !isDomainName(getInputText(serverEdit))) {
                    showTextToast(getString(R.string.IP_DNSS_address_error));
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(App.getInstance2())) {
                    showMessage(R.string.net_error);//当前网络不可用，请检查您的网络
                    return;
                }
                // Only the upper bound is checked here, e.g. 70000 is rejected; the empty case was
                // already stopped by isInputEmpty above.
                if (Integer.parseInt(getInputText(serverPortEdit)) > 65535) {
                    showMessage(R.string.key_invalid_port);//无效的端口号
                    return;
                }
                CallbackHandler callbackHandler = new CallbackHandler(new LoadListenerImpl(AddDeviceActivity.this));
                MessageSender.sendMessage(callbackHandler, 0);
                addServerDevice(callbackHandler);
            }
        } else if (mode == DeviceMode.READONLY) {
            // In READONLY the save button does not save; it only unlocks the fields through
            // setMode.
            setMode(DeviceMode.MODIFY);
        } else if (mode == DeviceMode.MODIFY) {
            // The field checks for a modify live in modifyDevice, which sends -1 to this handler
            // on each rejected input, so 0 is sent first here.
            CallbackHandler callbackHandler = new CallbackHandler(new LoadListenerImpl(AddDeviceActivity.this));
            MessageSender.sendMessage(callbackHandler, 0);
            modifyDevice(callbackHandler);
        }
    }

    /**
     * Finds the reloaded entry whose name equals the name field, taking the first exact match. If
     * no entry matches, device keeps the object modifyDevice edited, and the rest of the method
     * still runs with it.
     */
    private void onModifySuccess(List<DeviceInfo> deviceInfos, Handler callbackHandler) {
        String devicename = getInputText(nameEdit);
        for (DeviceInfo item : deviceInfos) {
            if (item.getDevicename().equals(devicename)) {
                PlaybackDeviceManager.getInstance().fillConnectInfo(item);
                device = item;
                break;
            }
        }
        if (device != null) {
            // The change is posted on the default EventBus and saved through DeviceDao; then the
            // shared name list and originalName move to the new name so the next modify compares
            // against it.
            EventBus.getDefault().post(new DeviceChangedEvent(device));
            DeviceDao.getInstance(getApplicationContext()).saveDeviceAll(device);

            renameDeviceInList(originalName, device.getDevicename());
            originalName = device.getDevicename();
            // Code 1 goes to the callback handler only after the reload found the device; the
            // failure paths send -1 instead.
            MessageSender.sendMessage(callbackHandler, 1);
            //设备修改成功
            showTextToast(getString(R.string.modify_success));
            setMode(DeviceMode.READONLY);
        }
    }

    private void refreshDeviceList(final Handler callbackHandler) {
        // Reloads the node list after a modify with loadNodes(false, ...); failure shows the
        // modify-failed toast and sends -1, and success hands the list to onModifySuccess.
        NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                showTextToast(getString(R.string.modify_fail));//设备修改失败
                MessageSender.sendMessage(callbackHandler, -1);
                LogUtils.error("\u8bbe\u5907\u4fee\u6539\u83b7\u53d6\u66f4\u65b0\u540e\u7684\u8bbe\u5907\u5217\u8868\u5931\u8d25");
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                onModifySuccess((List) obj, callbackHandler);
            }
        });
    }

    /**
     * Type codes compared with dialog row positions and used as indices into devTypeItems.
     * loadDeviceInfo also passes device.linktype straight to setDevType, so linktype 0 maps to
     * serial and 1 to server.
     */
    private int DEV_TYPE_SERIAL = 0;
    private int DEV_TYPE_SERVER = 1;

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
        devTypeItems = getResources().getStringArray(R.array.devType);
        channelNumItems = getResources().getStringArray(R.array.chanelNum);
        realPreviewItems = getResources().getStringArray(R.array.maliu);
        playbackItems = getResources().getStringArray(R.array.maliu_playback);

        devTypeView = findViewById(R.id.et_devtype);//设备类型
        // The channel count field is never typed into; disableView also removes its right
        // drawable.
        disableView(channelEdit = findViewById(R.id.et_chanel));
        realPreviewView = findViewById(R.id.et_real);
        playbackView = findViewById(R.id.et_playback);
        devTypeLabelView = findViewById(R.id.tv_devtype);
        serverView = findViewById(R.id.tv_server);
        serverPortView = findViewById(R.id.tv_server_port);
        serialView = findViewById(R.id.tv_serial);
        nameEdit = findViewById(R.id.et_name);
        serverEdit = findViewById(R.id.et_server);
        serverPortEdit = findViewById(R.id.et_server_port);
        serialEdit = findViewById(R.id.et_serial);
        scrollView = findViewById(R.id.sv);
        boolean turkey = LanguageUtils.isTurkish();
        if (turkey) {
            serialView.setText(R.string.serial_number);
        } else {
            serialView.setText(R.string.serial_number);
        }

        //点击右侧二维码图标时扫码
        serialEdit.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch-down inside the icon's box counts. Horizontally the box lies
                // between the total right padding and the plain right padding; vertically it is
                // centred. For example, with width 400, total right padding 60 and right padding
                // 10, x must fall between 340 and 390.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right drawable; it is null after
                    // disableView, so a disabled serial field never opens the scanner.
                    if (serialEdit.getCompoundDrawables()[2] != null) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        int bitmapWidth = serialEdit.getCompoundDrawables()[2].getBounds().height();
                        // Centres the hit box vertically, e.g. field height 100 and icon height 40
                        // give top 30, so y must lie between 30 and 70.
                        int top = (serialEdit.getHeight() - bitmapWidth) / 2;
                        boolean touchable = x > serialEdit.getWidth() - serialEdit.getTotalPaddingRight()
                                && x < serialEdit.getWidth() - serialEdit.getPaddingRight()
                                && y > top && y < top + bitmapWidth;
                        if (touchable) {
                            requestScanPermission();
                            // Returning true consumes the touch, so the tap does not also move the
                            // cursor or open the keyboard.
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        usernameEdit = findViewById(R.id.et_uname);//录入用户

        // Default user name for a new device; loadDeviceInfo or the "selectDev" extra overwrite
        // it.
        usernameEdit.setText("admin");

        passwordEdit = (EditText) findViewById(R.id.et_pwd);//录入密码
        // Text class with the password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setText("");

        toPreviewButton = (Button) findViewById(R.id.to_preview);
        toPreviewButton.setOnClickListener(this);//点击跳转到实时预览

        Intent intent = getIntent();

        // A "device" extra means an existing device is shown: its name fills the field and
        // loadDeviceInfo fills the rest and switches to READONLY.
        if (intent != null && intent.getSerializableExtra("device") != null) {
            device = (DeviceInfo) intent.getSerializableExtra("device");
            if (device != null) {
                originalName = device.getDevicename();
                nameEdit.setText(originalName);

                loadDeviceInfo();

                LogUtils.debug("add selectedType=" + selectedDevType);
            }
        }
    }

    @Override
    public void initView() {
        InputUtils.applyDefaultFilter(nameEdit);
    }

    private void requestScanPermission() {
        // The scanner opens only from the permission-granted callback; the denied case is left to
        // SimpleRequestPermission.
        AndPermissionUtils.requestCameraPermission(
                getActivity(),
                new AndPermissionUtils.SimpleRequestPermission(getActivity()) {
                    @Override
                    public void onRequestPermissionSuccess() {
                        openQrScan();
                    }
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews must run first, because initTypeListeners reads devTypeView and the type
        // fields and may override the device type that loadDeviceInfo set.
        initViews();
        initTypeListeners();
    }

    /**
     * 修改设备所需数据初始显示
     */
    public void loadDeviceInfo() {
        // Replaces device with the result of fillConnectInfo before reading any field from it.
        device = PlaybackDeviceManager.getInstance().fillConnectInfo(device);
        toPreviewButton.setVisibility(View.VISIBLE);

        String username = device.username;
        setInputText(usernameEdit, username);

        String pwd = device.pwd;
        if (TextUtils.isEmpty("")) {
            setInputText(passwordEdit, pwd);
        } else {
            passwordEdit.setText(pwd);
        }

        String channel = "" + device.channels;
        setInputText(channelEdit, channel);

        // linktype 1 shows the device's own address and port; linktype 0 shows the global
        // ServerConfig host and port in the same fields.
        if (device.linktype == 1) {
            setInputText(serverEdit, device.address);
            String port = "" + device.port;
            setInputText(serverPortEdit, port);
        } else if (device.linktype == 0) {
            setInputText(serverEdit, ServerConfig.host);
            String port = "" + ServerConfig.port;
            setInputText(serverPortEdit, port);
        }

        String serial = device.serial;
        setInputText(serialEdit, serial);

        // streamAll becomes selectedReal, which refreshTypeViews splits into the two stream
        // pickers at the end of this method.
        selectedReal = device.streamAll;
        showChannels(device.getChannels());
        setDevType(device.linktype);
        LogUtils.debug("linktype=" + device.linktype + "selectedType=" + selectedDevType);//属性

        // READONLY is set before refreshTypeViews, so the fields are already disabled when their
        // texts and visibility are refreshed.
        setMode(DeviceMode.READONLY);
        LogUtils.debug("selectedType=" + selectedDevType);
        refreshTypeViews();
    }

    private String getDeviceNameInput() {
        String deviceName = getInputText(nameEdit);
        // Trims only when the name starts or ends with a space, e.g. "  Door " becomes "Door"; a
        // name of only spaces shows the enter-name prompt and returns an empty string.
        if (deviceName.startsWith(" ") || deviceName.endsWith(" ")) {
            deviceName = deviceName.trim();
            if (deviceName.length() == 0) {
                showTextToast(getString(R.string.input_device_name));
                return "";
            }
        }
        return deviceName;
    }

    private void initTypeListeners() {
        devTypeView.setOnClickListener(this);
        realPreviewView.setOnClickListener(this);
        playbackView.setOnClickListener(this);

        Intent intent = getIntent();
        // A "selectDev" extra forces server type, overriding any type set earlier; the device in
        // that extra is read later in showTypeFields.
        if (intent != null && intent.getSerializableExtra("selectDev") != null) {
            selectedDevType = DEV_TYPE_SERVER;
        }

        refreshTypeViews();
    }


    private void setDevType(int type) {
        selectedDevType = type;
    }

    private void showChannels(int num) {
        LogUtils.debug("channels=" + num);
        channelEdit.setText(String.valueOf(num));
    }

    private boolean isHostnameFormat() {
        if (device != null) {
            String[] item = device.address.split("\\.");
            Pattern ip = Pattern.compile("[0-9]*");
            for (int i = 0; i < item.length; i++) {
                if (!ip.matcher(item[i]).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断点分格式的服务器地址有效性
     */
    private boolean isDomainName(String deviceName) {
        // The lookahead limits total length to 3–255 characters; each label starts with a letter
        // or digit followed by up to 126 letters, digits or hyphens, and at least two labels are
        // required.
        String pattern = "^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,126}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,126})+$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(deviceName);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断设备名称是否已存在
     */
    private boolean isDeviceNameExists(String deviceName) {
        // Checks the static name list held by DeviceManageFragment with an exact, case-sensitive
        // match, and shows the already-exists toast itself so callers only have to stop.
        if (DeviceManageFragment.deviceNames.contains(deviceName)) {
            showToast(R.string.devicename_already_exist);
            return true;
        }
        return false;
    }

    /**
     * 判断IPv4或IPv6格式的服务器地址有效性
     */
    private boolean isIpAddress(String address) {
        String pattern = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])"
                + "((\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])){3}"
                + "|(\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])){5})$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(address);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    public void disableServerFields() {
        disableView(serverEdit);
        disableView(serverPortEdit);
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.isFastClick keyed by view id drops rapid repeat taps before any dialog opens.
        if (ClickUtil.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.et_devtype://设备类型
                // currentView must be set before showTypeDialog, because the list item listener
                // reads it to know which picker was tapped.
                currentView = devTypeView;
                showTypeDialog(getString(R.string.dev_type), devTypeItems, selectedDevType);
                break;
            case R.id.et_real: //实时预览码流
                currentView = realPreviewView;
                showTypeDialog(getString(R.string.real_preview_menu), realPreviewItems, realPreviewIndex);
                break;
            case R.id.et_playback: //回放码流
                currentView = playbackView;
                showTypeDialog(getString(R.string.playback_menu), playbackItems, playbackIndex);
                break;
            case R.id.to_preview:
                // The preview button acts only once a device is loaded, since returnDeviceResult
                // reads its streamAll.
                if (device != null) returnDeviceResult();//返回设备
                break;
        }
    }

    private void openQrScan() {
        Intent intent = new Intent(AddDeviceActivity.this, QrCodeScanActivity.class);
        // Request code 0; onActivityResult does not check it, and any RESULT_OK result with a
        // "result" extra is written into the serial field.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A result without extras is ignored and the serial field keeps its text.
            if (bundle == null)
                return;
            String scanResult = bundle.getString("result");
            //设定serialEdit的值
            serialEdit.setText(scanResult);
        }
    }

    private void addServerDevice(final Handler callbackHandler) {
        final String deviceName = getDeviceNameInput();
        // A duplicate name stops the add and sends 1 to the callback handler.
        if (isDeviceNameExists(deviceName)) {
            MessageSender.sendMessage(callbackHandler, 1);
            return;
        }
        App.getInstance2().getPlayerClient();
        // The search task runs on the ThreadPool executor. The packet type goes into arg1 and the
        // value of flag bit 16 of its payload into arg2, both 0 when no packet comes back, and the
        // main thread takes over through messageHandler case 2.
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = new DeviceInfo(getInputText(serverEdit), Integer.parseInt(getInputText(serverPortEdit)), getInputText(usernameEdit), getInputText(passwordEdit));
                FramePacket packet = PlaybackDeviceManager.getInstance().createSearchTask(App.getInstance2().getPlayerClient(), deviceInfo);
                int valueType = 0;
                int newZeroChan = 0;
                if (packet != null) {
                    valueType = packet.getType();
                    newZeroChan = PlaybackDeviceManager.getInstance().checkFlagBit(packet.getPayload(), 16);
                }

                Message message = new Message();
                message.what = 2;
                message.arg1 = valueType;
                message.arg2 = newZeroChan;
                message.obj = callbackHandler;
                messageHandler.sendMessage(message);
            }
        });
    }

    private void addSerialDevice(final Handler callbackHandler) {
        final String deviceName = getDeviceNameInput();
        if (isDeviceNameExists(deviceName)) {
            MessageSender.sendMessage(callbackHandler, 1);
            return;
        }
        App.getInstance2().getPlayerClient();
        // The serial is trimmed and written back to the field before the thread starts, so the
        // search and the later addDeviceWithMessage both see the trimmed value.
        final String serial = getInputText(serialEdit).trim();
        setInputText(serialEdit, serial);
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo item;
                item = new DeviceInfo(serial, getInputText(usernameEdit), getInputText(passwordEdit));
                FramePacket packet = PlaybackDeviceManager.getInstance().createSearchTask(App.getInstance2().getPlayerClient(), item);
                int valueType = 0;
                int newZeroChan = 0;
                if (packet != null) {
                    valueType = packet.getType();
                    newZeroChan = PlaybackDeviceManager.getInstance().checkFlagBit(packet.getPayload(), 16);
                }

                Message message = new Message();
                // Case 1 of messageHandler, which adds the device as type 0 (serial).
                message.what = 1;
                message.arg1 = valueType;
                message.arg2 = newZeroChan;
                message.obj = callbackHandler;
                messageHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 0: 修改后同步通道数并刷新设备列表; 1: 添加序列号设备; 2: 添加IP/域名设备
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the search packet type and arg2 the channel count in the form, as
                // DeviceAddListener fills them. If the type is not positive or equals the count,
                // the list is just reloaded; otherwise ClientCore.modifyDevNum asks the server to
                // set the count to the type. For example, count 4 and type 8 request 8, while type
                // 0 or 4 only reloads.
                case 0: {
                    int selectChan = msg.arg1;
                    int type = msg.arg2;
                    final Handler callbackHandler = (Handler) msg.obj;
                    if (selectChan <= 0 || type == selectChan) {
                        refreshDeviceList(callbackHandler);
                    } else {
                        ClientCore.getInstance().modifyDevNum(String.valueOf(device.getPlaynode().node.dwNodeId),
                                device.getDeviceId(), selectChan, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        ResponseCommon respCommon = (ResponseCommon) msg.obj;
                                        // A null response or header fails the modify; the channel
                                        // field changes to the new count only when the header
                                        // reports SERVER_RESPONSE_SUCCEED, and then the list
                                        // reloads.
                                        if (respCommon == null || respCommon.h == null) {
                                            AddDeviceActivity.this.showTextToast(AddDeviceActivity.this.getString(R.string.modify_fail));//设备修改失败
                                            MessageSender.sendMessage(callbackHandler, -1);
                                        } else if (respCommon.h.e == ClientCore.SERVER_RESPONSE_SUCCEED) {
                                            channelEdit.setText(String.valueOf(selectChan));
                                            refreshDeviceList(callbackHandler);
                                        } else {
                                            AddDeviceActivity.this.showTextToast(AddDeviceActivity.this.getString(R.string.modify_fail));//设备修改失败
                                            MessageSender.sendMessage(callbackHandler, -1);
                                        }
                                        super.handleMessage(msg);
                                    }
                                });
                    }
                }
                break;
            case 1:
                // Message code 1 comes from addSerialDevice and code 2 from addServerDevice; the
                // second argument matches DEV_TYPE_SERIAL and DEV_TYPE_SERVER.
                addDeviceWithMessage(msg, 0);
                break;
            case 2:
                addDeviceWithMessage(msg, 1);
                break;
            }
        }
    };

    /**
     * Runs on the main thread with the search result and builds the DeviceInfo to add from the
     * form.
     */
    private void addDeviceWithMessage(Message msg, int deviceType) {
        int selectChan = msg.arg1;
        int type = msg.arg2;
        final Handler callbackHandler = (Handler) msg.obj;
        String deviceName = getDeviceNameInput();

        String username = getInputText(usernameEdit);
        String pwd = getInputText(passwordEdit);
        String stream = getInputText(channelEdit);
        // A positive packet type replaces the channel count, e.g. arg1 8 gives 8 channels; with 0
        // the count already in the channel field is used.
        if (selectChan > 0) {
            stream = String.valueOf(selectChan);
        }
        // Same mapping as modifyDevice: streamAll = 2 * realPreviewIndex + playbackIndex, e.g.
        // real 2 with playback 0 gives 4.
        int streamAll = 0;
        if (realPreviewIndex == 0 && playbackIndex == 0) {
            streamAll = 0;
        } else if(realPreviewIndex == 0 && playbackIndex == 1) {
            streamAll = 1;
        }else if(realPreviewIndex == 1 && playbackIndex == 0) {
            streamAll = 2;
        }else if(realPreviewIndex == 1 && playbackIndex == 1) {
            streamAll = 3;
        }else if(realPreviewIndex == 2 && playbackIndex == 0) {
            streamAll = 4;
        }else if(realPreviewIndex == 2 && playbackIndex ==1){
            streamAll = 5;
        }
        // Writes the chosen count back so the read-only form shows what was stored.
        channelEdit.setText(stream);
        DeviceInfo item;
        if (deviceType == 0) {
            String serial = getInputText(serialEdit).trim();
            item = new DeviceInfo(false, null, deviceName, serial, Integer.parseInt(stream), username, pwd, streamAll);
        } else {
            String serverIp = getInputText(serverEdit);
            String serverPort = getInputText(serverPortEdit);
            int port = 0;
            // A port that cannot be parsed logs the stack trace and returns without adding
            // anything.
            try {
                port = Integer.parseInt(serverPort);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            item = new DeviceInfo(false, null, deviceName, serverIp, port, 1009, Integer.parseInt(stream), username, pwd, streamAll);
        }

        // The flag-bit value from the search packet is stored as the zeroChan custom parameter; it
        // is 0 when no packet came back.
        item.updateCustomParam("zeroChan", type);
        // On success, device becomes the returned object when it is non-null, and the list is
        // reloaded; on failure the add-failed toast shows and 1 is sent.
        PlaybackDeviceManager.getInstance().addDevice(item, deviceType, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) device = (DeviceInfo) obj;
                addDeviceToList(callbackHandler);
            }

            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                showToast(R.string.add_failed);
                MessageSender.sendMessage(callbackHandler, 1);
            }
        });
    }

    public void addDeviceToList(final Handler callbackHandler) {
        // Reloads the node list and picks the first entry whose name equals the name field. The
        // name joins the shared list so later duplicate checks see it, the form locks in READONLY,
        // and originalName is set so a later modify skips the duplicate check for an unchanged
        // name.
        NodeManager.getInstance().loadNodes(false, new LoadListenerImpl() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                List<DeviceInfo> deviceInfos = (List<DeviceInfo>) obj;
                String devicename = getInputText(nameEdit);
                for (DeviceInfo item : deviceInfos) {
                    if (item.getDevicename().equals(devicename)) {
                        PlaybackDeviceManager.getInstance().fillConnectInfo(item);
                        device = item;
                        break;
                    }
                }
                showToast(R.string.add_succeed);
                DeviceManageFragment.deviceNames.add(devicename);
                setReadonlyMode();
                originalName = devicename;
                MessageSender.sendMessage(callbackHandler, 1);
            }

            @Override
            public void onFailure(Object error) {
                super.onFailure(error);
                showToast(R.string.add_failed);
                MessageSender.sendMessage(callbackHandler, -1);
            }
        });
    }

    //--------------------------------------------------------------------------------------

    /**
     * 显示丢弃对话框
     */
    private void showDiscardDialog() {
        // Confirming leaves with result 300 and cancelling just closes the dialog; a touch outside
        // does not dismiss it.
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_normal, null);
        TextView textContent = (TextView) view.findViewById(R.id.tv_content);
        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
        textContent.setText(R.string.dev_ignore_save_prompt);
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(300);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public  void disableView(TextView view) {
        // Disabling also clears the right drawable, which is how the serial field's scan icon
        // disappears in READONLY.
        view.setEnabled(false);
        setRightDrawable(view, null);
    }

    public  void enableView(TextView view, int resid) {
        view.setEnabled(true);
        // The serial field always gets the QR code icon, whatever resid says, so the touch
        // listener's scan area comes back when it is enabled.
        if (view == serialEdit) {
            setRightDrawable(view, getScaledDrawable(R.drawable.deviceadd_btn_code_n));
        } else {
            setRightDrawable(view, getScaledDrawable(resid));
        }
    }

    private void modifyDevice(Handler callbackHandler) {
        // A new DeviceInfo is created only when none was loaded, so getPlaynode below has an
        // object to work on.
        if (device == null) {
            device = new DeviceInfo();
        }

        // Connection mode on the node: 2 for serial devices, 0 for server-address devices.
        if (selectedDevType == DEV_TYPE_SERIAL) {
            device.getPlaynode().node.iConnMode = 2;
        } else if (selectedDevType == DEV_TYPE_SERVER) {
            device.getPlaynode().node.iConnMode = 0;
        }

        String deviceName = getInputText(nameEdit);
        device.setDevicename(deviceName);

        LogUtils.debug("device.devicename=" + device.devicename);
        String username = getInputText(usernameEdit);
        device.setUsername(username);
        String password = getInputText(passwordEdit);
        device.setPwd(password);
        // Same combination as addDeviceWithMessage: streamAll = 2 * realPreviewIndex +
        // playbackIndex.
        if (realPreviewIndex == 0 && playbackIndex == 0) {
            device.streamAll = 0;
        } else if(realPreviewIndex == 0 && playbackIndex == 1) {
            device.streamAll = 1;
        }else if(realPreviewIndex == 1 && playbackIndex == 0) {
            device.streamAll = 2;
        }else if(realPreviewIndex == 1 && playbackIndex == 1) {
            device.streamAll = 3;
        }else if(realPreviewIndex == 2 && playbackIndex == 0) {
            device.streamAll = 4;
        }else if(realPreviewIndex == 2 && playbackIndex ==1){
            device.streamAll = 5;
        }
        LogUtils.debug("selectedReal=" + selectedReal);
        // Each rejected input sends -1 to the callback handler, which onSaveClick had already sent
        // 0.
        if (selectedDevType == DEV_TYPE_SERIAL) {
            if (isInputEmpty(nameEdit)) {
                showTextToast(getString(R.string.input_device_name));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            } else if (isInputEmpty(serialEdit)) {
                showTextToast(getString(R.string.input_serial));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            } else if (isInputEmpty(usernameEdit)) {
                showTextToast(getString(R.string.input_username));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            }
            if (NetworkUtils.isNetworkAvailable(App.getInstance2())) {
                device.setSerial(getInputText(serialEdit).trim());
                setInputText(serialEdit, device.serial);
            } else {
                showMessage(R.string.net_error);//当前网络不可用，请检查您的网络
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            }
        } else if (selectedDevType == DEV_TYPE_SERVER) {
            if (isInputEmpty(nameEdit)) {
                showTextToast(getString(R.string.input_device_name));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            } //先判断 isEmpty，后判断 InputFormat
            else if (isInputEmpty(serverEdit) && selectedDevType == DEV_TYPE_SERVER) {
                showTextToast(getString(R.string.input_service_address));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            } else if (isInputEmpty(serverPortEdit)) {
                showTextToast(getString(R.string.input_service_port));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            } else if (isInputEmpty(usernameEdit)) {
                showTextToast(getString(R.string.input_username));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            }
            //如果服务器地址不为空，先验证是否ip地址、域名
            if (!isIpAddress(getInputText(serverEdit))
                    && !isDomainName(getInputText(serverEdit))) {
                showTextToast(getString(R.string.IP_DNSS_address_error));
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            }
            if (NetworkUtils.isNetworkAvailable(App.getInstance2())) {
                device.setIpAddress(getInputText(serverEdit));
                try {
                    device.setPort(Integer.parseInt(getInputText(serverPortEdit)));
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageSender.sendMessage(callbackHandler, -1);
                    return;
                }
            } else {
                showMessage(R.string.net_error);//当前网络不可用，请检查您的网络
                MessageSender.sendMessage(callbackHandler, -1);
                return;
            }
        }

        // The duplicate check runs only when the name changed, e.g. original "Door" saved again as
        // "Door" skips it, while "Gate" is checked against the shared list.
        if (!originalName.equals(deviceName) && isDeviceNameExists(deviceName)) { // 设备名称已存在
            MessageSender.sendMessage(callbackHandler, -1);
            return;
        }

        // The search runs on the io scheduler and is observed on the main thread. zeroChan is
        // updated only when the new flag value is 1 or 2 and differs from the stored one; a
        // missing packet is replaced by new FramePacket(0, null), so the observer receives a
        // packet in both cases.
        Observable.create(new ObservableOnSubscribe<FramePacket>() {
            @Override
            public void subscribe(ObservableEmitter<FramePacket> e) throws Exception {
                FramePacket packet = PlaybackDeviceManager.getInstance().createSearchTask(App.getInstance2().getPlayerClient(), device);
                if (packet != null) {
                    int oldValue = device.getHasZeroChannel();
                    int newValue = PlaybackDeviceManager.getInstance().checkFlagBit(packet.getPayload(), 16);
                    if (newValue == 1 || newValue == 2) {
                        if (newValue != oldValue) {
                            device.updateCustomParam("zeroChan", newValue);
                        }
                    }
                } else {
                    packet = new FramePacket(0, null);
                }

                e.onNext(packet);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceAddObserver(AddDeviceActivity.this, callbackHandler));
    }

    /**
     * Replaces every entry equal to the old name, not just the first.
     */
    private void renameDeviceInList(String oldName, String newName) {
        for (int i = 0; i < DeviceManageFragment.deviceNames.size(); i++) {
            if (DeviceManageFragment.deviceNames.get(i).equals(oldName)) {
                DeviceManageFragment.deviceNames.set(i, newName);
            }
        }
    }
 
    /**
     * 设置编辑模式
     */
    public void setMode(DeviceMode mode) {
        this.mode = mode;
        switch (mode) {
            case EDIT:
                setRightButtonIcon(R.drawable.selector_devadd_save);//完成按钮变换
                toPreviewButton.setVisibility(View.GONE);
                break;
            case READONLY:
                setRightButtonIcon(R.drawable.selector_file_edit);
                toPreviewButton.setVisibility(View.VISIBLE);
                disableView(devTypeView);
                disableView(nameEdit);
                disableView(serverEdit);
                disableView(serverPortEdit);
                disableView(serialEdit);
                disableView(usernameEdit);
                disableView(passwordEdit);
                disableView(channelEdit);//对通道是不可编辑
                disableView(realPreviewView); //让实时预览码流按钮不可用
                disableView(playbackView); //让回放码流按钮不可用
                break;
            case MODIFY:
                // Only MODIFY changes the title text; returning to READONLY leaves the modify
                // title in place.
                setTitleText(getString(R.string.modify_dev));//修改设备

                setRightButtonIcon(R.drawable.selector_devadd_save);
                toPreviewButton.setVisibility(View.GONE);

                enableView(nameEdit, R.drawable.deviceadd_btn_clear_n);
                if (selectedDevType == DEV_TYPE_SERIAL) {
                    enableView(serialEdit, R.drawable.deviceadd_btn_clear_n);
                } else if (selectedDevType == DEV_TYPE_SERVER) {
                    enableView(serverEdit, R.drawable.deviceadd_btn_clear_n);
                    enableView(serverPortEdit, R.drawable.deviceadd_btn_clear_n);
                }
                enableView(usernameEdit, R.drawable.deviceadd_btn_clear_n);
                enableView(passwordEdit, R.drawable.deviceadd_btn_clear_n);

                enableView(realPreviewView, R.drawable.icon_arrowlistright); //让实时预览码流可选
                enableView(playbackView, R.drawable.icon_arrowlistright); //让回放码流可选

                break;
        }
    }

    public void setReadonlyMode() {
        setMode(DeviceMode.READONLY);
    }

    /**
     * Keeps the left, top and bottom drawables and replaces only the right one;
     * setCompoundDrawables draws with the drawable's own bounds, which is why getScaledDrawable
     * sets them.
     */
    public void setRightDrawable(TextView view, Drawable right) {
        view.setCompoundDrawables(view.getCompoundDrawables()[0], view.getCompoundDrawables()[1],
                right, view.getCompoundDrawables()[3]);
    }

    public  Drawable getScaledDrawable(int resid) {
        Drawable drawable = getResources().getDrawable(resid);
        // Sets the bounds to the intrinsic size; without bounds, setCompoundDrawables would not
        // show the icon.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Shows the server fields with domain labels; in EDIT it also clears the address and port that
     * were just filled.
     */
    protected void showDomainFields() {
        devTypeView.setText(devTypeItems[DEV_TYPE_SERVER]);
        serverEdit.setVisibility(View.VISIBLE);
        serverPortEdit.setVisibility(View.VISIBLE);
        serverView.setVisibility(View.VISIBLE);
        serverPortView.setVisibility(View.VISIBLE);
        serialView.setVisibility(View.GONE);
        serialEdit.setVisibility(View.GONE);
        serverPortView.setText(getString(R.string.dev_port));
        serverView.setText(getString(R.string.device_domain));
        if (mode == DeviceMode.EDIT) {
            serverEdit.setText("");
            serverPortEdit.setText("");

        }
    }

    public void showTypeFields(final int selectedType) {
        //根据 SelectedType 来控制IP地址或串号号的展示
        Intent intent = getIntent();
        // The serial branch hides and disables the server fields; when a "selectDev" extra exists,
        // device is replaced by it and its serial, user name and channel count fill the form.
        if (selectedType == DEV_TYPE_SERIAL) {//串号
            serialView.setVisibility(View.VISIBLE);
            serialEdit.setVisibility(View.VISIBLE);
            disableServerFields();
            serverEdit.setVisibility(View.GONE);
            serverPortEdit.setVisibility(View.GONE);
            serverView.setVisibility(View.GONE);
            serverPortView.setVisibility(View.GONE);

            if (intent != null && intent.getSerializableExtra("selectDev") != null) {
                device = (DeviceInfo) intent.getSerializableExtra("selectDev");
                serialEdit.setText(device.getSerial());

                usernameEdit.setText(device.getUsername());

                channelEdit.setText(String.valueOf(device.getChannels()));//显示所选设备的通道
                showChannels(device.getChannels());
            }
        } else if (selectedType == DEV_TYPE_SERVER) {//ip地址
            // The label choice depends on the stored device address, not on the typed text; with
            // no device, isHostnameFormat returns false and the plain address labels are used.
            if(isHostnameFormat()){ //判断是否域名
                showDomainFields(); //显示域名模式
            }else {
                serverEdit.setVisibility(View.VISIBLE);
                serverPortEdit.setVisibility(View.VISIBLE);
                serverView.setVisibility(View.VISIBLE);
                serverPortView.setVisibility(View.VISIBLE);
                serialView.setVisibility(View.GONE);
                serialEdit.setVisibility(View.GONE);
                serverPortView.setText(getString(R.string.dev_port));
                serverView.setText(getString(R.string.dev_address));

                if (intent != null && intent.getSerializableExtra("selectDev") != null) {
                    device = (DeviceInfo) intent.getSerializableExtra("selectDev");
                    serverEdit.setText(device.getIpAddress());
                    serverPortEdit.setText(String.valueOf(device.getPort()));

                    usernameEdit.setText(device.getUsername());
                    channelEdit.setText(String.valueOf(device.getChannels()));//显示所选设备的通道
                    showChannels(device.getChannels());
                }
            }
        }
    }

    /**
     * 显示类型选择对话框
     *
     * @param items         类型数组
     * @param selectedIndex 被选中的类型
     */
    public void showTypeDialog(String title, String[] items, int selectedIndex) {
        // Inflates a fresh dialog layout on every call and reassigns typeDialog, so the item
        // listener and the confirm button always dismiss the dialog that is currently showing.
        LinearLayout linearLayout = (LinearLayout) getInflater().inflate(R.layout.adddev_dialog, null);

        TextView confirmButton = (TextView) linearLayout.findViewById(R.id.tv_adddev);
        TextView titleView = (TextView) linearLayout.findViewById(R.id.tv_dialog_title);

        titleView.setText(title);
        confirmButton.setOnClickListener(new View.OnClickListener() {//控制dialog中的类型取消
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
        ListView listView = (ListView) linearLayout.findViewById(R.id.lv_adddev);
        setupDropdownList(listView, items, selectedIndex);//设置列表

        typeDialog = new Dialog(this, R.style.CustomDialogTheme);
        typeDialog.setContentView(linearLayout);
        //获得window对象及布局参数
        Window dialogWindow = typeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置Dialog在底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog的宽度等于屏幕宽度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置Dialog的高度，按实际大小显示，如果内容长高会自动变高
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        typeDialog.show();
    }

    /**
     * Binds the options with the current index highlighted; a pick updates the highlight, closes
     * the dialog, writes the label into currentView and then updates the index that belongs to
     * that view.
     */
    public void setupDropdownList(final ListView listView, String[] data, int selectedIndex) {
        final LabelListAdapter adapter = new LabelListAdapter(this, data, selectedIndex);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                typeDialog.dismiss(); //收起dialog,当选择了控制类型
                currentView.setText(adapter.getItem(position));

                if (currentView == devTypeView) {//设备类型
                    selectedDevType = position;
                    // Picking serial shows the serial fields and disables the server fields again
                    // after showTypeFields.
                    if (position == DEV_TYPE_SERIAL) {
                        showTypeFields(DEV_TYPE_SERIAL);
                        disableServerFields();
                    } else if (position == DEV_TYPE_SERVER) {
                        enableView(serverEdit, R.drawable.deviceadd_btn_clear_n);
                        enableView(serverPortEdit, R.drawable.deviceadd_btn_clear_n);

                        if (device == null) {
                            serverEdit.setText("");
                        } else {
                            // For a new device the address starts blank; otherwise the stored
                            // device address is copied in.
                            serverEdit.setText(device.address);
                        }
                        // Sets the shared ClientState.alarmPort before copying it into the port
                        // field. In EDIT, showTypeFields may then clear both server fields again
                        // when the stored address has a non-numeric part.
                        ClientState.alarmPort = 5801;
                        serverPortEdit.setText("" + ClientState.alarmPort);
                        showTypeFields(DEV_TYPE_SERVER);
                    }
                } else if (currentView == realPreviewView) {//实时预览码流
                    realPreviewIndex = position;
                } else if (currentView == playbackView) {//回放码流
                    playbackIndex = position;
                }
            }
        });
    }

    private void refreshTypeViews() {
        // Splits selectedReal back into the two picker indices, the inverse of the streamAll
        // formula, e.g. 5 gives real preview 2 and playback 1. A value outside 0 to 5 leaves both
        // indices as they were.
        devTypeView.setText(devTypeItems[selectedDevType]);

        // streamAll 对应 实时预览码流索引 与 回放码流索引 的组合
        switch (selectedReal) {
            case 0:
                realPreviewIndex = 0;
                playbackIndex = 0;
                break;
            case 1:
                realPreviewIndex = 0;
                playbackIndex = 1;
                break;
            case 2:
                realPreviewIndex = 1;
                playbackIndex = 0;
                break;
            case 3:
                realPreviewIndex = 1;
                playbackIndex = 1;
                break;
            case 4:
                realPreviewIndex = 2;
                playbackIndex = 0;
                break;
            case 5:
                realPreviewIndex = 2;
                playbackIndex = 1;
                break;
        }

        realPreviewView.setText(realPreviewItems[realPreviewIndex]);
        playbackView.setText(playbackItems[playbackIndex]);
        // Finally shows the fields that belong to the current device type.
        if (selectedDevType == DEV_TYPE_SERIAL) {
            showTypeFields(DEV_TYPE_SERIAL);
        } else if (selectedDevType == DEV_TYPE_SERVER) {
            showTypeFields(DEV_TYPE_SERVER);
        }
    }


    /**
     * Returns the device to the caller with result code 100 and preview set to true, then
     * finishes.
     */
    private void returnDeviceResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("preview", true);
        // The preview stream is the real-preview half of streamAll, i.e. streamAll / 2: 0 and 1
        // give 0, 2 and 3 give 1, 4 and 5 give 2.
        switch (device.getStreamAll()) {
            case 0:
            case 1:
                device.setPreviewStream(0);
                break;
            case 2:
            case 3:
                device.setPreviewStream(1);
                break;
            case 4:
            case 5:
                device.setPreviewStream(2);
                break;
        }
        try {
            returnIntent.putExtra("device", (DeviceInfo) device);
            setResult(100, returnIntent);
        } catch (ConcurrentModificationException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        }
        finish();
    }

    @Override
    public BasePresenter3 getPresenter() {
        createPresenter();
        return null;
    }
}
