/*
 * Gives native game code a set of static entry points into the Android side. Most methods do one
 * of three things: forward to a helper (AppUtil, the Game3d classes, UpdateResJava2C or the SDK
 * objects in GameContext), read or write a shared static flag, or post work to GameContext.HANDLER
 * so that UI and SDK calls run on that handler's thread instead of the caller's. Background work
 * pairs with polling getters: the download methods clear a flag that their worker thread sets, and
 * PthreadDownMessage reports completion through GetBackResultSuf. Login state lives in
 * GameContext.GAME_LOGIN and USER_LOGIN. URL launching may detour through a GPS prompt and rewrite
 * the dataContent parameter with coordinates.
 */
package shell.jni;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.valvivik.sdtw.MainActivity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shell.game3d.lib.Game3dEditBoxDialog;
import shell.game3d.lib.Game3dMusic;
import shell.game3d.lib.Game3dRenderer;
import shell.game3d.lib.Game3dSystemHelp;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;

public class C2Java {
	/** 显示输入框 */
	public static void showMyEditTextDialog(){
		Game3dSystemHelp.showMyEditTextDialog();
	}
	
	/**
	 * 解压压缩包
	 * @param zipFileString 压缩文件路径
	 * @param outPathString 输出文件路径
	 * @return 是否解压成功
	 */
	public static boolean unZipFolder(String zipFileString, String outPathString) {
		// Any exception thrown while unzipping is printed and turned into false, so callers only
		// see success or failure.
		boolean flag = false;
		try {
			flag = AppUtil.unZipFolder(zipFileString, outPathString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/** 拷贝文件 */
	public static boolean copyFile(String resPath, String targetPath) {
		return AppUtil.copyFile(resPath, targetPath);
	}

	/**
	 * 主包资源MD5写入sharePerferces
	 */
	public static void setMedia1PakMD5(String pak1md5) {
		// commit() writes synchronously, so the hash is stored before this returns;
		// setMedia2PakMD5 uses a separate key.
		GameContext.SHELL_SP.edit().putString("media1Md5", pak1md5).commit();
	}

	/**
	 * 语音包资源MD5写入sharePerferces
	 */
	public static void setMedia2PakMD5(String pak2md5) {
		GameContext.SHELL_SP.edit().putString("media2Md5", pak2md5).commit();
	}

	/** Lord调试Log */
	public static void lordLog(String log) {
		Log.e("yttl", log);
	}
	
	/** 关闭键盘 */
	public static void closeKeyboard(){
		// Posting to HANDLER moves the keyboard call off the calling thread, so this returns
		// before the keyboard is closed.
		GameContext.HANDLER.post(new Runnable() {
			
			@Override
			public void run() {
				Game3dEditBoxDialog.closeKeyboardClient();
			}
		});
	}

	/** 获取电池当前电量状态 */
	public static int getBatteryLevel(){
		// Returns the last value stored in GameContext.BATTERY_LEVEL; this method does not query
		// the battery itself.
		return GameContext.BATTERY_LEVEL;
	}
	
	/** 让系统振动 */
	public static void gameVibration() {
		// The 500 ms vibration runs through HANDLER like the other UI calls here.
		GameContext.HANDLER.post(new Runnable() {

			@Override
			public void run() {
				((Vibrator) GameContext.CONTEXT.getSystemService(Context.VIBRATOR_SERVICE))
						.vibrate(500);
			}
		});
	}
	
	/** 获取Sound的时长时间 */
	public static float getSoundDuration(String strPath){
		return Game3dMusic.GetSoundDuration(strPath);
	}
	
	/** 开始录音 */
	public static void startRecording() {
		// Recording control is only queued as a message on HANDLER, so the work happens after this
		// returns.
		GameContext.HANDLER.sendMsg(5);
	}

	/** 停止录音 */
	public static void stopRecording(){
		GameContext.HANDLER.sendMsg(6);
	}
	
	/** 播放录音 */
	public static void playRecording(String path){
		// The path travels with message 4 under the key recordingPath.
		GameContext.HANDLER.sendMsg(4,"recordingPath", path);
	}

	/** 设置录音Id用于录音下载 */
	public static void setRecordID(String id){
		
	}
	
	/** 停止当前播放的声音 */
	public static void StopSound(){
		GameContext.HANDLER.sendMsg(8);
	}
	
	/** 跳转至H5游戏 */
	public static void goToUrl(final String url, final int type) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// The URL is stored in GameContext.HTTP_REQUEST_URL before branching. The default
				// branch reads it back from there, and case 1 overwrites it with the located URL.
				GameContext.HTTP_REQUEST_URL = url;
				switch (type) {
				case 1:// 打开内置浏览器
					if (url.contains("zone_sd")) { // 需要附带地理位置
						String newUrl = getLocation(GameContext.HTTP_REQUEST_URL);
						// An empty string means getLocation showed the GPS dialog, so the web view
						// is not opened here and the dialog's buttons take over.
						if (newUrl.isEmpty()) {
							break;
						}
						GameContext.HTTP_REQUEST_URL = newUrl;
					}
					AppUtil.openGameWebView();
					break;
				default:// 打开系统浏览器
					// Any type other than 1 hands the URL to an external viewer and then finishes
					// the game activity.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(GameContext.HTTP_REQUEST_URL);
					intent.setData(content_url);

					GameContext.CONTEXT.startActivity(intent);
					GameContext.CONTEXT.finish();
					break;
				}
			}
		});
	}
	
	/** 地理位置获取 */
	private static String getLocation(final String url) {
		// Returns the URL unchanged when dataContent has locationUse 0, or when reading it throws
		// (missing parameter, bad JSON, missing key). For example, dataContent {"locationUse":0}
		// skips location entirely.
		Map<String, String> map = AppUtil.parseGetUrlForMap(url);
		try {
			String dataContent = map.get("dataContent");
			if(new JSONObject(dataContent).getInt("locationUse") == 0) {
				return url;
			}
		} catch (Exception e) {
			return url;
		}
				
		// Assumes GameContext.CONTEXT is a MainActivity, whose locationManager and location fields
		// are read here and in setlocationForUrl; any other context makes the cast throw.
		MainActivity mainActivity = (MainActivity) GameContext.CONTEXT;
		// 获取GPS开关状态
		boolean openGps = mainActivity.locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// With GPS off, this shows a non-cancelable dialog and returns an empty string. The
		// negative button opens the web view with the unmodified URL, while the positive one only
		// opens location settings with request code 65.
		if (!openGps) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setCancelable(false);
			builder.setTitle("打开GPS开关");
			builder.setMessage("部分功能需要打开GPS开关，是否现在就开启？");
			builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
					GameContext.CONTEXT.startActivityForResult(intent, 65);
				}
			});
			builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Toast.makeText(GameContext.CONTEXT, "您尚未开启GPS，部分功能将不能正常使用", Toast.LENGTH_LONG).show();
					GameContext.HTTP_REQUEST_URL = url;
					AppUtil.openGameWebView();
				}
			});

			builder.show();
			return "";
		}
		
		// GPS is on, so the coordinates are added right away.
		return setlocationForUrl(url);
	}
	
	/** 设置地址 */
	static public String setlocationForUrl(String url) {
		// The URL must contain '?', otherwise substring receives -1 and throws; everything before
		// it is kept as the base.
		String urlPath = url.substring(0, url.indexOf("?"));
		Map<String, String> param = AppUtil.parseGetUrlForMap(url);
		JSONObject json = null;
		try {
			json = new JSONObject(param.get("dataContent"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		MainActivity mainActivity = (MainActivity) GameContext.CONTEXT;
		Location mLocation = null;
		// A location already held by MainActivity wins; otherwise the last GPS fix is tried, then
		// the last network fix.
		if(mainActivity.location != null) {
			mLocation = mainActivity.location;
		} else {
			// 默认使用GPS定位方式
			// 获取最后一次gps定位信息
			mLocation = mainActivity.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// 若gps定位信息为空则尝试使用网络定位方式
			if (mLocation == null) {
				mLocation = mainActivity.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		try {
			// With no location at all, both coordinates are written as 0.
			json.put("Latitude", (mLocation == null ? 0 : mLocation.getLatitude()));
			json.put("Longitude", (mLocation == null ? 0 : mLocation.getLongitude()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 重新拼地址
		StringBuffer newUrl = new StringBuffer();
		newUrl.append(urlPath + "?");
		newUrl.append("dataContent=" + json.toString() + "&");
		
		// dataContent is removed so the loop appends only the remaining parameters, joined by '&'
		// with none after the last. If none remain, the URL keeps the trailing '&' added above.
		param.remove("dataContent");
		Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
		for (int i = 0; i < param.size(); i++) {
			Map.Entry<String, String> element = iterator.next();
			newUrl.append(element.getKey() + "=" + element.getValue());
			if (i < param.size() - 1) {
				newUrl.append("&");
			}
		}
	
		return newUrl.toString();
	}
	
	/** 限制帧率
	 * @param fpsNumber 帧率
	 * @param brightness 亮度(0~1)
	 */
	public static void limitframe(int fpsNumber,float brightness){
		// Converts frames per second into a frame interval in nanoseconds: 30 fps gives
		// (1/30)*1e9, truncated to 33333333. A value of 0 yields Infinity, which the long cast
		// turns into Long.MAX_VALUE.
		Game3dRenderer.sAnimationInterval = (long) ((1.0 / fpsNumber) * 1000 * 1000000);
		AppUtil.setBrightness(GameContext.CONTEXT,brightness);
	}
	
	/** 获取屏幕亮度*/
	public static float Getbright(){
		return AppUtil.getBrightness(GameContext.CONTEXT);
	}
	
	/** 获取帧间隔，恢复守护状态时返回1000 */
	public static int getCPUTickCount() {
		// While GameContext.GUARD_STATUS_ON_RESUME is set, the renderer interval is ignored and
		// 1000 is returned.
		int interval = (int) Game3dRenderer.INTERVAL;
		if(GameContext.GUARD_STATUS_ON_RESUME) {
			interval = 1000;
		}
		return interval;
	}
	
	/** 拉取服务器版本号xml */
	public static void getServerXml() {
		UpdateResJava2C.getServerXml();
	}
	
	/** 版本号比较返回结果 */
	public static int selectServerCompareVersion() {
		return UpdateResJava2C.selectServerCompareVersion();
	}
	
	/** 关闭APP */
	public static void exitGame() {
		GameContext.CONTEXT.finish();
	}

	/**返回网路状态: 0-无网络 1-WIFI 2-其他网络 */
	public static int getConnectedState() {
		// Example: a connected Wi-Fi network gives 1 and connected mobile data gives 2; no active
		// network, or one not connected, gives 0.
		int status = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) GameContext.CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				status = 1; // wifi
			} else {
				status = 2; // 其他网络
			}
		} else {
			status = 0; // 无网络
		}		
		return status;
	}
	
	/* SDK相关处理 */
	/** 弹框登陆 */
	public static void popupLogin(final int type) {
		// There are three outcomes. A failed SDK init sends a dialog message, an init that has not
		// yet succeeded shows a toast, and only a successful init calls SDK.login, delayed by 1000
		// ms.
		if(GameContext.SDK_INIT_FAIL){
			GameContext.HANDLER.sendMsg(1,"dailogType",DialogTipsManager.DialogEnum.SDK_INIT_FAIL);
		} else if(!GameContext.SDK_INIT_SUCCESS){
			GameContext.HANDLER.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(GameContext.CONTEXT, AppUtil.getTextString("toast_sdkinit_fial"), Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			GameContext.HANDLER.postDelayed(new Runnable() {

				@Override
				public void run() {
					GameContext.SDK.login(GameContext.CONTEXT,type);
				}
			},1000);
		}
	}
	
	/** 返回登陆*/
	public static void backToLogin() {		
		// The flags are set first, so IsUsePopUpLogin and IsLoginSuccess already report the
		// logged-out state. accountChange then runs on the GL thread, and the SDK logout follows
		// 500 ms later on HANDLER.
		GameContext.GAME_LOGIN = true;
		GameContext.USER_LOGIN = false;
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.accountChange();
			}
		});
		GameContext.HANDLER.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameContext.SDK.logout(GameContext.CONTEXT);
				
			}
		},500);
	}

	/** 判断是否登录 */
	public static boolean IsLoginSuccess() {
		return GameContext.USER_LOGIN;
	}
	
	/** 游戏登陆逻辑切换到SDK */
	public static boolean IsUsePopUpLogin() {
		return GameContext.GAME_LOGIN;
	}
	
	/** 设置SDK登陆成功或失败的状态 */
	public static void SetLoginSuccess(boolean is) {
		GameContext.USER_LOGIN = is;
	}
	
	/** SDK是否接管登陆逻辑 */
	public static void SetUsePopUpLogin(boolean is) {
		GameContext.GAME_LOGIN = is;
	}
	
	/** 充值 */
	public static void gamePay(final String produceId, final String produceName,final int money,final String roleId,
			final int serverId, final int level, final int type) {
		// SDK.pay receives type first, and level before serverId, unlike this method's parameter
		// order.
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.SDK.pay(GameContext.CONTEXT,type,produceId,produceName,money,roleId,level,serverId);
			}
		});
	}

	 /** 拿公告内容 */
	public static String getAnnouncementContent() {
		return UpdateResJava2C.getAnnouncementContent();
	}
	
	/** 判断资源图包大小 */
	public static boolean getIsSmall() {
		return GameContext.MEDIA_NO;
	}
	
	/** 下载用户头像 */
	public static void DownLoadHeroInfo() {
		AppUtil.heroInfoFinish = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The flag is false from the request until GetRoleMsg returns on this thread. If that
				// call throws, the flag stays false.
				Java2C.GetRoleMsg();
				AppUtil.heroInfoFinish = true;
			}
		}).start();
	}
	
	/** 下载服务器列表 */
	public static void DownLoadSeverList() {
		// As in DownLoadHeroInfo, the flag is cleared on the calling thread before the worker
		// starts, so a poll right after this call sees false.
		AppUtil.serverListFinish = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				UpdateResJava2C.GetServerXml(2);
				AppUtil.serverListFinish = true;
			}
		}).start();
	}
	
	/** 用户头像下载是否完成*/
	public static boolean IsDownLoadHeroInfoComplete() {
		return AppUtil.heroInfoFinish;
	}
	
	/** 服务器列表下载是否完成 */
	public static boolean IsDownLoadSeverListComplete() {
		return AppUtil.serverListFinish;
	}
	
	/** 为了限制视频播放速度 */
	public static long MEDIA_START_TIME = 0;
	/** 播放视频 */
	public static void PlayMovie(String path) {
		// Accepts at most one start every 2000 ms. After an accepted call at t=10000, a call at
		// 11500 triggers Java2C.StopMovie instead, and one at 12000 starts playback. The first
		// call always passes because MEDIA_START_TIME starts at 0.
		long now = System.currentTimeMillis();
		if(now - MEDIA_START_TIME >= 2000) {
			MEDIA_START_TIME = now;
			GameContext.HANDLER.sendMsg(9, "videoPath", path);
		} else {
			Java2C.StopMovie();
		}
	}
	
	public static boolean GetIsForceUpdate() {
		return UpdateResJava2C.GetIsForceUpdate();
	}
	
	/** 复制到剪贴板 */
	public static void copyToPasteBoard(final String content) {
		GameContext.HANDLER.post(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				ClipboardManager clipboardManager = (ClipboardManager) GameContext.CONTEXT
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// The content is copied as plain text labelled game, and the clipboard work runs
				// on HANDLER.
				ClipData clip = ClipData.newPlainText("game", content);// 创建ClipData对象
				clipboardManager.setPrimaryClip(clip);
			}
		});
	}

	/** 提交角色信息到SDK */
	public static void submitUserInfo(final int type, final String roleId, final String roleName, final String serverId,
			final String serverName, final int roleLevel, final int vipLevel, final String unionName, final String balance) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.SDK.submitUserInfo(GameContext.CONTEXT, type, roleId, roleName, serverId, serverName, roleLevel,
						vipLevel, unionName, balance);
			}
		});
	}
	
	/** C向Java发消息的开启线程函数 */
	public static Runnable sendUrlRunnable = null;
	/** C向Java发消息加锁标识 */
	public static boolean lockThread = false;
	
	/** C向Java发消息 */
	public static void PthreadDownMessage(final String url) {
		// A request is posted only while lockThread is false, and lockThread is set right after
		// posting. The runnable is built only when sendUrlRunnable is still null and is then
		// reused.
		if(!lockThread) {
			if(sendUrlRunnable == null)
		    {
				sendUrlRunnable = new Runnable()
				{
					public void run()
					{
						// The native call runs on HANDLER's thread. When it returns,
						// SetBackResultSuf(true) is queued to the GL thread, and GetBackResultSuf
						// reports that flag.
						Java2C.JCPthreadDownMessage(url);
						GameManager.getInstance().runOnGLThread(
								new Runnable() {
									@Override
									public void run() {
										SetBackResultSuf(true);
									}
								});
					}
				};
		    }
			GameContext.HANDLER.post(sendUrlRunnable);
			lockThread = true;
		}
	}
	
	/** 设置返回结果数据 */
	public static String m_BackResult = null;
	public static void SetBackResult(String result) {
		m_BackResult = result;
	}
	
	/** 获取返回结果数据 */
	public static String GetBackResult() {
		return m_BackResult;
	}
	
	/** 结果是否设置完毕 */
	public static boolean m_BackResultSuf = false;
	public static boolean GetBackResultSuf() {
		return m_BackResultSuf;
	}
	
	public static void SetBackResultSuf(boolean suf) {
		m_BackResultSuf = suf;
	}
	
	/* 美女直播接口处理 */
	/** 请求美女直播房间（空实现） */
	public static void requestBeautifulGirlsRoom(String humanName, String humanId) {
	}
	
	/** 进入美女直播（空实现） */
	public static void	startBeautifulGirls(String humanName, String humanId, String roomId) {
	}
	
	/** 关闭直播房间（空实现） */
	public static void stopBeautifulGirls() {
	}
	
	/** 发送直播消息（空实现） */
	public static void sendBeautifulGirlsMsg(final String msg) {
	}
	
	/** 发送直播礼物（空实现）
	 * 
	 * @param playerName
	 *            玩家名字
	 * @param giftName
	 *            礼物名称
	 * @param giftCount
	 *            礼物数量
	 * @param qudao
	 *            玩家渠道
	 * @param serverName
	 *            玩家服务器
	 * @param leaveMsg
	 *            留言
	 * @param giftId
	 *            礼物Id
	 */
	public static void sendBeautifulGirlsGift(final String playerName, final String giftName, final int giftCount, final String qudao,
			final String serverName, final String leaveMsg, final String giftId) {
	}
	
	/** 客服按钮的位置和坐标（空实现） */
	public static void ShowKF(final int x ,final int y,final String roleName) {
	}
	
	/** 截图但不分享 */
	public static void screenShotFun() {
		// Only records the request in GameContext, with type 1 here and 2 in screenShotAndShare;
		// no capture happens in this method.
		GameContext.SCREEN_TYPE = "1";
		GameContext.IS_TAKEPIC = true;
	}
	
	/** 截图并分享 */
	public static void screenShotAndShare() {
		GameContext.SCREEN_TYPE = "2";
		GameContext.IS_TAKEPIC = true;
	}
	
	/** 微信分享
	 * @param title  微信分享标题
	 * @param content  微信分享内容
	 * @param icon  微信分享图片路径
	 * @param link  微信分享链接地址
	 * @param type  分享类型
	 */
	public static void setWeiXinShareFun(final String title, final String content, final String icon, final String link, final int type) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// type is narrowed to a byte, so only its low 8 bits reach the SDK.
				GameContext.SDK.ShareImage(GameContext.CONTEXT,title,content,icon,(byte)type);
			}
		});
	}
	
	/** fb 分享**/
	public static void fbShareLink(final String link, final String name, final String caption, final String description, final String pic) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.SDK.fbShareLink(GameContext.CONTEXT,link,name,caption,description,pic);
			}
		});
	}
	
	/** 微博分享
	 * @param title  微博分享标题
	 * @param content  微博分享内容
	 * @param icon  微博分享图片路径
	 * @param link  微博分享链接地址
	 */
	public static void setWeiBoShareFun(final String title, final String content,final String icon, final String link) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// Calls the same SDK.ShareImage as the method above with a fixed type of 3,
				// passing link in the place where that method passes icon.
				GameContext.SDK.ShareImage(GameContext.CONTEXT,title,content,link,(byte)3);
			}
		});
	}
	
	/** 老虎分享 */
	public static void setLaoHuShareFun(String title, String content, String icon, String link) {
		
	}
	
	/** 老虎游戏事件触发统计 */
	public static void laoHuaAnalysisEvent(final String eventKey) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.ASDK.event(GameContext.CONTEXT,eventKey);
			}
		});
	}
	
	/** 渠道特殊功能 */
	public static void specialFunctionForChannel(final String channelKey, final int functionId, final String jsonParams) {
		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				GameContext.SDK.specialFunctionForChannel(channelKey, functionId, jsonParams);
			}
		});
	}
	
	/** 设置运行机器人的应用包名 */
	public static void setPluginAppName(final String appName) {
		try {
			// appName is a JSON array of strings, and each entry is appended to
			// GameContext.SCRIPT_APP_NAMES. On bad JSON the error is printed, entries already
			// added stay, and the check below still runs.
			JSONArray appNames = new JSONArray(appName);
			for(int i=0; i<appNames.length(); i++) {
				GameContext.SCRIPT_APP_NAMES.add(appNames.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GameContext.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// If AppUtil.checkScript reports a match, an error dialog is shown and the game is
				// paused.
				if(AppUtil.checkScript(GameContext.CONTEXT)) {
					DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR,
							DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR.getMessage());
					GameManager.getInstance().onPause(GameContext.CONTEXT);
				}
			}
		});
	}
	
	/** 返回键：显示退出提示框 */
	public static void systemKeycodeBace() {
		GameContext.HANDLER.post(new Runnable() {
			
			@Override
			public void run() {
				// The back key shows the exit dialog on HANDLER rather than finishing the activity
				// directly.
				DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXIT_GAME, DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
			}
		});
	}
	
}
