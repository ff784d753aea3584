/*
 * Wraps a Contact so it can be tested against a search keyword and kept in hash-based collections.
 * matchesKeyword checks the wrapped contact's name parts first and then its phone numbers. equals
 * and hashCode depend only on the wrapped contact's global id, so two wrappers of the same contact
 * count as one. The matched flag changes only through setMatched; matchesKeyword returns its
 * answer and leaves the flag as it was.
 */
package com.belvinia.labi.android.team;

import android.text.TextUtils;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.HomePhoneField;

public class ContactFilter extends Contact{
	private boolean matched;
	
	public Contact entity;
	
	public ContactFilter(Contact entity){
		this.entity = entity;
	}
	
	public void setEntity(Contact entity){
		this.entity = entity;
	}
	
	public void setMatched(boolean matched){
		this.matched = matched;
	}
	
	public boolean isMatched(){
		
		return matched;
	}
	
	
	/**
	 * Returns true at the first name part or phone number that contains keyword as a
	 * case-sensitive substring, found with String.indexOf. An empty keyword matches any non-empty
	 * field. A null entity gives false.
	 */
	public boolean matchesKeyword(String keyword){
		
		boolean matched = false;
		
		if (entity != null){
			
			StructuredName name = entity.getName();
			if (name != null){
				if (!TextUtils.isEmpty(name.getFirstName())){
					if (name.getFirstName().indexOf(keyword) >= 0){
						return true;
					}
				}
				
				if (!TextUtils.isEmpty(name.getLastName())){
					if (name.getLastName().indexOf(keyword) >= 0){
						return true;
					}
				}
				
				if (!TextUtils.isEmpty(name.getMiddleName())){
					if (name.getMiddleName().indexOf(keyword) >= 0){
						return true;
					}
				}
				
				if (!TextUtils.isEmpty(name.getPhoneticMiddleName())){
					if (name.getPhoneticMiddleName().indexOf(keyword) >= 0){
						return true;
					}
				}
				
				if (!TextUtils.isEmpty(name.getPhoneticFamilyName())){
					if (name.getPhoneticFamilyName().indexOf(keyword) >= 0){
						return true;
					}
				}
				
				if (!TextUtils.isEmpty(name.getPhoneticMiddleName())){
					if (name.getPhoneticMiddleName().indexOf(keyword) >= 0){
						return true;
					}
				}

			}
			
			if (entity.getPhones() != null){
				for(Object obj : entity.getPhones()){
					// Each phone entry must be a HomePhoneField with a non-null value, or the cast
					// or the split throws.
					String number = ((HomePhoneField)obj).getValue();
					// match against the number with its spaces removed
					String[] newNumber = number.split(" "); 
					StringBuffer newNumBuffer = new StringBuffer();
					for(int i=0;i<newNumber.length;i++){
						String single = newNumber[i];
						if (single!=" "){
							newNumBuffer.append(single);
						}
					}
					String simpleNum = newNumBuffer.toString();
					// Example: the stored number "138 0013 8000" becomes "13800138000", so the
					// keyword "0013800" matches even though the stored form has a space in the
					// middle.
					if (simpleNum.indexOf(keyword) >= 0){
						matched = true;
						break;
					}		
				}
			}
		}
		
		return matched;
	}
	
	public Contact getEntity() {
		return entity;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		final ContactFilter other = (ContactFilter)obj;
		
		// Both wrappers must hold a non-null entity. Two wrappers are equal exactly when their
		// contacts' global ids are equal.
		if (entity.getGlobalId() != other.entity.getGlobalId()) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the id with itself shifted right by 32 bits, the usual way to fold a 64-bit value
		// into an int, so the hash follows the same id that equals compares.
		result = prime * result + (int) (entity.getGlobalId() ^ (entity.getGlobalId() >>> 32));
		return result;
	}

	
	
}
