/*
 * Models one contact address that is serialized either from separate structured parts or from a
 * single free-text string. The source flag decides which form toXml writes. setValue switches it
 * to the free-text form, and setting parts alone leaves it at the structured default.
 * getFullAddress builds one display string and prefers the stored value over the parts.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class Address  extends ContactField{
	/**
	 * Computed once, when the class is initialized, from a string resource.
	 */
	public static final String LABEL = PushOpener.getString(R.string.default_address_label);
	/**
	 * Defaults to STRUCTUREDFIELD, so a new address writes its parts until setValue switches it to
	 * FIELD; toXml writes this number inside the src element.
	 */
	private int source = STRUCTUREDFIELD;
	public static final int STRUCTUREDFIELD = 1;
	public static final int FIELD = 0;
	
	
	/**
	 * Holds the free-text form that toXml writes when the source is FIELD; it is kept equal to the
	 * inherited value by setRawAddress.
	 */
	private String rawAddress;
	private String poBox;
	private String street;
	private String neighborhood;
	private String city;
	private String province;
	private String postalCode;
	private String country;
	
	
	
	public void setSource(int source){
		this.source = source;
	}

	/**
	 * Marks the address as free text, so toXml writes the address element instead of the parts.
	 */
	@Override
	public void setValue(String value) {
		setSource(FIELD);
		setRawAddress(value);
		this.value = value;
	}
	
	/**
	 * Wraps the output in an addr element whose t attribute appears only for a non-empty type.
	 * Child text is escaped, and empty or null parts are skipped entirely.
	 */
	@Override
	public String toXml() {

		StringBuilder builder = new StringBuilder();
		builder.append("<addr");
		String type = getType();
		if (!TextUtils.isEmpty(type))
			builder.append(" t=\"")
					.append(FormatUtils.escapeHtml(type))
					.append("\">");
		else
			builder.append(">");

		
		// The source number is always written, even when no part follows, so the reader can tell
		// which form to expect.
		builder.append("<src>").append(getSource()).append("</src>");
		// Only one form is written; for example, a structured address with city and postcode set
		// gives src 1, then cty, then zip, and no address element.
		if(getSource() == STRUCTUREDFIELD){
			String poBox = getPoBox();
			if(!TextUtils.isEmpty(poBox))
				builder.append("<mb>")
					   .append(FormatUtils.escapeHtml(poBox))
					   .append("</mb>");

			String street = getStreet();
			if(!TextUtils.isEmpty(street))
				builder.append("<str>")
					   .append(FormatUtils.escapeHtml(street))
					   .append("</str>");

			String neighbourhood = getNeighborhood();
			if(!TextUtils.isEmpty(neighbourhood))
				builder.append("<nbh>")
					   .append(FormatUtils.escapeHtml(neighbourhood))
					   .append("</nbh>");

			String city = getCity();
			if(!TextUtils.isEmpty(city))
				builder.append("<cty>")
					   .append(FormatUtils.escapeHtml(city))
					   .append("</cty>");

			String province = getProvince();
			if(!TextUtils.isEmpty(province))
				builder.append("<prov>")
					   .append(FormatUtils.escapeHtml(province))
					   .append("</prov>");

			// Country is written before the postcode, unlike the order of the setters.
			String country = getCountry();
			if(!TextUtils.isEmpty(country))
				builder.append("<ctry>")
					   .append(FormatUtils.escapeHtml(country))
					   .append("</ctry>");

			String postcode = getPostalCode();
			if(!TextUtils.isEmpty(postcode))
				builder.append("<zip>")
					   .append(FormatUtils.escapeHtml(postcode))
					   .append("</zip>");
		}else{
			// FIELD or any other source value lands here and writes only the free text.
			String rawAddress = getRawAddress();
			if(!TextUtils.isEmpty(rawAddress))
				builder.append("<address>")
					   .append(FormatUtils.escapeHtml(rawAddress))
					   .append("</address>");
		}
		
		builder.append("</addr>");
		return builder.toString();
	}

	public int getSource() {
		return source;
	}

	public void setPoBox(String poBox) {
		this.poBox = poBox;
	}
	public String getPoBox() {
		return poBox;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getStreet() {
		return street;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getProvince() {
		return province;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCountry() {
		return country;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * Also updates the inherited value, which getFullAddress reads first; unlike setValue it
	 * leaves the source unchanged.
	 */
	public void setRawAddress(String rawAddress) {
		this.value = rawAddress;
		this.rawAddress = rawAddress;
	}

	public String getRawAddress() {
		return rawAddress;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	/**
	 * 根据addr各个字段获取完整的地址
	 * (国家 省份 城市 通用区域 街道 邮编 邮政信箱)
	 */
	public String getFullAddress() {
		StringBuffer mAddress = new StringBuffer();

		// A non-empty value wins even when the source is STRUCTUREDFIELD, so the parts are ignored
		// whenever setRawAddress or setValue has stored text.
		if (!TextUtils.isEmpty(value))
			mAddress.append(value);
		else {
			// Parts are joined with no separator; for example, country A, city B and postcode 1
			// give AB1, and if nothing is set the result is an empty string.
			if (!TextUtils.isEmpty(country))
				mAddress.append(country);
			if (!TextUtils.isEmpty(province))
				mAddress.append(province);
			if (!TextUtils.isEmpty(city))
				mAddress.append(city);
			if (!TextUtils.isEmpty(neighborhood))
				mAddress.append(neighborhood);
			if (!TextUtils.isEmpty(street))
				mAddress.append(street);
			if (!TextUtils.isEmpty(postalCode))
				mAddress.append(postalCode);
			if (!TextUtils.isEmpty(poBox))
				mAddress.append(poBox);
		}
		return mAddress.toString();
	}
}
