/*
 * Holds string constants for user actions. The outer class lists six action group names, and six
 * nested classes each list the action names used inside one area, such as filters, marks, sharing,
 * photo settings and the shop. Nothing is computed here; callers only read the values. The value
 * settingAction appears in both MainPageActions and ShareActions, so that string alone does not
 * tell those two actions apart.
 */
package com.zenrivo.imark;

/**
 * The nested classes are inner classes, but their fields are compile-time String constants.
 * Callers therefore read them as ActionNames.ShareActions.UNLOCK and the like, without needing an
 * instance of ActionNames or of the nested class.
 */
public class ActionNames {

	
	/**
	 * 主页动作名
	 *
	 */
	public class MainPageActions{
		/**
		 * 相机动作名
		 */
		public static final  String CAMERA = "camera";
		/**
		 * 相册动作名
		 */
		public static final  String ALBUM = "album";
		/**
		 * 设置动作名
		 */
		public static final  String SETTING_ACTION = "settingAction";
	}
	
	/**
	 * 主页动作组
	 */
	public static final String MAIN_PAGE = "mainPage";
	/**
	 * 设置界动作组
	 */
	public static final String SETTING = "setting";
	/**
	 * 滤镜动作组
	 */
	public static final String FILTER = "filter";
	/**
	 * 水印动作组
	 */
	public static final String MARK = "mark";
	
	/**
	 * 分享動作組
	 */
	public static final String SHARE = "share";
	

	/**
	 * 在线商城动作组
	 */
	public static final String ONLINE_SHOP = "online_shop";
	

	/**
	 * 滤镜操作对象
	 */
	public class FilterActions{
		/**
		 * 点击应用
		 */
		public static final String APPLY_FILTER = "applyFilter";
	}
	
	/**
	 * MARK操作对象
	 */
	public class MarkActions{
		/**
		 * 应用MARK
		 */
		public static final String APPLY_MARK = "applyMark";	
		/**
		 * 修改位置
		 */
		public static final String MODIFY_LOCATION = "modifyLocation";
		/**
		 * 修改文字
		 */
		public static final String MODIFY_TEXT = "modifyText";
		/**
		 * 跳到商城
		 */
		public static final String GOTO_SHOP="gotoShop";
	}
	
	/**
	 * 分享操作对象
	 */
	public class ShareActions{
		/**
		 * 点击分享
		 */
		public static final String SHARE_ACTION = "shareAction";
		/**
		 * 点击设置
		 */
		public static final String SETTING_ACTION = "settingAction";
		/**
		 * 点击保存到相册
		 */
		public static final String SAVE_TO_ALBUM = "saveToAlbum";
		/**
		 * 返回主页
		 */
		public static final String GOTO_MAIN_PAGE = "gotoMainPage";

		/**
		 * 解锁
		 */
		public static final String UNLOCK = "unlock";
	}
	
	/**
	 * 设置界面动作组
	 */
	public class PhotoSettingActions{
		/**
		 * 拍照清晰度
		 */
		public static final String PHOTO_DEFINITION = "photoDefinition";
		/**
		 * 自動保存到相册
		 */
		public static final String AUTO_SAVE_TO_ALBUM = "autoSaveToAlbum";
		/**
		 * 检查更新
		 */
		public static final String UPDATE = "update";
		/**
		 * 分享应用
		 */
		public static final String SHARE_YINJI = "shareYinJi";
	}
	
	/**
	 * Both values are plain camel-case strings like the others, so they share one namespace with
	 * every other action name here, and no other nested class reuses them.
	 */
	public class ShopActions{
		/**
		 * 下载模板
		 */
		public static final String DOWNLOAD_TEMPLATE = "downloadTemplate";	

		/**
		 * 移除模板
		 */
		public static final String REMOVE_TEMPLATE = "removeTemplate";

	}
}
