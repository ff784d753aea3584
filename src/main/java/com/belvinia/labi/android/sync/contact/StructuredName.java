/*
 * Holds the parts of a person's name, plain and phonetic, and writes them for sync as a flat run
 * of XML elements. toXml checks each part with TextUtils.isEmpty and writes escaped text in a
 * fixed order, ending with a source marker only if something was written. getFullName joins the
 * plain parts, hasAnyValue checks for nulls, and clone gives an independent copy.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class StructuredName implements XmlSerializable, Cloneable {

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * All eight parts start null and change only through the setters. toXml and getFullName treat
	 * null and empty alike as absent.
	 */
	private String firstName; // FN
	private String middleName; // MN
	private String lastName; // LN
	private String suffix;
	private String prefix;

	private String phoneticGivenName;
	private String phoneticMiddleName;
	private String phoneticFamilyName;

	@Override
	public String toXml() {
		// The output has no enclosing element of its own, so it forms a fragment rather than a
		// complete element.
		StringBuilder content = new StringBuilder();
		boolean strucHasValue = false;
		String prefix = getPrefix();
		String suffix = getSuffix();
		String firstName = getFirstName();
		String middleName = getMiddleName();
		String lastName = getLastName();
		String pgn = getPhoneticGivenName();
		String pmn = getPhoneticMiddleName();
		String pln = getPhoneticFamilyName();
		// Elements come out in this order: prefix, suffix, fn, mn, ln, then the three phonetic
		// parts. Reordering these blocks changes the produced string.
		if (!TextUtils.isEmpty(prefix)) {
			strucHasValue = true;
			content.append("<prefix>").append(FormatUtils.escapeHtml(prefix)).append("</prefix>");
		}
		if (!TextUtils.isEmpty(suffix)) {
			strucHasValue = true;
			content.append("<suffix>").append(FormatUtils.escapeHtml(suffix)).append("</suffix>");
		}
		if (!TextUtils.isEmpty(firstName)) {
			strucHasValue = true;
			content.append("<fn>").append(FormatUtils.escapeHtml(firstName)).append("</fn>");
		}
		if (!TextUtils.isEmpty(middleName)) {
			strucHasValue = true;
			content.append("<mn>").append(FormatUtils.escapeHtml(middleName)).append("</mn>");
		}
		if (!TextUtils.isEmpty(lastName)) {
			strucHasValue = true;
			content.append("<ln>").append(FormatUtils.escapeHtml(lastName)).append("</ln>");
		}
		if (!TextUtils.isEmpty(pgn)) {
			strucHasValue = true;
			// The three phonetic parts share the <ot> tag and differ only by its t attribute.
			content.append("<ot t=\"X-PHONETIC-GIVEN-NAME\">").append(FormatUtils.escapeHtml(pgn))
					.append("</ot>");
		}

		if (!TextUtils.isEmpty(pmn)) {
			strucHasValue = true;
			content.append("<ot t=\"X-PHONETIC-MIDDLE-NAME\">").append(FormatUtils.escapeHtml(pmn))
					.append("</ot>");
		}

		if (!TextUtils.isEmpty(pln)) {
			strucHasValue = true;
			content.append("<ot t=\"X-PHONETIC-FAMILY-NAME\">").append(FormatUtils.escapeHtml(pln))
					.append("</ot>");
		}

		// Guarded by strucHasValue so an all-empty name yields "" rather than a lone marker. For
		// example, only firstName "Lei" gives "<fn>Lei</fn><src>1</src>".
		if (strucHasValue)
			content.append("<src>").append(1).append("</src>");
		return content.toString();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setSuffix(String cTN) {
		this.suffix = cTN;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setPrefix(String xX) {
		this.prefix = xX;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setPhoneticGivenName(String pgn) {
		this.phoneticGivenName = pgn;
	}

	public String getPhoneticGivenName() {
		return phoneticGivenName;
	}

	public void setPhoneticMiddleName(String pmn) {
		this.phoneticMiddleName = pmn;
	}

	public String getPhoneticMiddleName() {
		return phoneticMiddleName;
	}

	public void setPhoneticFamilyName(String pln) {
		this.phoneticFamilyName = pln;
	}

	/**
	 * Joins last, middle and first name in that order with no separator, e.g. last "Li", first
	 * "Lei" gives "LiLei". Empty parts are skipped. Returns "" if all are empty.
	 */
	public String getFullName() {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(this.getLastName()))
			sb.append(this.getLastName());

		if (!TextUtils.isEmpty(this.getMiddleName()))
			sb.append(this.getMiddleName());

		if (!TextUtils.isEmpty(this.getFirstName()))
			sb.append(this.getFirstName());

		return sb.toString();
	}

	public String getPhoneticFamilyName() {
		return phoneticFamilyName;
	}

	/**
	 * Tests for null only, so an empty string counts as a value here. toXml, by contrast, treats
	 * it as absent, so this can return true while toXml returns "".
	 */
	public boolean hasAnyValue() {
		return firstName != null || middleName != null || lastName != null || suffix != null
				|| prefix != null || phoneticGivenName != null || phoneticMiddleName != null
				|| phoneticFamilyName != null;
	}

	@Override
	public StructuredName clone() {
		try {
			// Object.clone copies the fields shallowly, which is enough here because every field
			// is an immutable String. Since the class implements Cloneable the catch cannot run,
			// hence the AssertionError.
			return (StructuredName) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

}
