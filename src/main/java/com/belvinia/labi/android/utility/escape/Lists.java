/*
 * Returns a new, empty raw ArrayList; HtmlEscaper fills one with replacements.
 */
package com.belvinia.labi.android.utility.escape;

import java.util.ArrayList;
import java.util.List;

public final class Lists {

	/**
	 * 创建List列表
	 * 
	 * @return 新创建的List
	 */
	public static List newList() {
		return new ArrayList();
	}

}
