/*
 * Static helpers used across the app: ending the process, turning a path into a file Uri,
 * splitting and counting text lines, cutting mixed CJK text to a width limit, formatting
 * coordinates and file sizes, launching the template shop, download, sign preview and guide
 * screens, and running scale or translate animations on a view. The methods keep no state of their
 * own. truncateToByteLength is the one that calls another helper here: it asks isCjkChar how much
 * each character costs against its limit.
 */
package com.zenrivo.imark;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.zenrivo.imark.activity.GuideFragmentAct;
import com.zenrivo.imark.activity.TemplateDownloadActivity;
import com.zenrivo.imark.activity.TemplateShopActivity;
import com.zenrivo.imark.dialog.SignDialogFragmentAct;
import com.zenrivo.imark.shop.data.ShopTemplateData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.lang.reflect.Method;

public class ImageUriHelper {
	
	/**
	 * Tries several ways to end the app's process. The reflective forceStopPackage call comes
	 * first, and if it throws, the process is killed at once. The finally block runs after either
	 * path, so when the reflective call returns normally, restartPackage is still called and the
	 * process is then killed.
	 */
	public static void restartApp(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		try {
			Method forceStopPackage = Class.forName("android.app.ActivityManager").getMethod(
					"forceStopPackage", String.class);
			forceStopPackage.invoke(am, context.getPackageName());
		} catch (Exception e) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} finally {
			try {
				am.restartPackage(context.getPackageName());
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	/**
	 * Returns null instead of a Uri when nothing exists at the path, so callers must check the
	 * result. A directory still gives a Uri, because only existence is tested.
	 */
	public static Uri getFileUri(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return null;
		}
		return Uri.fromFile(f);
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot read, and this
	 * wrapper lets that exception through.
	 */
	public static int parseColor(String color) {
		return Color.parseColor(color);
	}
	
	/**
	 * Null or empty text gives null, not an empty array. String.split drops trailing empty
	 * strings, so "a\nb\n" gives two elements.
	 */
	public static String[] splitLines(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		} else {
		    return text.split("\n");
		}
	}
	
	/**
	 * Unlike splitLines, null or empty text counts as one line. Because split drops trailing empty
	 * strings, "a\nb\n" counts 2, and text made only of newlines counts 0.
	 */
	public static int countLines(String text) {
		if (TextUtils.isEmpty(text)) {
			return 1;
		} else {
		    String[] lines = text.split("\n");
		    return lines.length;
		}
	}
	
	/**
	 * Besides CJK ideographs, characters from general punctuation, CJK symbols and punctuation,
	 * and halfwidth and fullwidth forms also return true. So a curly quote or a fullwidth digit is
	 * treated as wide.
	 */
	public static boolean isCjkChar(char ch) {
		UnicodeBlock ub = UnicodeBlock.of(ch);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS 
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION 
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each value is split into whole degrees and minutes, and seconds are truncated. For example,
	 * 30.5 gives "30°30′". The N and E suffixes are fixed and do not depend on the sign.
	 */
	public static String formatCoordinates(float longitude, float latitude) {
		return String.valueOf((int)longitude) + "°" + String.valueOf((int)((longitude - ((int)longitude)) * 60)) + "′N" + ","
				+ String.valueOf((int)latitude) + "°" + String.valueOf((int)((latitude - ((int)latitude)) * 60)) + "′E";
	}
	
	/**
	 * Cuts the text by a weighted width: a plain char costs one unit and a char accepted by
	 * isCjkChar costs three. If length is zero or less, or the UTF-8 byte count already fits, the
	 * text comes back whole. Example: "你好ab" is 8 UTF-8 bytes. With length 4, the first char
	 * lowers the limit to 2 and the second to 0, so the loop stops with "你好".
	 */
	public static String truncateToByteLength(String text, int length) throws UnsupportedEncodingException {
		if ((text == null) || "".equals(text)) return text;
		// Rebuilds the text from its default-charset bytes read back as UTF-8 before measuring. On
		// Android the default charset is UTF-8, so the text is unchanged there.
		text = new String(text.getBytes(), "UTF-8");
	    if ((length > 0) && (length < text.getBytes("UTF-8").length)) {
	    	StringBuffer sb = new StringBuffer();
	    	char c;
	    	int count = 0;
	    	// CJK characters count as two extra units against the limit
	    	for (count = 0; count < length && count < text.length(); ++count) {
	    		c = text.charAt(count);
	    		if (isCjkChar(c)) {
	    			--length;
	    			--length;
	    		}
	    		// The limit is compared before a character's extra cost is taken. So the last CJK
	    		// char appended can carry the weighted total past length: "你好" weighs 6 against 4.
	    		sb.append(c);
	    	}
	    	return sb.toString();
	    }
	    return text;
	}
	
	public static boolean hasSmartBar() {
        try {
            // 反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            // The result is cast to Boolean and unboxed. Any exception from the lookup, the call
            // or the cast is swallowed, so the device-name check below decides instead.
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }
        // Only the device name "mx2" gives true. Every other name, "mx" and "m9" included, ends in
        // false.
        if (Build.DEVICE.equals("mx2")) {
            return true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            return false;
        }
        return false;
	}
	
	/**
	 * Grows the view from 30% to full size on both axes over 300 ms, passing through twenty
	 * keyframe values. Both animators play together as one set. Property animators exist only from
	 * Honeycomb on, so on older systems nothing happens and the view keeps its current scale.
	 */
	@SuppressLint("NewApi")
	public static void playScaleAnimation(View view) {
        // VERSION.SDK holds the API level as a string, so it is parsed before the comparison.
        int osVersion = Integer.parseInt(android.os.Build.VERSION.SDK);       
        if (osVersion >= Build.VERSION_CODES.HONEYCOMB) {
        	final float ks[] = {0.3f, 0.33f, 0.36f, 0.40f,0.43f, 0.46f, 0.50f, 0.53f,0.566f, 0.600f, 0.633f, 0.666f,0.70f, 0.733f, 0.766f, 0.80f,0.85f, 0.90f, 0.95f, 1.0f};
        	AnimatorSet animSet = new AnimatorSet();
        	animSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", ks), ObjectAnimator.ofFloat(view, "scaleY", ks));
        	animSet.setDuration(300).start();
        }   
    }
	
	/**
	 * No intent flags are added, so the context must be able to start an activity without
	 * FLAG_ACTIVITY_NEW_TASK. In practice that means an Activity.
	 */
	public static void startTemplateShop(Context context) {
		Intent it = new Intent();
		it.setClass(context, TemplateShopActivity.class);
		context.startActivity(it);
	}
	
	public static void startTemplateDownload(Context context) {
		Intent it = new Intent();
		it.setClass(context, TemplateDownloadActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * The receiving activity reads the extras "data" and "type"; type is always TYPE_PREVIEW here.
	 */
	public static void startSignDialog(Context context, ShopTemplateData data) {
		Intent it = new Intent();
		it.setClass(context, SignDialogFragmentAct.class);
		it.putExtra("data", data);
		it.putExtra("type", SignDialogFragmentAct.TYPE_PREVIEW);
		context.startActivity(it);
	}
	
	/**
	 * Launches the guide only while the isGuideMoreTp preference is set, then clears it, so the
	 * guide opens once. The height passed on is guideHeight minus 200 dp plus the action bar
	 * height, cut to an int. Example: 1000 px, with 200 dp converting to 400 px and a 96 px bar,
	 * gives 696.
	 */
	public static void openGuideActivity(Activity context, float guideHeight) {
		guideHeight = guideHeight - IApplication.dpToPx(200f);
		guideHeight += context.getResources().getDimension(R.dimen.abs__action_bar_default_height);

		if (PreferenceSettings.getInstance().isGuideMoreTp()) {
			Intent it = new Intent(context, GuideFragmentAct.class);
			it.putExtra("height", (int)guideHeight);
			context.startActivity(it);
			// Swaps the default activity transition for base_stay_orig, on both the entering and
			// the leaving screen.
			context.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
			PreferenceSettings.getInstance().setGuideMoreTp(false);
		}
	}
	
	/**
	 * Moves up one unit each time the value exceeds 900, dividing by 1024 each time, and goes no
	 * higher than GB. So 950 bytes become 0.93 KB. After rounding to two decimals, whole values
	 * print with no decimals, values under 100 with two, and larger ones with none. 2048 gives
	 * "2", 1536000 gives 1.46 MB and 520000 gives 508 KB.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatFileSize(Context context, long fileSize) {
		float result = fileSize;
		int unit = R.string.text_unit_byte;
		if (result > 900) {
			unit = R.string.text_unit_kb;
			result = result / 1024;
		}
		if (result > 900) {
			unit = R.string.text_unit_mb;
			result = result / 1024;
		}
		if (result > 900) {
			unit = R.string.text_unit_gb;
			result = result / 1024;
		}
		// 保留两位小数点
		result = (float)(Math.round(result * 100))/100;
		if (result == (int)result) {
			return String.format("%d%s", (int)result, context.getText(unit).toString());
		} else if (result < 100) {
			// String.format uses the default locale here, so in both fractional branches the
			// decimal separator follows the device language.
			return String.format("%.2f%s", result, context.getText(unit).toString());
		} else  {
			return String.format("%.0f%s", result, context.getText(unit).toString());
		}
		
	}
	
	/**
	 * Shifts the view by the given pixel offsets from its own position over 600 ms. Fill-after
	 * keeps it drawn at the end point, but its layout position and touch area stay where they
	 * were.
	 */
	public static void startTranslateAnimation(View view, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(600); 
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
}
