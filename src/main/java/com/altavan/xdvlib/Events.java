/*
 * Holds the integer ids that callers use to tell events apart, grouped by screen or feature under
 * Chinese headings. Numbering restarts inside each group, mostly from 0, so the same value stands
 * for different events in different groups. A value only has meaning together with the group or
 * receiver that reads it. Some values also repeat inside a group, and the values are not kept in
 * order.
 */
package com.altavan.xdvlib;

/**
 * 用来存放事件id的类
 */
public class Events
{
	/**
	 * GO_LOGIN and MAIN_WIFI_CHANGE both equal 0, so one receiver cannot tell them apart by value
	 * alone.
	 */
	static public final int GO_LOGIN = 0;//进入到登录页面
	static public final int MAIN_WIFI_CHANGE = 0;//路由器连接change
	static public final int MAIN_RESET_BACK_CNT = 1;//重置返回键计数
	static public final int MAIN_SHOW_NOT_PERMITTED_VIEW = 2;//显示程序没权限
	/**
	 * GET_WIFI and GET_WIFI_DIRECT take 0 and 1 again, reusing values already used by the MAIN_
	 * constants above.
	 */
	static public final int GET_WIFI = 0;//从wifi连接到连接上wifi_direct
	static public final int GET_WIFI_DIRECT = 1;//从wifi_direct连接到连接上wifi

	//设置值生效命令
	static public final int WIFI_SET_SEND_IOCT_MSG = 0;//wifi设置发lvc没点确定
	/**
	 * WIFI_SET_DISMISS_DIALOG and WIFI_CHECK_CONNECT are both 1, just as WIFI_SEARCH_DEVICE and
	 * WIFI_CONNECT_CHANGE_TIPS are both 2, and WIFI_CONNECTING_OVERTM and
	 * WIFI_DISMISS_AND_ENTER_MAIN are both 3.
	 */
	static public final int WIFI_SET_DISMISS_DIALOG = 1;//wifi设置提示框消失
	static public final int WIFI_CHECK_CONNECT = 1;//检查连接wifi发lvc后没连接上
	static public final int WIFI_SEARCH_DEVICE = 2;//没搜到设备直连的话就是配置wifi不对了
	static public final int WIFI_CONNECT_CHANGE_TIPS = 2;
	/**
	 * WIFI_SCAN and WIFI_SCAN_WIFI are both 0, the same value as WIFI_SET_SEND_IOCT_MSG.
	 */
	static public final int WIFI_SCAN = 0;//开启 wifi 扫描，发起搜索其他的 wifi
	static public final int WIFI_CONNECTING_OVERTM = 3;
	static public final int WIFI_DISMISS_AND_ENTER_MAIN = 3;//关闭dialog，进入主界面
	static public final int WIFI_SCAN_WIFI = 0;//wifi_direct连接上之后search不到wifi的超时

	//录像项计数读取,视频预览
	static public final int VIDEO_SIZE_SEND_IOCT_MSG = 0;//发送分辨率设置消息
	/**
	 * VIDEO_SIZE_SEND_IOCT_MSG and VIDEO_START_VIDEOSTREAM share 0, and the VIDEO_ values run from
	 * 0 to 18 without being listed in order.
	 */
	static public final int VIDEO_START_VIDEOSTREAM = 0;
	static public final int VIDEO_STOP_VIDEOSTREAM = 1;
	/**
	 * When adding a VIDEO_ id, check every value in this block, because the next free number is
	 * not the one on the last line (18 is taken, 19 is free).
	 */
	static public final int VIDEO_VIEW_REFRESH_UI = 5;//刷新UI
	static public final int VIDEO_VIEW_SEND_IOCT_MSG = 4;//发送IOCTRM消息
	static public final int VIDEO_VIEW_CHANGE_POR = 2;
	static public final int VIDEO_VIEW_CHANGE_LAN = 3;
	static public final int VIDEO_SEARCH_DEVICE = 7;
	static public final int VIDEO_CLEAR_SHOT_CUT = 10;//清除截图
	static public final int VIDEO_REFRESH_AUTO = 15;
	static public final int VIDEO_CONNECT_OVER_TM = 6;//直连过程超时
	static public final int VIDEO_SHOW_POR_OPT_VIEW = 8;//显示竖屏时候的选项视图
	static public final int VIDEO_SHOW_SHOT_CUT = 9;//显示截图视图
	static public final int VIDEO_REFRESH_COUNTER_TXT = 11;//刷新拍照计数
	static public final int VIDEO_REFRESH_VIDEO_COUNTER_TXT = 12;//刷新摄像计数
	static public final int VIDEO_START_VIDEO_ANIM = 13;//开启视频动画
	static public final int VIDEO_STOP_VIDEO_ANIM = 14;//关闭视频动画
	/**
	 * VIDEO_DELAY_INIT_FILELIST takes 16, which falls between VIDEO_REFRESH_AUTO at 15 and
	 * VIDEO_UNLOCK_CAPTURE at 17.
	 */
	static public final int VIDEO_DELAY_INIT_FILELIST = 16;
	static public final int VIDEO_UNLOCK_CAPTURE = 17;//解锁拍照
	static public final int VIDEO_INIT_LOCAL_FILELIST = 18;//开始深遍历本地文件

	//拍照分辨率读取命令
	static public final int PHOTO_QT_SEND_IOCT_MSG = 0;//照片质量IOCTRM消息

	//MP4Main
	static public final int MP4_REFRESH_PRE_SEC = 0;//刷新进度
	/**
	 * MP4_ ids count up from 0 to 4 with no repeats.
	 */
	static public final int MP4_TOTAL_EXIT_VIEW = 1;//整个页面销毁
	static public final int MP4_PLAYEND_RESET_VIEW = 2;//播放完成重置页面
	static public final int MP4_VIDEO_READY_PLAY = 3;//视频准备播放
	static public final int MP4_VIDEO_RESET_PLAY = 4;//视频重置播放时间

	//显示多张照片页面
	static public final int PHOTOS_REFRESH_UI = 0;//刷新UI
	/**
	 * PHOTOS_ ids count up from 0 to 2.
	 */
	static public final int PHOTOS_DISMISS_VIEW = 1;
	static public final int PHOTOS_SHOW_VIEW = 2;

	//文件界面
	static public final int FILE_LOCAL_REFRESH_LIST = 0;//刷新本地文件界面列表
	static public final int FILE_LOCAL_REFRESH_LIST_END = 1;//刷新本地文件界面列表结束
	static public final int FILE_LOCAL_SIZE_BAR = 2;//刷拿哪个进度条和大小显示
	static public final int FILE_LOCAL_DELETE_FILE_END = 3;
	static public final int FILE_LOCAL_CHANCEL_LS_EDIT = 4;//取消缩略图的多选
	/**
	 * The FILE_DEV_ ids restart at 0, so they overlap FILE_LOCAL_ values 0 to 4, and
	 * FILE_INIT_DIRS is 0 as well.
	 */
	static public final int FILE_DEV_REFRESH_LIST = 0;//刷新设备文件界面列表
	static public final int FILE_DEV_SEND_IOCT_MSG = 1;//定时查询进度
	static public final int FILE_DEV_REFRESH_MSG_CALLBACK = 2;
	static public final int FILE_DEV_DELETE_FILE_END = 3;
	static public final int FILE_DEV_SHOW_TOAST = 4;
	static public final int FILE_DEV_END_REFRESH_LIST = 5;//刷新设备文件界面列表结束
	static public final int FILE_DEV_END_UPDATE_DB_LIST = 6;//更新数据库中的列表
	static public final int FILE_DEV_CHECK_TFCARD = 7;
	static public final int FILE_DEV_REFRESH_SIZE_BAR = 8;//刷新sizebar
	static public final int FILE_DEV_CANCEL_LS_EDIT = 9;
	static public final int FILE_INIT_DIRS = 0;//初始化文件目录

	//视频设置
	static public final int VIDEOQUALITY_SEND_IOCT_MSG = 0;

	//录像时间
	static public final int RECORD_DUR_SEND_IOCT_MSG = 0;
	/**
	 * RECORD_DUR_, RECORD_DEALYTIME_ and RECORD_QT_ send ids are all 0.
	 */
	static public final int RECORD_DEALYTIME_SEND_IOCT_MSG = 0;
	static public final int RECORD_QT_SEND_IOCT_MSG = 0;

	//白平衡
	static public final int WHITEBALANCE_SEND_IOCT_MSG = 0;

	//上传文件，固件升级
	static public final int INFO_REFRESH_LOADING_DIALOG = 0;
	/**
	 * INFO_ ids count up from 0 to 6 with no repeats.
	 */
	static public final int INFO_REFRESH_LATEST_APK_MSG = 1;
	static public final int INFO_REFRESH_ERROR = 2;
	static public final int INFO_SHOW_TIPS_UPLOAD_FW = 3;
	static public final int INFO_INSTALL_NEW_APK = 4;//安装新的apk
	static public final int INFO_HANDLE_UPLOADFILE = 5;//上传文件本地的处理
	static public final int INFO_HANDLE_UPLOADFILE_SUCCESS = 6;//上传文件成功之后的

	//曝光
	static public final int EXPOSURE_SEND_IOCT_MSG = 0;

	//多语言
	static public final int LANGUAGE_SEND_IOCT_MSG = 0;

	//设置页面
	static public final int SETTING_VIEW_REFRESH_UI = 0;//设置刷新
	/**
	 * SETTING_VIEW_ ids count up from 0 to 9 with no repeats.
	 */
	static public final int SETTING_VIEW_SEND_IOCT_MSG = 1;
	static public final int SETTING_VIEW_SEND_EXIT_APP = 2;//退出app
	static public final int SETTING_VIEW_DISMISS_FORMAT_DIALOG = 3;//隐藏格式化中
	static public final int SETTING_VIEW_DIALOG_CALLBACK = 4;//设置dialog回调
	static public final int SETTING_VIEW_REFRESH_VALUES = 5;
	static public final int SETTING_VIEW_DISMISS_FACTORY_DIALOG = 6;//隐藏重置设备中
	static public final int SETTING_VIEW_RESET_DEV_SUCCESS_DIALOG = 7;//重置设备成功
	static public final int SETTING_VIEW_REFRESH_TFCARD_AGAIN = 8;//TF卡形成之后刷新界面
	static public final int SETTING_VIEW_INIT_REFRESH_VALUE = 9;//初始化设置项
	/**
	 * TOTAL_EXIT and the download id below are fixed values far outside the small per-group
	 * ranges.
	 */
	public static final int TOTAL_EXIT = 40961;

	//下载文件
	static public final int DOWNLOAD_SEND_MSG = 1214;
}
