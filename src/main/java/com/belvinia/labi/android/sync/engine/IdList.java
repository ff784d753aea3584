package com.belvinia.labi.android.sync.engine;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class IdList extends ChangeBundle {

	private boolean useGid;
	private ArrayList<String> ids = null;
	
	public IdList(){
		ids = new ArrayList<String>();
	}

	@Override
	public String toXml(){
		StringBuilder builder = new StringBuilder();
		if (ids != null) {
			// useGid picks one element name for the whole list, never mixed. With ids "a", "b" and
			// useGid true: <item><gid>a</gid></item><item><gid>b</gid></item>.
			if(isUseGid()){
				for (String s : ids) {
					builder.append("<item><gid>").append(s).append("</gid></item>");
				}
					
			}
			else{
				for (String s : ids) {
					builder.append("<item><guid>").append(s).append("</guid></item>");
				}	
			}
		}
		return builder.toString();
	}
	
	public void addId(String value){
		// Null ids are dropped, so getCount counts only non-null ids.
		if (value != null)
		{
			ids.add(value);
		}
	}

    /**
     * Gets value of the property useGid.
     *
     * @return  Value of the property useGid.
     */
    public boolean isUseGid() {
        return useGid;
    }

    /**
     *  Sets value of the property useGid.
     *
     *  @param  useGid
     *               New value of the property useGid.
     */
    public void setUseGid(boolean useGid) {
        this.useGid = useGid;
    }

	public int getCount(){
		return ids.size();
	}
	
	public void clearIds(){
        if (ids != null)
        {
            ids.clear();
        }
	}
}
