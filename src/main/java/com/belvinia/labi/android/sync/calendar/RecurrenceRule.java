/*
 * Models a recurrence rule as a set of optional string parts plus two lists of dates, and renders
 * them as one <repeat> element through toXml. Setters and the two add methods only store what they
 * receive; all filtering and escaping happens when toXml runs, so the output reflects the state at
 * that moment. Scalar parts are written first in a fixed order, and the dated exceptions and
 * inclusions close the element. No call order is needed, and each toXml call rebuilds the string
 * from the current fields.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recurrence rule serialized as <repeat>. Every value is a raw string passed through as-is, apart
 * from escaping.
 */
public class RecurrenceRule implements XmlSerializable {
	private String freq;

	private String until;
	/**
	 * Held as text, so the zero check in toXml is an exact string match: "0" is dropped, but "00"
	 * or " 0" is still written as a count element.
	 */
	private String count;
	private String interval;
	private String bySecond;
	private String byMinute;
	private String byHour;
	private String byDay;
	private String byMonth;
	private String byMonthDay;
	private String byWeekNo;
	private String byYearDay;
	private String bySetPos;
	private String wkst;

	/**
	 * Exception (EX) and inclusion (IN) dates. Both lists only grow and may contain duplicates.
	 */
	private List exDates_str = new ArrayList();
	private List inDates_str = new ArrayList();

	public void setFreq(String freq) {
		this.freq = freq;
	}

	/**
	 * Unlike Reminder, both null and empty strings are skipped here. With no fields set, the
	 * output is just <repeat></repeat>.
	 */
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<repeat>");
		// Element order comes from the order of these checks, not from the order setters were
		// called; for example, setting byDay before freq still writes <freq> ahead of <byday>.
		if (freq != null && freq.length() > 0)
			sb.append("<freq>").append(FormatUtils.escapeHtml(freq)).append(
					"</freq>");
		if (until != null && until.length() > 0)
			sb.append("<until>").append(FormatUtils.escapeHtml(until)).append(
					"</until>");
		if (interval != null && interval.length() > 0)
			sb.append("<interval>").append(FormatUtils.escapeHtml(interval))
					.append("</interval>");
		if (bySecond != null && bySecond.length() > 0)
			sb.append("<bysecond>").append(FormatUtils.escapeHtml(bySecond))
					.append("</bysecond>");
		if (byMinute != null && byMinute.length() > 0)
			sb.append("<byminute>").append(FormatUtils.escapeHtml(byMinute))
					.append("</byminute>");
		if (byHour != null && byHour.length() > 0)
			sb.append("<byhour>").append(FormatUtils.escapeHtml(byHour))
					.append("</byhour>");
		if (byDay != null && byDay.length() > 0)
			sb.append("<byday>").append(FormatUtils.escapeHtml(byDay))
					.append("</byday>");
		if (byMonth != null && byMonth.length() > 0)
			sb.append("<bymonth>").append(FormatUtils.escapeHtml(byMonth))
					.append("</bymonth>");
		if (byMonthDay != null && byMonthDay.length() > 0)
			sb.append("<bymonthday>").append(FormatUtils.escapeHtml(byMonthDay))
					.append("</bymonthday>");
		if (byWeekNo != null && byWeekNo.length() > 0)
			sb.append("<byweekno>").append(FormatUtils.escapeHtml(byWeekNo))
					.append("</byweekno>");
		if (byYearDay != null && byYearDay.length() > 0)
			sb.append("<byyearday>").append(FormatUtils.escapeHtml(byYearDay))
					.append("</byyearday>");
		if (bySetPos != null && bySetPos.length() > 0)
			sb.append("<bysetpos>").append(FormatUtils.escapeHtml(bySetPos))
					.append("</bysetpos>");
		// wkst is the last of the by-style parts, and the count check placed after it makes
		// <count> the final scalar element, even though the field is declared right after until.
		if (wkst != null && wkst.length() > 0)
			sb.append("<wkst>").append(FormatUtils.escapeHtml(wkst)).append(
					"</wkst>");
		// a count of "0" is not sent
		if (count != null && (count.length() > 0) && !count.equals("0"))
			sb.append("<count>").append(FormatUtils.escapeHtml(count)).append(
					"</count>");
		// EX IN
		if ((exDates_str.size() + inDates_str.size()) > 0) {
			// The <exdate> wrapper appears only when at least one date exists. All EX dates come
			// before all IN dates, whatever order they were added in. For example, ex=[a], in=[b]
			// gives <date t="EX">a</date><date t="IN">b</date>.
			sb.append("<exdate>");
			// Each list is walked on its own, so one can be empty while the other fills the
			// wrapper; for example, in=[b] with no EX dates gives <exdate><date
			// t="IN">b</date></exdate>.
			if (exDates_str.size() > 0)
				for (Iterator it = exDates_str.iterator(); it.hasNext();)
					sb.append("<date t=\"EX\">").append(
							FormatUtils.escapeHtml((String) it.next())).append(
							"</date>");
			if (inDates_str.size() > 0)
				for (Iterator it = inDates_str.iterator(); it.hasNext();)
					sb.append("<date t=\"IN\">").append(
							FormatUtils.escapeHtml((String) it.next())).append(
							"</date>");
			sb.append("</exdate>");
		}
		sb.append("</repeat>");
		// Nothing is cached, so a field changed after one call shows up in the next.
		return sb.toString();
	}

	public String getFreq() {
		return freq;
	}

	public void setUntil(String until) {
		this.until = until;
	}

	public String getUntil() {
		return until;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getInterval() {
		return interval;
	}

	public void setBySecond(String bySecond) {
		this.bySecond = bySecond;
	}

	public String getBySecond() {
		return bySecond;
	}

	public void setByMinute(String byMinute) {
		this.byMinute = byMinute;
	}

	public String getByMinute() {
		return byMinute;
	}

	public void setByHour(String byHour) {
		this.byHour = byHour;
	}

	public String getByHour() {
		return byHour;
	}

	public void setByDay(String byDay) {
		this.byDay = byDay;
	}

	public String getByDay() {
		return byDay;
	}

	public void setByMonth(String byMonth) {
		this.byMonth = byMonth;
	}

	public String getByMonth() {
		return byMonth;
	}

	public void setByMonthDay(String byMonthDay) {
		this.byMonthDay = byMonthDay;
	}

	public String getByMonthDay() {
		return byMonthDay;
	}

	public void setByWeekNo(String byWeekNo) {
		this.byWeekNo = byWeekNo;
	}

	public String getByWeekNo() {
		return byWeekNo;
	}

	public void setByYearDay(String byYearDay) {
		this.byYearDay = byYearDay;
	}

	public String getByYearDay() {
		return byYearDay;
	}

	public void setBySetPos(String bySetPos) {
		this.bySetPos = bySetPos;
	}

	public String getBySetPos() {
		return bySetPos;
	}

	public void setWkst(String wkst) {
		this.wkst = wkst;
	}

	public String getWkst() {
		return wkst;
	}

	/**
	 * Any string is stored, including "0", which getCount then returns even though toXml leaves it
	 * out.
	 */
	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	/**
	 * Null is stored as given and would reach escapeHtml in toXml.
	 */
	public void addExDate(String exdate) {
		exDates_str.add(exdate);
	}

	/**
	 * Same storage rule as addExDate, with no null or duplicate check, so adding "b" twice writes
	 * two IN date elements.
	 */
	public void addInDate(String indate) {
		inDates_str.add(indate);
	}
}
