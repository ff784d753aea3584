/*
 * Maps file extensions to category route strings and category routes to drawable icon ids.
 * `pathFor` is a case-sensitive lookup into a table filled once at class load, with
 * "/labi/push/file" for anything not listed. `iconFor` then turns a category into an icon by exact
 * string comparison. Keys are upper-case extensions without a dot, so callers must pass them in
 * that form.
 */
package com.belvinia.labi.android.push.handler;

import java.util.HashMap;
import java.util.Map;
import com.belvinia.labi.android.R;

/**
 * 按照扩展名映射categroy
 *
 */
public class MimeRouteMap {
	
	/**
	 * Shared static table filled only by the static block below. Keys and values are both Strings,
	 * even though the Map is raw; `pathFor` casts each value back to String.
	 */
	protected static Map extensionRoutes;

	static {
		extensionRoutes = new HashMap();

		// 图片
		extensionRoutes.put("JPG", "/labi/push/picture");
		extensionRoutes.put("JPEG", "/labi/push/picture");
		extensionRoutes.put("PNG", "/labi/push/picture");
		extensionRoutes.put("GIF", "/labi/push/picture");
		extensionRoutes.put("BMP", "/labi/push/picture");
		extensionRoutes.put("SVG", "/labi/push/picture");

		// 软件
		extensionRoutes.put("SIS", "/labi/push/software");
		extensionRoutes.put("SISX", "/labi/push/software");
		extensionRoutes.put("APK", "/labi/push/software");
		extensionRoutes.put("COD", "/labi/push/software");
		extensionRoutes.put("JAD", "/labi/push/software");
		extensionRoutes.put("ZIP", "/labi/push/software");

		// 铃声
		extensionRoutes.put("MP3", "/labi/push/ring");
		extensionRoutes.put("MID", "/labi/push/ring");
		extensionRoutes.put("MMF", "/labi/push/ring");
		extensionRoutes.put("WAV", "/labi/push/ring");
		extensionRoutes.put("AMR", "/labi/push/ring");
		extensionRoutes.put("WMA", "/labi/push/ring");
		extensionRoutes.put("ADP", "/labi/push/ring");
		extensionRoutes.put("MFM", "/labi/push/ring");
		extensionRoutes.put("AAC", "/labi/push/ring");

		// 文档
		extensionRoutes.put("TXT", "/labi/push/novel");
		extensionRoutes.put("UMD", "/labi/push/novel");
		extensionRoutes.put("JAR", "/labi/push/novel");
		extensionRoutes.put("PDF", "/labi/push/novel");
		extensionRoutes.put("HTML", "/labi/push/novel");
		extensionRoutes.put("DOC", "/labi/push/novel");
		extensionRoutes.put("DOCX", "/labi/push/novel");
		extensionRoutes.put("PPT", "/labi/push/novel");
		extensionRoutes.put("PPTX", "/labi/push/novel");
		// PDF is already present, so this put replaces the entry with the same value and the map
		// keeps a single PDF key.
		extensionRoutes.put("PDF", "/labi/push/novel");
		extensionRoutes.put("XLS", "/labi/push/novel");
		extensionRoutes.put("CVS", "/labi/push/novel");
		extensionRoutes.put("XLST", "/labi/push/novel");
		

		// 多媒体
		extensionRoutes.put("RM", "/labi/push/multimedia");
		extensionRoutes.put("RMVB", "/labi/push/multimedia");
		extensionRoutes.put("MP4", "/labi/push/multimedia");
		extensionRoutes.put("3GP", "/labi/push/multimedia");
		extensionRoutes.put("3GPP", "/labi/push/multimedia");
		extensionRoutes.put("3GP2", "/labi/push/multimedia");
		extensionRoutes.put("AVI", "/labi/push/multimedia");
		extensionRoutes.put("WMV", "/labi/push/multimedia");
		extensionRoutes.put("MKV", "/labi/push/multimedia");
		extensionRoutes.put("MOV", "/labi/push/multimedia");
		extensionRoutes.put("MPG", "/labi/push/multimedia");
		extensionRoutes.put("FLV", "/labi/push/multimedia");
		extensionRoutes.put("SFW", "/labi/push/multimedia");

	}

	/**
	 * The match is exact, so "jpg" or ".JPG" falls through to the default "/labi/push/file". A
	 * null extension also reaches the default, since `HashMap` accepts a null key and returns null
	 * for it.
	 */
	public static String pathFor(String extension) {
		String route = (String) extensionRoutes.get(extension);

		if (route == null) {
			route = "/labi/push/file";
		}

		return route;
	}

	/**
	 * `category` must be non-null, because `equals` is called on it. Unlisted categories,
	 * including the "/labi/push/file" default of `pathFor`, keep `icon_push_file`. The text, url,
	 * theme and document routes are never produced by `pathFor`, so they reach this method from
	 * other sources; theme reuses the picture icon.
	 */
	public static int iconFor(String category) {
		int idImage = R.drawable.icon_push_file;
		if (category.equals("/labi/push/novel")) {
			idImage = R.drawable.icon_push_novel;

		} else if (category.equals("/labi/push/software")) {
			idImage = R.drawable.icon_push_software;

		} else if (category.equals("/labi/push/ring")) {
			idImage = R.drawable.icon_push_ring;
		} else if (category.equals("/labi/push/picture")) {
			idImage = R.drawable.icon_push_picture;
		} else if (category.equals("/labi/push/multimedia")) {
			idImage = R.drawable.icon_push_multimedia;
		} else if (category.equals("/labi/push/text")) {
			idImage = R.drawable.icon_push_text;
		} else if (category.equals("/labi/push/url")) {
			idImage = R.drawable.icon_push_url;
		} else if (category.equals("/labi/push/theme")) {
			idImage = R.drawable.icon_push_picture;
		} else if (category.equals("/labi/push/document")) {
			idImage = R.drawable.icon_push_document;
		}

		return idImage;
	}

}
