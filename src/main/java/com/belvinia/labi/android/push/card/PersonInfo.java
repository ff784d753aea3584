/*
 * Holds one contact card, made of a structured name, string fields and lists of sub-entries, and
 * writes it as XML. Each add method creates its list on first use and ignores null, while each set
 * method replaces its list outright. toXml wraps everything in an item element and includes
 * children; toXmlSummary writes the same fields without the wrapper or children but adds role.
 * Every list element is cast to XmlSerializable when it is written, so lists given to the set
 * methods must hold only such objects.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片信息，可序列化为 <item> XML
 */
public class PersonInfo implements XmlSerializable {

	private StructuredName profile = null;
	/**
	 * Each typed list stays null until an add or set call, and both XML methods skip a null list.
	 */
	private List<HomePhoneField> addresses = null;
	private List<QqImProperty> relations = null;
	private List<Emphasis> anniversaries = null;
	private List<WorkPhoneField> appointments = null;
	private List<Address> details = null;
	/**
	 * Raw list whose elements are only cast to XmlSerializable inside toXml; toXmlSummary never
	 * writes it.
	 */
	private List children = null;
	private String avatar;
	private String birthday;
	private String jobTitle;
	private String company;
	private String notes;
	private String department;
	private String showLunar;
	private String nickName;
	/**
	 * Written only by toXmlSummary, and there is no getter for it.
	 */
	private String role;

	public void setRole(String role) {
		this.role = role;
	}

	public void setProfile(StructuredName profile) {
		this.profile = profile;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setShowLunar(String showLunar) {
		this.showLunar = showLunar;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Null entries are dropped, so this path never adds null, and the list is allocated on the
	 * first non-null call.
	 */
	public void addAddress(HomePhoneField address) {
		if (address != null) {
			if (this.addresses == null) {
				this.addresses = new ArrayList<HomePhoneField>();
			}
			this.addresses.add(address);
		}
	}

	/**
	 * Takes a raw List, so element types are not checked here; a wrong element only fails later,
	 * as a ClassCastException when the XML methods cast it. Passing null clears the entries, so
	 * nothing is written for them.
	 */
	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}

	public void addAppointment(WorkPhoneField appointment) {
		if (appointment != null) {
			if (this.appointments == null) {
				// Capacity 3 only sizes the initial backing array, and the list still grows past
				// three entries.
				this.appointments = new ArrayList<WorkPhoneField>(3);
			}
			this.appointments.add(appointment);
		}
	}

	/**
	 * Like setAddresses, this and the other list setters take a raw list and replace the current
	 * one rather than merging with it.
	 */
	public void setAppointments(List appointments) {
		this.appointments = appointments;
	}

	public void addDetail(Address detail) {
		if (detail != null) {
			if (this.details == null) {
				this.details = new ArrayList<Address>(3);
			}
			this.details.add(detail);
		}
	}

	public void setDetails(List details) {
		this.details = details;
	}

	public void addAnniversary(Emphasis anniversary) {
		if (anniversary != null) {
			if (this.anniversaries == null) {
				this.anniversaries = new ArrayList<Emphasis>(3);
			}
			this.anniversaries.add(anniversary);
		}
	}

	public void setAnniversaries(List anniversaries) {
		this.anniversaries = anniversaries;
	}

	public void addRelation(QqImProperty relation) {
		if (relation != null) {
			if (this.relations == null) {
				this.relations = new ArrayList<QqImProperty>(3);
			}
			this.relations.add(relation);
		}
	}

	public void setRelations(List relations) {
		this.relations = relations;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	/**
	 * Output order is fixed: name, jt, com, dep, birth, showLunar, nickName, nts, children, ava,
	 * then addresses, relations, anniversaries, appointments and details. With only company "Acme"
	 * set, the result is <item><com>Acme</com></item>; with nothing set, it is <item></item>.
	 */
	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<item>");
		// The profile supplies its own markup, so it is appended as-is, while the string fields
		// below are escaped here.
		if (this.profile != null) {
			builder.append(this.profile.toXml());
		}
		// TextUtils.isEmpty is true for both null and "", so either one leaves the tag out.
		if (!TextUtils.isEmpty(this.jobTitle)) {
			builder.append("<jt>").append(FormatUtils.escapeHtml(this.jobTitle))
					.append("</jt>");
		}
		if (!TextUtils.isEmpty(this.company)) {
			builder.append("<com>").append(FormatUtils.escapeHtml(this.company))
					.append("</com>");
		}
		if (!TextUtils.isEmpty(this.department)) {
			builder.append("<dep>")
					.append(FormatUtils.escapeHtml(this.department))
					.append("</dep>");
		}
		if (!TextUtils.isEmpty(this.birthday)) {
			builder.append("<birth>")
					.append(FormatUtils.escapeHtml(this.birthday))
					.append("</birth>");
		}
		if (!TextUtils.isEmpty(this.showLunar)) {
			builder.append("<showLunar>")
					.append(FormatUtils.escapeHtml(this.showLunar))
					.append("</showLunar>");
		}
		if (!TextUtils.isEmpty(this.nickName)) {
			builder.append("<nickName>")
					.append(FormatUtils.escapeHtml(this.nickName))
					.append("</nickName>");
		}
		if (!TextUtils.isEmpty(this.notes)) {
			builder.append("<nts>").append(FormatUtils.escapeHtml(this.notes))
					.append("</nts>");
		}
		// Children come between notes and avatar, before the typed lists. A child that is not
		// XmlSerializable throws a ClassCastException and aborts the whole serialization.
		if (this.children != null) {
			int i = 0;
			for (int len = this.children.size(); i < len; i++) {
				XmlSerializable xml = (XmlSerializable) this.children.get(i);
				builder.append(xml.toXml());
			}
		}

		if (!TextUtils.isEmpty(this.avatar)) {
			builder.append("<ava>").append(FormatUtils.escapeHtml(this.avatar))
					.append("</ava>");
		}
		// Each while(true) loop is an index loop over the size read before it starts, so entries
		// are appended in list order and an empty list adds nothing.
		if (this.addresses != null) {
			int i = 0;
			int len = this.addresses.size();
			while (true) {
				if (i < len) {
					XmlSerializable address = (XmlSerializable) this.addresses
							.get(i);
					builder.append(address.toXml());

					i++;
					continue;
				}
				break;
			}
		}
		if (this.relations != null) {
			int i = 0;
			int len = this.relations.size();
			while (true) {
				if (i < len) {
					XmlSerializable relation = (XmlSerializable) this.relations
							.get(i);
					builder.append(relation.toXml());
					i++;
					continue;
				}
				break;
			}
		}
		if (this.anniversaries != null) {
			int i = 0;
			int len = this.anniversaries.size();
			while (true) {
				if (i >= len) {
					break;
				}
				XmlSerializable anniversary = (XmlSerializable) this.anniversaries
						.get(i);
				builder.append(anniversary.toXml());
				i++;
			}
		}
		if (this.appointments != null) {
			int i = 0;
			int len = this.appointments.size();
			while (true) {
				if (i >= len) {
					break;
				}
				XmlSerializable appontment = (XmlSerializable) this.appointments
						.get(i);
				builder.append(appontment.toXml());
				i++;
			}
		}
		if (this.details != null) {
			int i = 0;
			int len = this.details.size();
			while (true) {
				if (i >= len) {
					break;
				}
				XmlSerializable detail = (XmlSerializable) this.details.get(i);
				builder.append(detail.toXml());
				i++;
			}
		}
		builder.append("</item>");
		return builder.toString();
	}

	/**
	 * Writes the same fields as toXml with no item wrapper and no children, and adds role after
	 * avatar; a caller that needs one element must wrap the result itself. With only nickname "Li"
	 * set, it returns <nickName>Li</nickName>, and with nothing set it returns "".
	 */
	public String toXmlSummary() {
		StringBuilder builder = new StringBuilder();

		if (this.profile != null) {
			builder.append(this.profile.toXml());
		}
		if (!TextUtils.isEmpty(this.jobTitle)) {
			builder.append("<jt>").append(FormatUtils.escapeHtml(this.jobTitle))
					.append("</jt>");
		}
		if (!TextUtils.isEmpty(this.company)) {
			builder.append("<com>").append(FormatUtils.escapeHtml(this.company))
					.append("</com>");
		}
		if (!TextUtils.isEmpty(this.department)) {
			builder.append("<dep>")
					.append(FormatUtils.escapeHtml(this.department))
					.append("</dep>");
		}
		if (!TextUtils.isEmpty(this.birthday)) {
			builder.append("<birth>")
					.append(FormatUtils.escapeHtml(this.birthday))
					.append("</birth>");
		}
		if (!TextUtils.isEmpty(this.showLunar)) {
			builder.append("<showLunar>")
					.append(FormatUtils.escapeHtml(this.showLunar))
					.append("</showLunar>");
		}
		if (!TextUtils.isEmpty(this.nickName)) {
			builder.append("<nickName>")
					.append(FormatUtils.escapeHtml(this.nickName))
					.append("</nickName>");
		}
		if (!TextUtils.isEmpty(this.notes)) {
			builder.append("<nts>").append(FormatUtils.escapeHtml(this.notes))
					.append("</nts>");
		}
		if (!TextUtils.isEmpty(this.avatar)) {
			builder.append("<ava>").append(FormatUtils.escapeHtml(this.avatar))
					.append("</ava>");
		}
		if (!TextUtils.isEmpty(this.role)) {
			builder.append("<role>").append(FormatUtils.escapeHtml(this.role))
					.append("</role>");
		}
		// The lists follow in the same order as in toXml, so both forms write entries identically.
		if (this.addresses != null) {
			int i = 0;
			int len = this.addresses.size();
			while (true) {
				if (i < len) {
					XmlSerializable address = (XmlSerializable) this.addresses
							.get(i);
					builder.append(address.toXml());
					i++;
					continue;
				}
				break;
			}
		}
		if (this.relations != null) {
			int i = 0;
			int len = this.relations.size();
			while (true) {
				if (i < len) {
					XmlSerializable relation = (XmlSerializable) this.relations
							.get(i);
					builder.append(relation.toXml());
					i++;
					continue;
				}
				break;
			}
		}
		if (this.anniversaries != null) {
			int i = 0;
			int len = this.anniversaries.size();
			while (true) {
				if (i >= len) {
					break;
				}
				XmlSerializable anniversary = (XmlSerializable) this.anniversaries
						.get(i);
				builder.append(anniversary.toXml());
				i++;
			}
		}
		if (this.appointments != null) {
			int i = 0;
			int len = this.appointments.size();
			while (true) {
				if (i >= len) {
					break;
				}
				XmlSerializable appontment = (XmlSerializable) this.appointments
						.get(i);
				builder.append(appontment.toXml());
				i++;
			}
		}
		if (this.details != null) {
			int i = 0;
			int len = this.details.size();
			while (true) {
				if (i >= len) {
					break;
				}
				XmlSerializable detail = (XmlSerializable) this.details.get(i);
				builder.append(detail.toXml());
				i++;
			}
		}

		return builder.toString();
	}

	/**
	 * Returns the stored list itself, not a copy, and the result may be null; the list getters
	 * below do the same, so a caller's changes show up in later XML output.
	 */
	public List getChildren() {
		return this.children;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getShowLunar() {
		return this.showLunar;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public List<HomePhoneField> getAddresses() {
		return this.addresses;
	}

	public StructuredName getProfile() {
		return this.profile;
	}

	public List<WorkPhoneField> getAppointments() {
		return this.appointments;
	}

	public List<Emphasis> getAnniversaries() {
		return this.anniversaries;
	}

	public List<Address> getDetails() {
		return this.details;
	}

	public List<QqImProperty> getRelations() {
		return this.relations;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getCompany() {
		return company;
	}

	public String getDepartment() {
		return department;
	}

	public String getNickName() {
		return nickName;
	}

}
