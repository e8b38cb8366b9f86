/*
 * Connects a game to a bundled account and payment SDK through one process-wide instance.
 * onFristApplication configures and starts the SDK from manifest meta-data. sdkInit stores the
 * context and copies the channel config into the static GameConfig fields. sdkLogin registers the
 * event handler and opens the login screen. A successful SDK login triggers loadGame, which sends
 * the token to the game server and passes the parsed reply to the login listener; pay and logout
 * events come back through the same handler. The context, activity and listeners are shared
 * fields, so sdkInit must run before login or pay, and sdkLogin must run before any pay result can
 * be delivered.
 */
package com.renribex.sdkproxy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.renribex.sdkproxy.config.GameConfig;
import com.renribex.sdkproxy.entity.AuthEntity;
import com.renribex.sdkproxy.entity.ChanelConfig;
import com.renribex.sdkproxy.entity.RoleEntity;
import com.renribex.sdkproxy.listener.SdkControllorListener;
import com.renribex.sdkproxy.listener.SdkExitListener;
import com.renribex.sdkproxy.listener.SdkInitListener;
import com.renribex.sdkproxy.listener.SdkLoginListener;
import com.renribex.sdkproxy.listener.SdkPayListener;
import com.renribex.sdkproxy.listener.SdkRealNameListener;
import com.google.gson.Gson;
import com.welvavan.sdk.HLXManager;
import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsNetwork;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginHelper;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;
import com.welvavan.sdk.pay.OrderInfo;
import com.welvavan.sdk.pay.PayCode;
import com.welvavan.sdk.pay.PayMgr;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

public class GameApi implements SdkControllorListener {
    String PERMISSION_STORAGE_MSG = "请授予权限，否则影响部分使用功能";
    int PERMISSION_STORAGE_CODE = 10001;
    String[] PERMS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String sign;
    private Activity mActivity;
    private SdkInitListener mSdkInitListener;
    private SdkLoginListener mSdkLoginListener;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GameApi mInstance;
    private Gson gson;
    private boolean isFristActInit = true;
    private String accessToken;
    private String costPoint;
    private int currentType;
    private RoleEntity mRoleEntity;

    private GameApi() {}

    public static GameApi getInstance() {
        if (mInstance == null) {
            synchronized (GameApi.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (mInstance == null) {
                    mInstance = new GameApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives SDK events from the time sdkLogin adds it to EventNotifyCenter until onDestroy
     * removes it; the message id on each method selects the event that method handles.
     */
    private CallbackHandler iLoginCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1025)
        public void onLogin(LoginCode loginCode, boolean fromUrl) {
            // On success, the SDK token's key, device code and uid go to loadGame, which checks
            // them with the game server before the game's listener hears of the login.
            if (loginCode.isSucc()) {
                // 显示悬浮窗
                sdkSideShow(mActivity);

                AccountMgr.HlxToken loginToken = AccountMgr.getInstance().getToken();
                AccountMgr.getInstance().getLoginUserInfo();
                SdkConfig.getInstance().getApkId();
                String token = loginToken.key;
                String devicecode = loginToken.device_code;
                String uid = String.valueOf(loginToken.uid);
                loadGame(GameConfig.APPID, token, devicecode, uid, mSdkLoginListener);
            } else {
                // A failure flagged as coming from a URL ends here, with no retry and no message.
                if (fromUrl) {
                    return;
                }
                // no network
                if (!UtilsNetwork.isNetworkConnected(mContext)) {
                    // 提示没网络
                    UIHelper.toast(mContext, mActivity.getString(R.string.hlx_network_error));
                    return;
                }

                // 重新登录/登录
                loginReal();
                // 提示错误信息
                UIHelper.toast(mContext, loginCode.getMessage());
            }
        }

        // 支付回调
        @EventNotifyCenter.MessageHandler(message = 1033)
        public void onPay(PayCode payCode, String orderNo) {
            // Results go to the listener from the latest sdkPayPrice call; before any sdkPayPrice
            // call no listener is set.
            if (payCode.isSucc()) {

                mSdkPayListener.paySucess();
            } else {
                mSdkPayListener.payError(payCode.getMessage());
            }
        }

        // 注销回调
        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onLogOut() {
            // Logout is reported to the listener stored by the latest sdkLogin call.
            mSdkLoginListener.onLoginBack();
        }
    };

    /**
     * 登录
     */
    private void loginReal() {

        // Uses the context stored by sdkInit, so sdkInit must have run first.
        AccountMgr.getInstance().goToLoginActivity(mContext, false);
    }

    private Context mContext;

    /**
     * Stores the context that login and pay use, loads the channel config and then reports success
     * at once; no failure path exists here.
     */
    public void sdkInit(Context context, ChanelConfig config, SdkInitListener listener) {
        this.mSdkInitListener = listener;
        this.mContext = context;
        gson = new Gson();//创建gson对象
        loadChanelConfig(config);
        mSdkInitListener.onSucceed(context);
    }

    /**
     * Copies the ids into the static GameConfig fields that loadGame and sdkPayPrice read.
     * Orientation 0 means landscape and any other value means portrait; an assist flag of 2 means
     * show and any other value means hide. For example, orientation 1 with flag 2 gives portrait
     * with the assist view shown.
     */
    private void loadChanelConfig(ChanelConfig config) {
        GameConfig.APPID = config.getAppid();
        GameConfig.APPKEY = config.getAppkey();
        GameConfig.GAMEID = config.getGameid();
        GameConfig.CPID = config.getCpid();
        GameConfig.CHANNEL_ID = config.getChannelid();
        GameConfig.CHANNEL_GAMEID = config.getChannelGameid();
        if (config.getSdkConfig().getScrren_oritentation() == 0) {
            screen_landspce = true;
        } else {
            screen_landspce = false;
        }
        if (config.getSdkConfig().getAssit_showing() == 2) {
            assist_show = true;
        } else {
            assist_show = false;
        }
    }

    private boolean screen_landspce;//横竖屏 true 横屏 false 竖屏
    private boolean assist_show;//是否显示辅助显示  true显示 false不显示

    /**
     * The activity stored here is the one that the floating view and the permission results use
     * later. The handler is registered before the login screen opens, so the login result event
     * has a receiver.
     */
    public void sdkLogin(Activity activity, SdkLoginListener loginListener, boolean isFrist) {
        this.mActivity = activity;
        this.mSdkLoginListener = loginListener;
        EventNotifyCenter.add(SdkEvent.class, iLoginCallback);
        loginReal();
    }

    /**
     * Builds a GET request whose query carries the token, uid, app id and device code, and runs it
     * asynchronously. OkHttp calls back on a background thread, so both listener calls below
     * arrive off the main thread.
     */
    private void loadGame(String appid, String token, String devicecode, String uid, SdkLoginListener sdkLoginListener) {
        AuthEntity authEntity = new AuthEntity();
        OkHttpClient client = new OkHttpClient();
        String loadUrl = "https://api.gamesdk.example/c/login/" + GameConfig.CHANNEL_ID + ".php?" + GameConfig.GAMEID
                + "?token=" + token + "&uid=" + uid + "&apk_id=" + appid + "&device_code=" + devicecode;
        Request.Builder builder = new Request.Builder().url(loadUrl).get();
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // -1 is the only error code sent to the listener: for network or IO failure, and
                // for a reply that is not the game server's answer (below).
                sdkLoginListener.onError(-1);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is read as one "prefix?key=value&key=value" string. Escaped slashes
                // are restored and all double quotes are stripped before splitting. Only the text
                // between the first and second '?' is parsed; an error status or a body with no
                // '?' gives onError(-1). Example: "a?uid=7&gameid=3" yields gameUid "7" and
                // gameid "3".
                String body = response.body().string();
                String unescaped = body.replace("\\/", "/");
                String gameUid = "";
                String gameid = "";
                String channel = "";
                String str = unescaped.replace("\"", "");
                String[] split = str.split("\\?");
                if (!response.isSuccessful() || split.length < 2) {
                    sdkLoginListener.onError(-1);
                    return;
                }
                String[] split1 = split[1].split("&");
                // isOpen is a field, so it is reset to open before each reply is parsed.
                // openContent is not reset and keeps the latest closing notice, but it is passed
                // on only when isOpen is false.
                isOpen = true;
                for (String item : split1) {
                    // Values are taken from the first '=' to the next '=', and may be empty. Keys
                    // that are not matched below are ignored.
                    String key = item.split("=")[0];
                    if (key.equals("uid")) {
                        // The -1 limit keeps a trailing empty value: "uid=" splits to ["uid", ""]
                        // and gives an empty string, whereas the default split would drop the
                        // empty element.
                        gameUid = item.split("=", -1)[1];
                        // The server's uid is also kept statically in GameConfig.UID.
                        GameConfig.UID = gameUid;
                    } else if (key.equals("gameid")) {
                        gameid = item.split("=", -1)[1];
                    } else if (key.equals("channel")) {
                        channel = item.split("=", -1)[1];
                    }
                    if (key.equals("accesstoken")) {
                        // The access token is kept in a field and is not placed in the AuthEntity.
                        accessToken = item.split("=", -1)[1];
                    }
                    // Any item with this key closes the game with its value as the notice; each
                    // reply starts open.
                    if (key.equals("GankClosesuitCement")) {
                        isOpen = false;
                        openContent = item.split("=", -1)[1];
                    }
                }
                authEntity.setGameUid(gameUid);
                authEntity.setGameid(gameid);
                authEntity.setChannel(channel);

                if (!isOpen) {
                    authEntity.setOpen(false);
                    authEntity.setOpenContent(openContent);
                } else {
                    authEntity.setOpen(true);
                }

                // After onLogin has already created the floating view, this call takes the refresh
                // branch. The listener receives the raw body as well as the parsed entity.
                sdkSideShow(mActivity);
                sdkLoginListener.onLoginSuccess(authEntity, body);

            }
        });
    }

    private SdkExitListener mSdkExitListener;
    private AlertDialog.Builder builder;
    private SdkPayListener mSdkPayListener;


    /**
     * Each call builds a new confirmation dialog on the given activity. Confirming dismisses it
     * and then calls onExit with that activity; cancelling calls cancelExit.
     */
    public void sdkExit(SdkExitListener exitListener, Activity activity) {
        mSdkExitListener = exitListener;
        builder = new AlertDialog.Builder(activity).setTitle("")
                .setMessage("你确定要离开吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitListener.onExit(activity);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        exitListener.cancelExit();
                    }
                });
        builder.create().show();
    }

    public void sdkReport(Context context, RoleEntity roleEntity, int type, int event) {
        this.mRoleEntity = roleEntity;
    }

    private HlxFloatManager mHlxFloatManager;

    /**
     * 显示辅助功能
     */
    private void sdkSideShow(Activity activity) {
        // The first call creates the floating view from mActivity, the activity stored by
        // sdkLogin. Later calls only refresh the notice list and the message count.
        if (mHlxFloatManager == null) {
            mHlxFloatManager = new HlxFloatManager(mActivity);
            mHlxFloatManager.create();
        } else {
            // 更新 通知和消息数
            HttpMgr.getInstance().getNoticeList(0, 20);
            HttpMgr.getInstance().getMsgCount();
        }
    }

    /**
     * Opens the SDK's identity check screen; the listener is not called from here.
     */
    public void sdkRealName(Activity activity, SdkRealNameListener sdkRealNameListener) {
        LoginHelper.startIdentify(activity);

    }

    /**
     * The open state from the latest server reply; openContent holds the notice from the latest
     * closing item.
     */
    boolean isOpen = true;
    String openContent;

    /**
     * Uses the context from sdkInit and the ids in GameConfig. The result comes back through the
     * handler only if sdkLogin has registered it. The notify address is built from the channel id
     * and the game id.
     */
    public void sdkPayPrice(CommonPay commonPay, SdkPayListener sdkPayListener, Activity activity) {
        this.mSdkPayListener = sdkPayListener;
        OrderInfo info = new OrderInfo();
        info.subject = commonPay.getSubject();
        info.body = commonPay.getDesc();
        info.amount = commonPay.getPrice();
        info.notifyUrl = "https://api.gamesdk.example/c/pay/" + GameConfig.CHANNEL_ID + ".php?" + GameConfig.GAMEID;
        info.orderNo = commonPay.getTxid();
        info.extraParam = commonPay.getUserdata();

        PayMgr.getInstance().goToPayActivity(mContext, info);
    }

    /**
     * Runs from Application.onCreate, before sdkInit. Reads the ids from manifest meta-data and
     * configures the SDK singleton for a portrait game. If the app id is missing, getMetaData
     * returns an empty string, Integer.parseInt throws NumberFormatException and start-up stops; a
     * non-numeric app id fails the same way.
     */
    public void onFristApplication(Application application) {
        com.renribex.sdkproxy.config.SdkConfig sdkConfig = new com.renribex.sdkproxy.config.SdkConfig();
        sdkConfig.setAssit_showing(2);
        sdkConfig.setScrren_oritentation(1);
        ChanelConfig chanelConfig = new ChanelConfig();
        chanelConfig.setGameid(getMetaData(application, "gankgameid"));
        chanelConfig.setChannelid(getMetaData(application, "gankchannelid"));
        chanelConfig.setAppid(getMetaData(application, "gankappid"));
        chanelConfig.setChannelGameid(getMetaData(application, "gankchannelgameid"));
        chanelConfig.setChannelGameName(getMetaData(application, "gankchannelgamename"));
        chanelConfig.setAppkey(getMetaData(application, "gankappkey"));
        chanelConfig.setSdkConfig(sdkConfig);


        SdkConfig.getInstance()
                .setApkId(Integer.parseInt(chanelConfig.getAppid())) //在呼噜侠注册的游戏appid
                .setActivityName("MainActivity") //启动游戏的Activtiy名字
                .setNotifyUrl("https://api.gamesdk.example/c/pay/" + chanelConfig.getChannelid() + ".php?" + chanelConfig.getGameid()) //充值结果的回调地址
                .setForceMinorsExitGameWhenOvertime(true) //未成年人超时强制退出游戏
                .setOriention(SdkConfig.Oriention.ORIENTATION_PORTRAIT); // 竖屏

        // The SDK is started only after its configuration has been set above.
        HLXManager.getInstance().init(application);
    }

    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Meta-data values may be stored as numbers, so they are turned into strings. An empty
            // string comes back when the package lookup fails or the key is absent.
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroying and clearing the floating view lets the next sdkSideShow create a new one.
        // Removing the handler stops SDK events from reaching listeners after this point.
        if (mHlxFloatManager != null) {
            mHlxFloatManager.destory();
            mHlxFloatManager = null;
        }
        EventNotifyCenter.remove(iLoginCallback);

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {


    }

    @Override
    public void onStart(Activity activity) {


    }

    @Override
    public void onResume(Activity activity) {


    }

    @Override
    public void onPause(Activity activity) {


    }

    @Override
    public void onStop(Activity activity) {


    }

    @Override
    public void onActivityResult(Activity activity, int i, int i1, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        // Forwards the results to EasyPermissions, with the activity stored by sdkLogin as the
        // receiver of its callbacks.
        EasyPermissions.onRequestPermissionsResult(i, strings, ints, mActivity);
    }

    @Override
    public void onNewItent(Activity activity, Intent intent) {


    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {


    }

    @Override
    public void onConfigurationChanged() {


    }

    public void onTerminate() {
        // Called from GameApiApplication.onTerminate.
        HLXManager.getInstance().onTerminate();
    }

    private long mExitTime = 0;

}
