/*
 * Simple holder for a link's id, name and URL; id can be set but has no getter.
 */
package com.belvinia.labi.android.team;

public class TeamLinkInfo{
	private String id;
	
	private String name;
	
	private String url;
	
	public String getName(){
		return name;
	}

	public void setId(String s){
		id = s;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setName(String s){
		name = s;
	}
	
	public void setUrl(String s){
		url = s;
	}
}
