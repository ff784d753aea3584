/*
 * Holds one contact for sync: ids, a structured name, scalar details, lists of typed fields and an
 * optional photo. Each list starts as null and is created lazily by its add method; its set method
 * replaces it wholesale. toXml writes everything as one item element by delegating to each field's
 * own toXml. hasData decides whether the contact holds anything worth keeping, and equality
 * depends only on the local id.
 */
package com.belvinia.labi.android.sync.contact;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.belvinia.labi.android.utility.Base64Codec;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Contact implements XmlSerializable{

    /**
     * -1 means no local id; toXml then leaves out the luid element, and equals treats any two
     * contacts still at -1 as equal.
     */
    private long localId = -1;
    /**
     * Always written as guid, so a contact with no global id sends 0.
     */
    protected long globalId = 0;
    private String listStamp = null;
    private String teamId = null;

    private String avatar;
    
    private StructuredName name = null;
    /**
     * Raw lists; toXml casts each to XmlSerializable, so every element added through a setter must
     * implement it or serialization throws ClassCastException.
     */
    private List emails= null;
    private List phones= null;
    private List snsAccounts= null;
    private List notes= null;
    private List imAccounts= null;
    private List addresses= null;
    private List extraFields= null;
    private List urls= null;
    private List relations = null;
    
    private PhotoField photo = null;
    private Long refId;
    private String title;
    private String jobTitle;
    private String company;
    private String department;
    private String anniversary;
    private String birthday;
    private String showLunar;
    private String favorite;
    private String note;
    private Long modifiedTime;
    private boolean dirty = false;
    /**
     * Starts at "0" and is only read back and replaced through its getter and setter.
     */
    private String syncState = "0";
    
    private int state;
    
    public String getSyncState() {
		return syncState;
	}
	public List<OtherField> getUrls() {
		return urls;
	}
	public List getRelations() {
		return relations;
	}
	//判断一个联系人中是否有数据
    public boolean hasData() {
		boolean hasData = false;
		// The threshold minus one is 1, while numberLimmit is at most 1, so phones alone never
		// count by their mere presence; the validity check below decides.
		int hasHomeNumber = 2;// 设定联系人有几个电话为有数据
		int numberLimmit = 0;
		// Any non-empty name, birthday, or non-empty list other than phones, urls and relations
		// counts as data; photo, company and the other scalar fields are not looked at.
		if(name != null && name.hasAnyValue() || !TextUtils.isEmpty(birthday) || snsAccounts != null && snsAccounts.size() > 0 || notes != null && notes.size() > 0 
				|| imAccounts != null && imAccounts.size() > 0 ||  addresses != null && addresses.size() > 0 
				|| extraFields != null && extraFields.size() > 0 || emails != null && emails.size() > 0){
			hasData = true;
		}else{
			// numberLimmit is 1 if there is at least one phone and 0 otherwise; with no phones and
			// nothing else set, the result is false.
			numberLimmit = (phones != null && phones.size() > 0) ? 1 : 0;
			if(numberLimmit > hasHomeNumber - 1){
				hasData = true;
			}else if(numberLimmit > 0){
				//若家庭号码的数量等于1,则判断这个号码是否为电话号码
				if(numberLimmit == 1 && phones != null && phones.size() > 0){
					boolean numberIsVaild = false;
					// Stops at the first phone whose value passes the SMS address check; for
					// example, two phones where only the second is well formed still gives true.
					// Elements must be HomePhoneField or the cast throws.
					for(Iterator iterator = phones.iterator(); iterator.hasNext();){
						numberIsVaild = PhoneNumberUtils.isWellFormedSmsAddress(((HomePhoneField)iterator.next()).getValue());
						if(numberIsVaild){
							break;
						}
					}
					if(numberIsVaild){
						hasData = true;
					}
				}else{
					hasData = true;
				}
			}
		}
		
		return hasData;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setModifiedTime(Long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	public void setState(int state){
        this.state = state;
    }
	public void setLocalId(long localId){
		this.localId = localId;
	}
	/**
	 * Each add method ignores null and creates its list on first use, so a list is either null or
	 * was created here or by a setter.
	 */
	public void addExtraField(NickNameField extraField){
		if(extraField != null){
	        if(this.extraFields == null){
	        	this.extraFields = new ArrayList();
	        }
	        this.extraFields.add(extraField);
		}
    }
    public void addEmail(NtsField email){
    	if(email != null){
	        if(this.emails == null){
	        	this.emails = new ArrayList();
	        }
	        this.emails.add(email);
    	}
    }
    
    public void addUrl(OtherField url){
    	if(url != null){
	        if(this.urls == null){
	        	this.urls = new ArrayList();
	        }
	        this.urls.add(url);
    	}
    }
    
    public void addPhone(HomePhoneField phone){
    	if(phone != null){
	        if(this.phones == null){
	        	this.phones = new ArrayList();
	        }
	        this.phones.add(phone);
    	}
    }
    public void setPhoto(PhotoField photo){
    	this.photo = photo;
    }
    
    public void addRelation(RelationField relation){
		if(relation != null){
	        if(this.relations == null){
	        	this.relations = new ArrayList();
	        }
	        this.relations.add(relation);
		}
    }
    public void addImAccount(WorkPhoneField workPhone){
    	if(workPhone != null){
	        if(this.imAccounts == null){
	        	// The IM, address, note and SNS lists start with room for three entries.
	        	this.imAccounts = new ArrayList(3);
	        }
	        this.imAccounts.add(workPhone);
    	}
    }
    public void addAddress(Address address){
    	if(address != null){
	        if(this.addresses == null){
	        	this.addresses = new ArrayList(3);
	        }
	        this.addresses.add(address);
    	}
    }
    public void addNote(Emphasis note){
    	if(note != null){
	        if(this.notes == null){
	        	this.notes = new ArrayList(3);
	        }
	        this.notes.add(note);
    	}
    }
    public void addSnsAccount(QqImProperty snsAccount){
    	if(snsAccount != null){
	        if(this.snsAccounts == null){
	        	this.snsAccounts = new ArrayList(3);
	        }
	        this.snsAccounts.add(snsAccount);
    	}
    }
    
    public void setName(StructuredName name){
    	this.name = name;
    }
    public void setRefId(Long refId){
    	this.refId = refId;
    }
    /**
     * Setters store the caller's list itself, so later changes the caller makes to it show up in
     * this contact and in toXml.
     */
    public void setEmails(List emails){
    	this.emails = emails;
    }
    public void setPhotoBytes(byte[] bytes) {
		// A null array leaves any existing photo untouched.
		if(bytes != null){
	    	if(photo == null){
	    		photo = new PhotoField();
	    	}
	    	// A non-empty array is Base64 encoded into the photo and tagged BASE64 and jpg,
	    	// whatever the actual image format.
	    	if(bytes != null && bytes.length>0){
	    		String buffer = new String(Base64Codec.encode(bytes));	    		
	    		photo.setBuffer(buffer);
	    		photo.setEncode("BASE64");	    		
	    		photo.setSuffix("jpg");
	    	}else{
	    		// An empty array removes the photo, so toXml then writes no photo element.
	    		photo = null;
	    	}
		}
	}
    /**
     * Children are written in a fixed order: ids, list stamp, team, name, scalar details, then the
     * emails, phones, SNS, notes, IM, addresses, extra fields, photo, relations and urls lists.
     * Null or empty scalars are skipped.
     */
    @Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();

		builder.append("<item>");

		if(localId != -1)
			builder.append("<luid>").append(localId).append("</luid>");
		
		builder.append("<guid>").append(globalId).append("</guid>");
		
		if(!TextUtils.isEmpty(listStamp))
			builder.append("<clistamp>")
				   .append(FormatUtils.escapeHtml(listStamp))
				   .append("</clistamp>");
		if(!TextUtils.isEmpty(teamId))
			builder.append("<teamId>").append(teamId).append("</teamId>");
		if(name != null)
			builder.append(name.toXml());
		
		if(!TextUtils.isEmpty(avatar))
			builder.append("<ava>")
				   .append(FormatUtils.escapeHtml(avatar))
				   .append("</ava>");
		if(!TextUtils.isEmpty(title))
		    builder.append("<tle>")
				   .append(FormatUtils.escapeHtml(title))
				   .append("</tle>");
		if(!TextUtils.isEmpty(jobTitle))
		    builder.append("<jt>")
				   .append(FormatUtils.escapeHtml(jobTitle))
				   .append("</jt>");
		if(!TextUtils.isEmpty(company))
		    builder.append("<com>")
				   .append(FormatUtils.escapeHtml(company))
				   .append("</com>");
		if(!TextUtils.isEmpty(department))
			builder.append("<dep>")
				   .append(FormatUtils.escapeHtml(department))
				   .append("</dep>");
		if(!TextUtils.isEmpty(anniversary))
			builder.append("<anniversary>")
				   .append(FormatUtils.escapeHtml(anniversary))
				   .append("</anniversary>");

		if(!TextUtils.isEmpty(birthday))
			builder.append("<birthday>")
				   .append(FormatUtils.escapeHtml(birthday))
				   .append("</birthday>");
		
		if(!TextUtils.isEmpty(showLunar))
			builder.append("<showLunar>")
				   .append(showLunar)
				   .append("</showLunar>");
		if(!TextUtils.isEmpty(favorite)){
			if(!"0".equals(favorite)){
				// 联系人未被收藏（"0"）时不输出favorite节点
				builder.append("<favorite>")
					   .append(favorite)
					   .append("</favorite>");
			}
		}

		// Empty lists write nothing; each element writes its own markup in insertion order.
		if(emails !=null){
			for(XmlSerializable item:(List<XmlSerializable>) emails){
				builder.append(item.toXml());
			}
		}
		if(phones !=null){
			for(XmlSerializable item:(List<XmlSerializable>) phones){
				builder.append(item.toXml());
			}
		}

		if(snsAccounts !=null){
			for(XmlSerializable item:(List<XmlSerializable>) snsAccounts){
				builder.append(item.toXml());
			}
		}

		if(notes !=null){
			for(XmlSerializable item:(List<XmlSerializable>) notes){
				builder.append(item.toXml());
			}
		}

		if(imAccounts !=null){
			for(XmlSerializable item:(List<XmlSerializable>) imAccounts){
				builder.append(item.toXml());
			}
		}
		if(addresses !=null){
			for(XmlSerializable item:(List<XmlSerializable>) addresses){
				builder.append(item.toXml());
			}
		}
		if(extraFields !=null){
			for(XmlSerializable item:(List<XmlSerializable>) extraFields){
				builder.append(item.toXml());
			}
		}
		if(photo !=null)
			builder.append(photo.toXml());
		
		if(relations != null){
				for(XmlSerializable item:(List<XmlSerializable>) relations){
					builder.append(item.toXml());
				}
		}
		if(urls != null){
			for(XmlSerializable item: (List<XmlSerializable>) urls){
				builder.append(item.toXml());
			}
		}

		builder.append("</item>");
		// Logs only the ids, not the contact's contents.
		LogUtils.logInfo("Contact", "toXml luid=" + localId + " guid=" + globalId);
		return builder.toString();
	}
	
	public void setGlobalId(long globalId){
		this.globalId = globalId;
	}
    /**
     * Each remove method does nothing for a null field or a null or empty list; otherwise
     * List.remove drops the first element that equals the field.
     */
    public void removeExtraField(NickNameField field){
    	if(extraFields != null && extraFields.size() != 0){
        	if(field != null){
        		extraFields.remove(field);
        	}
    	}
    }
    
    public void removeEmail(NtsField field){
    	if(emails != null && emails.size() != 0){
        	if(field != null){
        		emails.remove(field);
        	}
    	}
    }
    
    public void removeUrl(OtherField field){
    	if(urls != null && urls.size() != 0){
        	if(field != null){
        		urls.remove(field);
        	}
    	}
    }
    
    public void removePhone(HomePhoneField field){
    	if(phones != null && phones.size() != 0){
        	if(field != null){
        		phones.remove(field);
        	}
    	}
    }
    
    public void removeRelation(RelationField field){
    	if(relations != null && relations.size() != 0){
        	if(field != null){
        		relations.remove(field);
        	}
    	}
    }
    public void removeImAccount(WorkPhoneField field){
    	if(imAccounts != null && imAccounts.size() != 0){
        	if(field != null){
        		imAccounts.remove(field);
        	}
    	}
    }
    public void removeAddress(Address field){
    	if(addresses != null && addresses.size() != 0){
        	if(field != null){
        		addresses.remove(field);
        	}
    	}
    }
    public void removeNote(Emphasis field){
    	if(notes != null && notes.size() != 0){
        	if(field != null){
        		notes.remove(field);
        	}
    	}
    }
    public void removeSnsAccount(QqImProperty field){
    	if(snsAccounts != null && snsAccounts.size() != 0){
        	if(field != null){
        		snsAccounts.remove(field);
        	}
    	}
    }
	public void setShowLunar(String showLunar) {
		this.showLunar = showLunar;
	}
	public void setPhones(List phones) {
		this.phones = phones;
	}
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	public Long getRefId() {
		return refId;
	}
	/**
	 * This single note string is separate from the notes list and is not written by toXml.
	 */
	public void setNote(String note) {
		this.note = note;
	}
	public void setNotes(List notes) {
		this.notes = notes;
	}
	public boolean isDirty() {
		return dirty;
	}
	public int getState() {
		return state;
	}
	/**
	 * Throws NumberFormatException for null or non-numeric text; setGlobalId(String) behaves the
	 * same way.
	 */
	public void setLocalId(String localId) {
		this.localId = Long.parseLong(localId);
	}
	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public void setImAccounts(List imAccounts) {
		this.imAccounts = imAccounts;
	}
	/**
	 * Identity rests on localId alone, so two contacts with different contents but the same local
	 * id are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Contact other = (Contact) obj;
		if (localId != other.localId)
			return false;
		return true;
	}
	public String getShowLunar() {
		return showLunar;
	}
	public void setGlobalId(String globalId) {
		this.globalId = Long.parseLong(globalId);
	}
	public void setSnsAccounts(List snsAccounts) {
		this.snsAccounts = snsAccounts;
	}
	public String getNote() {
		return note;
	}
	public void setListStamp(String listStamp) {
		this.listStamp = listStamp;
	}
	public void setExtraFields(List extraFields) {
		this.extraFields = extraFields;
	}
	public String getFavorite() {
		return favorite;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setUrls(List urls) {
		this.urls = urls;
	}
	/**
	 * Hashes only localId, folding its high 32 bits into its low ones, so it stays consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (localId ^ (localId >>> 32));
		return result;
	}
	public long getLocalId() {
		return localId;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public long getGlobalId() {
		return globalId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getListStamp() {
		return listStamp;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public StructuredName getName() {
		return name;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public List<NtsField> getEmails() {
		return emails;
	}
	public void setAnniversary(String anniversary) {
		this.anniversary = anniversary;
	}
	public List<HomePhoneField> getPhones() {
		return phones;
	}
	public void setSyncState(String syncState) {
		this.syncState = syncState;
	}
	public List<Emphasis> getNotes() {
		return notes;
	}
	public void setTeamId(String teamId){
	    this.teamId = teamId;
	}
	public List<WorkPhoneField> getImAccounts() {
		return imAccounts;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public List<Address> getAddresses() {
		return addresses;
	}
	public List<QqImProperty> getSnsAccounts() {
		return snsAccounts;
	}
	/**
	 * Decodes the Base64 buffer stored by setPhotoBytes; returns null when there is no photo or
	 * its buffer is empty. The stored encoding is read but not checked.
	 */
	public byte[] getPhotoBytes() {
		
		byte[] bytes = null;
		if(photo != null){
			String encode = photo.getEncode();
			String buffer = photo.getBuffer();
			if(buffer!= null && buffer.length()>0){
				bytes = Base64Codec.decode(buffer);		
			}
			
		}
		return bytes;
	}
	public String getCompany() {
		return company;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getTitle() {
		return title;
	}
	public String getDepartment() {
		return department;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getAnniversary() {
		return anniversary;
	}
	public List<NickNameField> getExtraFields() {
		return extraFields;
	}
}
