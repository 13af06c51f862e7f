/*
 * Declares the native functions that Java code calls into the game engine; none has a Java body.
 * Several are driven from C2Java: accountChange runs on the GL thread from backToLogin, GetRoleMsg
 * on a new thread from DownLoadHeroInfo, StopMovie when PlayMovie rejects a start within 2000 ms,
 * and JCPthreadDownMessage from the HANDLER runnable in PthreadDownMessage.
 */
package shell.jni;

import android.content.res.AssetManager;

public class Java2C {	
	
	/************************************************************************/
	/* android生命周期 */
	/************************************************************************/

	public static native boolean initGame(String apkPath, String sdPath, String packageName, int screenwidth, int screenheight, AssetManager apkAssets);
	/**
	 * Takes the new width and height, in the same order as the screen size arguments of initGame.
	 */
	public static native void resetWindow(int w, int h);
	public static native void tick();
	public static native void onDestory();
	public static native void onGameResume();
	public static native void onGamePause();
	/**
	 * The touch methods all pass an integer id with int x and y coordinates.
	 */
	public static native void touchBegin(int id, int x, int y);
	public static native void touchMove(int id, int x, int y); 
	public static native void touchEnd(int id, int x, int y);
	/************************************************************************/
	/* 声音系统 */
	/************************************************************************/
	
	public static native void pauseBackGroundMusic();
	public static native void resumeBackGroundMusic();
	//--------------------背景音乐控制 end--------------------
	
	//--------------------录音控制--------------------
	/** 开始播放录音 */
	public static native void soundRecordingPlayStart();
	/** 停止播放录音 */
	public static native void soundRecordingStop();

	/** 设置录音参数 */
	public static native void setRecordParam(String strUserdefine, int unvoiceTime, String filePath);
	/** 设置录音下载状态 */
	public static native void setRecordDownLoadState();
	/** 设置录音错误码 */
	public static native void setRecordErrorCode(int code);
	//--------------------录音控制 end--------------------
	
	/** 版本审核相关接口 */
	public static native void setNewVersion(boolean newVersion);
	/** 子渠道 */
	public static native void setPlatformChannel(String channel);
	/** 设置登录设备MAC */
	public static native void setLoginMac(String mac);
	/** 返回键（安卓） */
	public static native void keycodeBack();
	
	/************************************************************************/
	/* android服务接口 */
	/************************************************************************/
	
	/** 设置截图之后的链接 */
	public static native void setScreenShotLink(String link, String path);
	/** 失去焦点和获取焦点时调用（SDK） */
	public static native void SendEventFireLuaEx(String appName);
	/** 设置机器名称 */
	public static native void setDeviceMsg(String deviceInfo);
	/** 设置软键盘回车键的回调通知 */
	public static native void setEditTextResult(String str);
	/** 设置当前editbox显示还是隐藏 */
	public static native void setEditTextShow(boolean out);
	/** 判断返回键的时候是用文本框调出键盘还是退出键盘 */
	public static native String getOpentionText();
	/** 电量 */
	public static native void setBatteryLevel(int num);
	/** SDK登录成功后切换账号 */
	public static native void accountChange();
	/** SDK 渠道ID */
	public static native void setAccountString(String accountName);
	/** 返回语音信息的数据类型 */
	public static native void SendService(String jsonData);
	/** 通知游戏关闭影片 */
	public static native void StopMovie();
	/** 获取机器人操作的回调方法 */
	public static native void sendMsgToClient(String msg);
	/** 更新房间列表的回调 */
	public static native void sendShowRoomsData(int groupId, String strJsonRoomsData);
	/** 通知游戏房间信息 */
	public static native void setGirlInfo(int groupId, String strJsonRoomsData);
	/** 获取用户的头像信息 */
	public static native void GetRoleMsg();
	
	/**
	 * Runs on HANDLER's thread from C2Java.PthreadDownMessage. Once it returns, C2Java queues
	 * SetBackResultSuf(true) to the GL thread, so callers learn of completion by polling
	 * GetBackResultSuf.
	 */
	public static native void JCPthreadDownMessage(String strUrl);
};
