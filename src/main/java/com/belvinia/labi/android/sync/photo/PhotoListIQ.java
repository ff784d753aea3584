/*
 * Collects PhotoDate entries and ignores null ones; the list stays null until the first entry is
 * added, so getPhotos may return null.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class PhotoListIQ extends ChangeBundle {
    private ArrayList photos;

    public void addPhoto(PhotoDate item)
    {
    	if (item != null)
    	{
    		if (photos == null)
    			photos = new ArrayList();
    		photos.add(item);
    	}
    }
    
	@Override
	public String toXml() {
		
		return null;
	}

	public ArrayList getPhotos() {
		return photos;
	}

}
