/*
 * Sorts year-month keys so the latest month comes first.
 */
package com.belvinia.labi.android.sync.photo;

import java.util.Comparator;

class DateKeyComparator implements Comparator{
	final DatePhotoGroupList owner;
	
	DateKeyComparator(DatePhotoGroupList owner){
		this.owner = owner;
	}
	
	public int compareDateKeys(String key1, String key2){
		String[] k1arr = key1.split("-");
   		String[] k2arr = key2.split("-");
   		
   		// "2013-05" becomes 201305 and "2012-11" becomes 201211, so returning v2 - v1 puts the
   		// later key first.
   		int v1 =Integer.parseInt(k1arr[0] + k1arr[1]);
   		int v2 =Integer.parseInt(k2arr[0] + k2arr[1]); 
   		
   		return v2 - v1;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareDateKeys((String)object1, (String)object2);  
	}
}
