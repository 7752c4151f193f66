/*
 * Builds the lists of share targets. queryActivities asks the package manager for activities that
 * accept ACTION_SEND with a MIME type, and each match becomes a ShareItem grouped by package in
 * packageGroups. The image list keeps only packages named in the share_list resource, in that
 * order, and adds not-installed placeholders for some known names. The text list puts
 * share_app_list packages first, then all others, and is cached in a static field. Known packages
 * get this app's label and icon, and packageGroups is cleared at the end of each build.
 */
package com.zenrivo.imark;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single instance is kept, built with the context of the first getInstance call; later calls
 * ignore their context.
 */
public class ShareAppProvider {

	/**
	 * Scratch map from package name to its matching activities, filled and emptied within each
	 * list build. A package is removed once placed so that later steps do not add it twice.
	 */
	private HashMap<String,ShareAppGroup> packageGroups;
	/**
	 * Package names from R.array.share_list in resource order; addDefaultShareApps walks them in
	 * this order.
	 */
	private ArrayList<String> shareList;
	/**
	 * Package names from R.array.share_app_list; these come first in the text list, in this order.
	 */
	private ArrayList<String> shareAppList;
	
	private Context context;
	
	private static ShareAppProvider instance = null;
	
	public static ShareAppProvider getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new ShareAppProvider(context);
		}
		return instance;
	}
	/**
	 * Static, so the text list is shared by every caller and rebuilt only while it is empty.
	 */
	private static  List<ShareItem> cachedShareApps = null;
	
	private ShareAppProvider(Context appContext)
	{
        context = appContext;
        shareList = new ArrayList<String>();
        shareAppList = new ArrayList<String>();
        packageGroups = new HashMap<String, ShareAppGroup>();
        String[] shareStringList =  context.getResources().getStringArray(R.array.share_list);
        String[] appStringList =  context.getResources().getStringArray(R.array.share_app_list);
        if(shareStringList != null)
        {
        	for(String s: shareStringList){
        		shareList.add(s);
        	}
        }
        if(appStringList != null)
        {
        	for(String s: appStringList){
        		shareAppList.add(s);
        	}
        }
	}

    /**
     * Asks for activities that accept ACTION_SEND in the default category with the given MIME
     * type, using no extra match flags.
     */
    public List<ResolveInfo> queryActivities(Context context, String mimeType){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType(mimeType);
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(shareIntent, 0);
    }
    /*
     * 图片类型的分享途径
     */
    public List<ShareItem> getImageShareApps() {
    	// This local list hides the field of the same name. addDefaultShareApps reads the field
    	// through this.shareList and fills this local list.
    	List<ShareItem> shareList = new ArrayList<ShareItem>();
    	PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activitiesList = queryActivities(context,"image/*");
        if (activitiesList != null) {
            for (ResolveInfo i : activitiesList) {
                ShareItem share = new ShareItem();
                share.setPackageName(i.activityInfo.packageName);
                share.setActivityName(i.activityInfo.name);
                share.setLabel(i.loadLabel(pm).toString());
                share.setIcon(i.loadIcon(pm));
                // Activities of one package collect in one group, in the order the package manager
                // returned them.
                if(packageGroups.containsKey(share.getPackageName())){
                	ShareAppGroup group = packageGroups.get(share.getPackageName());
                	group.getItems().add(share);
                	packageGroups.put(share.getPackageName(), group);
                	
                }else{
                	ShareAppGroup group = new ShareAppGroup();
                	ArrayList<ShareItem> shares = new ArrayList<ShareItem>();
                	shares.add(share);
                	group.setItems(shares);
                	packageGroups.put(share.getPackageName(),group);
                }
                
            }
            // Only packages named in share_list reach the result, so any other installed app that
            // accepts images is left out.
            addDefaultShareApps(shareList);
            packageGroups.clear();
            return shareList;
        }
        // A null query result gives null rather than an empty list.
        return null;
    }
    /*
     * 文本类型的应用列表
     */
    public List<ShareItem> getTextShareApps() {
    	List<ShareItem> shareList = null;
    	// A non-empty cache is returned as the same list object, so changes a caller makes to it
    	// show up in later calls. An empty cache is rebuilt on each call.
    	if(cachedShareApps != null && cachedShareApps.size() > 0)
    	{
    		return cachedShareApps;
    	}
    	// The cache is replaced before the query runs. If the query returns null, the method
    	// returns null and the cache stays an empty list.
    	cachedShareApps = new ArrayList<ShareItem>();
    	
    	PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activitiesList = queryActivities(context,"image/text");
        if (activitiesList != null) {
            for (ResolveInfo i : activitiesList) {
                ShareItem share = new ShareItem();
                share.setPackageName(i.activityInfo.packageName);
                share.setActivityName(i.activityInfo.name);
                share.setLabel(i.loadLabel(pm).toString());
                share.setIcon(i.loadIcon(pm));
                if(packageGroups.containsKey(share.getPackageName())){
                	ShareAppGroup group = packageGroups.get(share.getPackageName());
                	group.getItems().add(share);
                	packageGroups.put(share.getPackageName(), group);
                	
                }else{
                	ShareAppGroup group = new ShareAppGroup();
                	ArrayList<ShareItem> shares = new ArrayList<ShareItem>();
                	shares.add(share);
                	group.setItems(shares);
                	packageGroups.put(share.getPackageName(),group);
                }
                
            }
            for(String appName:shareAppList)
            {
            	ShareAppGroup group = packageGroups.get(appName);
            	if(group != null)
            	{
            		// For com.tencent.mm the two entries are picked by activity name. If either is
            		// missing, the first two activities of the group stand in, which needs the
            		// group to hold at least two.
            		if(appName.equals("com.tencent.mm"))
            		{
            			ShareItem timeLineInfo = null;
            			ShareItem imageInfo = null;
            			HashMap<String,ShareItem> wechatHashMap = new HashMap<String, ShareItem>();
            			for(ShareItem info:group.getItems())
            			{
            				wechatHashMap.put(info.getActivityName(), info);
            			}
            			timeLineInfo =  wechatHashMap.get("com.tencent.mm.ui.tools.ShareToTimeLineUI");
            			imageInfo = wechatHashMap.get("com.tencent.mm.ui.tools.ShareImgUI");
            			if(timeLineInfo == null || imageInfo == null)
            			{
            				timeLineInfo = group.getItems().get(0);
            				imageInfo = group.getItems().get(1);
            			}
            			timeLineInfo.setLabel(context.getString(R.string.share_name_1));
            			timeLineInfo.iconRes = R.drawable.share_icon_1;
            			imageInfo.setLabel(context.getString(R.string.share_name_2));
            			imageInfo.iconRes = R.drawable.share_icon_2;
        				cachedShareApps.add(timeLineInfo);
        				cachedShareApps.add(imageInfo);
        				// Removing the placed package keeps the loop over the remaining groups
        				// below from adding it a second time.
        				packageGroups.remove(appName);
            		}else{
            			// Both branches add every item of the group, so such a package contributes
            			// all its matching activities with their labels and icons unchanged.
            			if(group.getItems().size() > 1){
            				for(ShareItem info:group.getItems())
                			{
                				cachedShareApps.add(info);
                			}
            				packageGroups.remove(appName);
            				
            			}else{
            				cachedShareApps.add(group.getItems().get(0));
            				packageGroups.remove(appName);
            			}
            			
            		}
            	}
            }
          //添加剩下的     
            Iterator<Map.Entry<String, ShareAppGroup>> iterator = packageGroups.entrySet().iterator();
            while (iterator.hasNext()) {
            	Map.Entry<String, ShareAppGroup> item =  iterator.next();
            	for(ShareItem info:item.getValue().getItems())
    			{
    				cachedShareApps.add(info);
    			}
			}
            
            packageGroups.clear();
            shareList = cachedShareApps;
            
        }
        // Returns null only when the query result was null; otherwise it returns the cached list.
        return shareList;
    }
    
    /**
     * Walks the share_list names in order and appends to the given list. A package with no
     * matching activity gets a not-installed placeholder if it is one of the known names below
     * (two for com.tencent.mm), and nothing otherwise. An installed package gets one chosen
     * activity, or two for com.tencent.mm, relabeled when the package is known.
     */
    private void addDefaultShareApps(List<ShareItem> shareList){
    	// Set once the com.tencent.mm entries are added. If the name appears again after its group
    	// was removed, only the placeholder branch sees it, and it skips it.
    	boolean hasAddWechat = false;
    	for(String appName:this.shareList)
		{
    		ShareAppGroup group = packageGroups.get(appName);
    		/* 对一些特殊的应用进行处理 */
    		if(group == null)
        	{
    			if(appName.equals("com.sina.weibo"))
    			{

    				// Placeholder items carry only a label, an icon resource and the not-installed
    				// flag; no package or activity name is set.
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setLabel(context.getString(R.string.share_name_0));
    				appInfo.iconRes = R.drawable.share_icon_0;
    				appInfo.setInstalled(false);
    				shareList.add(appInfo);
    			}
    			else if(appName.equals("com.tencent.mm") && hasAddWechat == false)
    			{
    				ShareItem timeLineInfo =  new ShareItem();
    				timeLineInfo.setLabel(context.getString(R.string.share_name_1));
    				timeLineInfo.iconRes = R.drawable.share_icon_1;
    				timeLineInfo.setInstalled(false);
    				shareList.add(timeLineInfo);
    				
    				ShareItem imageInfo = new ShareItem();
    				imageInfo.setInstalled(false);
    				imageInfo.setLabel(context.getString(R.string.share_name_2));
    				imageInfo.iconRes = R.drawable.share_icon_2;
    				shareList.add(imageInfo);
    				hasAddWechat = true;
    				
    			}
    			else if(appName.equals("com.tencent.WBlog"))
    			{
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setLabel(context.getString(R.string.share_name_3));
    				appInfo.iconRes = R.drawable.share_icon_3;
    				appInfo.setInstalled(false);
    				shareList.add(appInfo);
    			}
    			else if(appName.equals("com.qzone"))
    			{
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setInstalled(false);
    				appInfo.setLabel(context.getString(R.string.share_name_4));
    				appInfo.iconRes = R.drawable.share_icon_4;
    				shareList.add(appInfo);
    			}
    			else if(appName.equals("com.tencent.mobileqq"))
    			{
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setInstalled(false);
    				appInfo.setLabel(context.getString(R.string.share_name_5));
    				appInfo.iconRes = R.drawable.share_icon_5;
    				shareList.add(appInfo);
    			}
    			else if(appName.equals("com.instagram.android"))
    			{
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setInstalled(false);
    				appInfo.setLabel(context.getString(R.string.share_name_6));
    				appInfo.iconRes = R.drawable.share_icon_6;
    				shareList.add(appInfo);
    			}
    			else if(appName.equals("com.douban.shuo"))
    			{
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setInstalled(false);
    				appInfo.setLabel(context.getString(R.string.share_name_7));
    				appInfo.iconRes = R.drawable.share_icon_7;
    				shareList.add(appInfo);
    			}
    			else if(appName.equals("com.renren.mobile.android"))
    			{
    				ShareItem appInfo =  new ShareItem();
    				appInfo.setInstalled(false);
    				appInfo.setLabel(context.getString(R.string.share_name_8));
    				appInfo.iconRes = R.drawable.share_icon_8;
    				shareList.add(appInfo);
    			}
        	}
        	else
        	{	
        		// A package with several matching activities gives a single entry, except
        		// com.tencent.mm, which gives two. It is then removed from the map, so a repeated
        		// name in share_list falls into the not-installed branch above.
        		if(group.getItems().size()  > 1)
        		{
        			//包含多个分享形式
        			HashMap<String,ShareItem> shareHashMap= new HashMap<String, ShareItem>();

        			if(appName.equals("com.tencent.mm"))
        			{
        				hasAddWechat = true;
        				for(ShareItem info:group.getItems())
            			{
        					shareHashMap.put(info.getActivityName(), info);
            			}
        				ShareItem timeLineInfo =  shareHashMap.get("com.tencent.mm.ui.tools.ShareToTimeLineUI");
        				ShareItem imageInfo = shareHashMap.get("com.tencent.mm.ui.tools.ShareImgUI");
        				if(timeLineInfo == null || imageInfo == null)
            			{
            				timeLineInfo = group.getItems().get(0);
            				imageInfo = group.getItems().get(1);
            			}
        				timeLineInfo.setLabel(context.getString(R.string.share_name_1));
        				timeLineInfo.iconRes = R.drawable.share_icon_1;
        				shareList.add(timeLineInfo);
        				
        				imageInfo.setLabel(context.getString(R.string.share_name_2));
        				imageInfo.iconRes = R.drawable.share_icon_2;
        				shareList.add(imageInfo);
        				
        			}
        			else if(appName.equals("com.tencent.mobileqq"))
        			{
        				ShareItem appInfo = null;
        				for(ShareItem info:group.getItems())
            			{
        					// Every JumpActivity match is relabeled and the last one wins. If
        					// there is none, the first activity is used with its system label.
        					if(info.getActivityName().equals("com.tencent.mobileqq.activity.JumpActivity"))
        					{
        						
        						info.setLabel(context.getString(R.string.share_name_5));
        						info.iconRes = R.drawable.share_icon_5;
        						appInfo = info;
        					}
            			}
        				if(appInfo == null)
        				{
        					appInfo = group.getItems().get(0);
        				}
        				shareList.add(appInfo);
        			}
        			else
        			{
        				// Other packages with several activities contribute only their first one,
        				// relabeled by applyDefaultLabel when the package is known.
        				shareList.add(group.getItems().get(0));
        				applyDefaultLabel(group.getItems().get(0));
        			}
        			packageGroups.remove(appName);
        			
        		}else{
        			// A single-activity group stays in the map until the clear in
        			// getImageShareApps.
        			shareList.add(group.getItems().get(0));
        			applyDefaultLabel(group.getItems().get(0));
        		}
        	}
    	}
    }
    
    /**
     * Replaces the label and icon resource for six known packages, matched by package name.
     * com.tencent.mm, com.tencent.mobileqq and any other package keep the label from the package
     * manager and get no icon resource here.
     */
    private void applyDefaultLabel(ShareItem appInfo){
    	if(appInfo.getPackageName().equals("com.sina.weibo"))
		{
			appInfo.setLabel(context.getString(R.string.share_name_0));
			appInfo.iconRes = R.drawable.share_icon_0;
		}
		else if(appInfo.getPackageName().equals("com.tencent.WBlog"))
		{
			appInfo.setLabel(context.getString(R.string.share_name_3));
			appInfo.iconRes = R.drawable.share_icon_3;
		}
		else if(appInfo.getPackageName().equals("com.qzone"))
		{
			appInfo.setLabel(context.getString(R.string.share_name_4));
			appInfo.iconRes = R.drawable.share_icon_4;
		}
		else if(appInfo.getPackageName().equals("com.instagram.android"))
		{
			appInfo.setLabel(context.getString(R.string.share_name_6));
			appInfo.iconRes = R.drawable.share_icon_6;
		}
		else if(appInfo.getPackageName().equals("com.douban.shuo"))
		{
			appInfo.setLabel(context.getString(R.string.share_name_7));
			appInfo.iconRes = R.drawable.share_icon_7;
		}
		else if(appInfo.getPackageName().equals("com.renren.mobile.android"))
		{
			appInfo.setLabel(context.getString(R.string.share_name_8));
			appInfo.iconRes = R.drawable.share_icon_8;
		}

    }
}
