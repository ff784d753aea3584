/*
 * Holds one bucket of contacts found to share a key, together with a label naming the kind of
 * match. Equality and hash use only the contact list, so two buckets holding the same contacts in
 * the same order are equal whatever their labels. DuplicateContactFinder relies on this to spot
 * buckets that match on both name and phone.
 */
package com.belvinia.labi.android.sync.contact2;

import com.belvinia.labi.android.sync.contact.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 联系人对象列表抽象
 *
 */
public class ContactGroup 
{
    private String key = null;
    /** 团队对应的联系人 */
    private List contacts = null;
    
    public String getKey()
    {
        return key;
    }
    
    /**
     * 
     * <合并两个相似的联系人>
     * @param old
     */
    public void mergeGroup(ContactGroup old) 
    {
        // Appends old's contacts after this group's own, keeping any repeats, and relabels this
        // group "duplicate_multiple"; old's own list is not changed.
        if (old != null)
        {
            List list = old.getContacts();
            setKey("duplicate_multiple");
            addContacts(list);
        }
    }

    public void addContact(Contact contact)
    {
        if (contact != null)
        {
            if (contacts == null)
            {            
                contacts = new ArrayList();
            }
            
            contacts.add(contact);
        }
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    public void addContacts(List list)
    {
        if (list != null)
        {
            contacts.addAll(list);
        }
    }
    
    public List getContacts()
    {
        return contacts;
    }
   
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (obj.getClass() != this.getClass())
        {
            return false;
        }

        ContactGroup other = (ContactGroup) obj;
        if (contacts == null)
        {
            if (other.contacts != null)
            {
                return false;
            }
        }
        else if (!contacts.equals(other.contacts))
        {
            return false;
        }

        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;        
        int result = 1;
        
        // Order matters: for contacts a and b the hash is 31*(31*1+hash(a))+hash(b), which matches
        // List.equals, also order-sensitive.
        for (Iterator it = contacts.iterator(); it.hasNext();) 
        {
            Contact contact = (Contact) it.next();
            result = prime * result + ((contact == null) ? 0 : contact.hashCode());
        }
        
        return result;
    }  
}
