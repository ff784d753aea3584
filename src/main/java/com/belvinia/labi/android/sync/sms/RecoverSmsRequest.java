/*
 * Builds the body of a recovery request as a single item element. Paging fields and a fixed class
 * value come first, then a selection chosen by recoveryType. The setters only store values, and
 * toXml reads them all at call time, so they must be set before it is called.
 */
package com.belvinia.labi.android.sync.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.List;

public class RecoverSmsRequest extends ChangeBundle {
	private List pnums;
	private int count;
	private int latestDays;
	private int recoveryType;
	private int page = 0;
	private int pages = 0;

	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
		builder.append("<page>").append(page).append("</page>");
		builder.append("<pages>").append(pages).append("</pages>");
		builder.append("<class>").append("1").append("</class>");
		// 1: by boxes, 0: by phone numbers, 2: by latest days
		if (recoveryType == 1) {
			// Box values come from the same pnums list, joined with single spaces; a list of "1"
			// and "2" gives <box>1 2</box>. In this mode type comes before count, while the
			// phone-number mode writes count first.
			if (pnums != null) {
				builder.append("<box>");
				for (int i = 0; i < pnums.size(); ++i) {
					builder.append((String) pnums.get(i));
					if (i < pnums.size() - 1) {
						builder.append(" ");
					}
				}
				builder.append("</box>");
			}
			builder.append("<type>recovery</type>");
			builder.append("<count>").append(count).append("</count>");

		} else if (recoveryType == 0) {
			if (pnums != null) {
				builder.append("<pnum>");
				for (int i = 0; i < pnums.size(); ++i) {
					builder.append((String) pnums.get(i));
					if (i < pnums.size() - 1) {
						builder.append(" ");
					}
				}
				builder.append("</pnum>");
			}
			builder.append("<count>").append(count).append("</count>");
			builder.append("<type>recovery</type>");

		} else if (recoveryType == 2) {
			// Days mode ignores pnums and writes its own type value.
			builder.append("<latest_days>").append(latestDays)
					.append("</latest_days>");
			builder.append("<type>recovery_by_days</type>");
			builder.append("<count>").append(count).append("</count>");
		}
		// Any other recoveryType writes only the paging and class fields.
		builder.append("</item>");
		return builder.toString();

	}

	public void setRecoveryType(int recoveryType) {
		this.recoveryType = recoveryType;
	}

	/**
	 * A null list is ignored and the previous list stays in place; a non-null list is kept by
	 * reference.
	 */
	public void setPnums(List pnums) {
		if (pnums != null) {
			this.pnums = pnums;
		}
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLatestDays(int latestDays) {
		this.latestDays = latestDays;
	}
}
