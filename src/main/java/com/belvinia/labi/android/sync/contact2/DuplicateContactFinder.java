/*
 * Finds sets of device contacts that look like duplicates because they share a full name or a
 * normalized phone number. It also offers helpers that look up group-membership ids and pair them
 * with contact ids. findDuplicates drives the search through the shared groups map: loadContacts
 * fills one bucket per name and per phone key, and removeSingletons drops small buckets and folds
 * together equal ones. mergeOnce then repeats until no bucket links to another, and
 * removeDuplicateEntries removes repeated contacts. queryGroupIds, buildGroupRefs and buildEntries
 * do not touch that map.
 */
package com.belvinia.labi.android.sync.contact2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.TextPair;
import com.belvinia.labi.android.sync.engine.SyncItem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DuplicateContactFinder
{
    protected Context context;
    protected ContentResolver resolver;
    
    /**
     * Map from a key, either a contact's full name or a normalized phone string, to the
     * ContactGroup of contacts sharing it. Both kinds of key live in this one map. It persists
     * between calls and is rebuilt by each loadContacts that finds contacts.
     */
    private Map groups = null;
    
    public DuplicateContactFinder(Context context)
    {
        this.context = context;
        resolver = context.getContentResolver();
    }
    
    /**
     * 把电话号码中的"+"和"-"去掉
     */
    public static final String normalizePhone(String number)
    {
        if (number == null)
        {
            return null;
        }
        
        if (number.contains("+"))
        {
            number = number.replace("+", "");
        }

        if (number.contains("-"))
        {
            number = number.replace("-", "");
        }

        // Other non-dialable characters are dropped next, then only the last 11 characters are
        // kept, in reverse order. "138-0013-8000" becomes "13800138000" and then "00083100831".
        // "+8613800138000" reaches the same key because its leading 86 falls outside the last 11.
        // The reversed form is used only as a map key.
        number = stripNonDialable(number);
        number = lastDigits(number, 11);
        
        return number;
    }

    /**
     * 获取最后的digits位字符(倒序)
     * @param number
     * @param digits
     * @return
     */
    private static String lastDigits(String number, int digits)
    {
        if (number == null)
        {
            return null;
        }
        
        // Walks from the end and stops after digits characters, so the output is reversed and at
        // most digits long; an empty number gives an empty string.
        StringBuilder sb = new StringBuilder(digits);
        int len = number.length();
        for (int i = len - 1; i >= 0; i--)
        {
            if (((len - i) <= digits))
            {
                sb.append(number.charAt(i));
            }
            else
            {
                break;
            }
        }
        
        return sb.toString();
    }
    
    /**
     * 去掉非法字符
     */
    public static String stripNonDialable(String str)
    {
        if (str != null)
        {
            // Keeps the first '+' and skips any later one. Other characters stay only if
            // PhoneNumberUtils.isDialable accepts them, and a pause or wait character ends the
            // number, so "1,23" gives "1".
            boolean meetPlus = false;
            
            final int len = str.length();
            
            StringBuilder ret = new StringBuilder(len);
            for (int i = 0; i < len; i++) 
            {
                char c = str.charAt(i);
                if (c == '+')
                {
                    if (meetPlus)
                    {
                        continue;
                    }
                    meetPlus = true;
                }
                
                if (PhoneNumberUtils.isDialable(c)) 
                {
                    ret.append(c);
                }
                else if (PhoneNumberUtils.isStartsPostDial(c)) 
                {
                    break;
                }
            }
            
            return ret.toString();
        }
    
        return null;
    }
    
    /**
     * 加载联系人列表
     */
    @SuppressWarnings("unchecked")
    private void loadContacts()
    {
        // get contacts
        Hashtable contacts = null;
        try
        {            
            // A failure here is only printed. With contacts null or empty, the block below is
            // skipped, so groups keeps whatever the previous run left, or stays null on the first
            // run.
            contacts = ContactManager.getInstance().loadContacts((Vector) null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (contacts != null && contacts.size() != 0)
        {
            if (groups == null)
            {
                groups = new HashMap();
            }
            if (groups.size() > 0)
            {
                groups.clear();
            }

            Enumeration en = contacts.elements();
            while (en.hasMoreElements())
            {
                Contact contact = (Contact) en.nextElement();
                if (contact != null)
                {
                    {
                        //name duplicate
                        if (contact.getName() != null)
                        {
                            // Each contact goes into the bucket of its full name and, below, into
                            // one bucket per normalized phone, so one contact can sit in several
                            // buckets.
                            String name = contact.getName().getFullName();
                            if (!TextUtils.isEmpty(name))
                            {
                                if (groups.get(name) == null)
                                {
                                    groups.put(name, new ContactGroup());
                                }
                    
                                ((ContactGroup)groups.get(name)).setKey("duplicate_name");
                                ((ContactGroup)groups.get(name)).addContact(contact);
                            }
                        }
                    }
                                        
                    {
                        //phone duplicate
                        List phones = contact.getPhones();
                        if (phones != null && phones.size() > 0)
                        {
                            Iterator iter = phones.iterator();
                            while (iter.hasNext())
                            {
                                HomePhoneField phone = (HomePhoneField) iter.next();
                                String pn = phone.getValue();
                                // A number that normalizes to empty, such as "--", is not used as
                                // a key. A contact listing the same number twice is added twice
                                // here; removeDuplicateEntries undoes that later.
                                String key = normalizePhone(pn);
                                if (!TextUtils.isEmpty(key))
                                {
                                    if (groups.get(key) == null)
                                    {
                                        groups.put(key, new ContactGroup());
                                    }
                                    
                                    ((ContactGroup)groups.get(key)).setKey("duplicate_phone");
                                    ((ContactGroup)groups.get(key)).addContact(contact);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops buckets with fewer than two contacts, and keeps only one of any buckets whose contact
     * lists are equal in the same order. newGroups maps each kept group to its key using
     * ContactGroup's list equality; a later matching bucket is removed and the kept one relabelled
     * "duplicate_all". If A and B share the name "Li" and a number, both buckets hold [A, B] and
     * one survives, chosen by HashMap iteration order.
     */
    private void removeSingletons()
    {
        if (groups != null && groups.size() != 0)
        {
            Map newGroups = new HashMap();
            
            Iterator iter = groups.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                
                String key = (String)entry.getKey();
                
                ContactGroup group = (ContactGroup)entry.getValue();
                if (group != null)
                {
                    List contacts = group.getContacts();
                    if (contacts != null && 1 < contacts.size())
                    {
                        // duplicate on both phone and name
                        if (newGroups.containsKey(group))
                        {
                            // Removal goes through the iterator, because removing from groups
                            // directly during iteration would throw
                            // ConcurrentModificationException.
                            iter.remove();
                            
                            String copy = (String)newGroups.get(group);
                            ContactGroup g = (ContactGroup)groups.get(copy);
                            if (g != null)
                            {
                                g.setKey("duplicate_all");
                            }
                            continue;
                        }
                        
                        newGroups.put(group, key);
                    }
                    else
                    {
                        iter.remove();
                    }
                }
            }
        }
    }
    
    /**
     * 合并相同联系人
     * @return
     */
    private boolean mergeOnce()
    {
        // Makes at most one merge per call and returns true only when none was needed. For each
        // bucket and member, it looks for another bucket keyed by that member's full name or one
        // of its normalized phones. If it finds one, it pulls that bucket's contacts in and
        // deletes it. Name buckets skip the name lookup but still absorb through phones, and a
        // null or empty map counts as done.
        if (groups == null || groups.size() == 0)
        {
            return true;
        }
        
        // merge duplicate
        Iterator iter = groups.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();

            String key = (String)entry.getKey();
            
            ContactGroup group = (ContactGroup)entry.getValue();
            if (group != null)
            {
                String currentKey = group.getKey();
                
                List contacts = group.getContacts();
                Iterator iter2 = contacts.iterator();
                
                while (iter2.hasNext())
                {
                    Contact contact = (Contact)iter2.next();
                    if (contact.getName() != null)
                    {
                        String name = contact.getName().getFullName();
                        if (!TextUtils.isEmpty(name))
                        {
                            //name duplicate group ignore
                            if (!"duplicate_name".equals(currentKey))
                            {
                                if (!key.equals(name))
                                {
                                    ContactGroup old = (ContactGroup)groups.get(name);
                                    if (old != null)
                                    {
                                        group.mergeGroup(old);
                                        groups.remove(name);
                                        // Returning at once is needed: the groups map and this
                                        // group's contact list have both just changed, so
                                        // continuing either iterator would throw
                                        // ConcurrentModificationException. The caller starts a
                                        // fresh pass.
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                    
                    List phones = contact.getPhones();
                    if (phones != null && phones.size() > 0)
                    {
                        Iterator iter3 = phones.iterator();
                        while (iter3.hasNext())
                        {
                            HomePhoneField phone = (HomePhoneField) iter3.next();                            
                            String pn = normalizePhone(phone.getValue());
                            if (!TextUtils.isEmpty(pn) && !key.equals(pn))
                            {
                                ContactGroup old = (ContactGroup)groups.get(pn);
                                if (old != null)
                                {
                                    group.mergeGroup(old);
                                    groups.remove(pn);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * 去掉重复联系人
     */
    private void removeDuplicateEntries()
    {
        if (groups != null && groups.size() != 0)
        {
            // process duplicate
            Iterator iter = groups.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                
                ContactGroup group = (ContactGroup)entry.getValue();
                if (group != null)
                {
                    // Building a set with Contact's equals and hashCode removes contacts added
                    // more than once by name or phone matches or by merges. A bucket left with
                    // fewer than two distinct contacts is dropped, and a kept bucket takes the
                    // set's iteration order.
                    List contacts = group.getContacts();
                           
                    Set set = new HashSet(contacts);
                    if (set != null && 1 < set.size())
                    {
                        contacts.clear();
                        contacts.addAll(set);
                    }
                    else
                    {
                        iter.remove();
                    }
                }
            }
        }
    }
    
    /**
     * 找出重复联系人
     */
    private void processDuplicates()
    {
        loadContacts();
        removeSingletons();
        
        // Each false return has removed one map entry, so the loop ends after at most as many
        // passes as there are buckets. For example, A ("Li", P1), B ("Li", P2) and C ("Wang", P2)
        // give buckets "Li" [A, B] and P2 [B, C]. Whichever is visited first absorbs the other
        // through B, leaving one "duplicate_multiple" group holding A, B and C.
        while (!mergeOnce()) {}

        removeDuplicateEntries();
    }
    
    /**
     * 返回重复联系人
     * @return
     */
    public ArrayList findDuplicates()
    {
        processDuplicates();
        
        // Returns null, not an empty list, when nothing was loaded or no duplicates remain.
        // Otherwise each element is a ContactGroup of at least two distinct contacts labelled
        // "duplicate_name", "duplicate_phone", "duplicate_all" or "duplicate_multiple".
        ArrayList result = null;
     
        if (groups != null && groups.size() != 0)
        {
            result = new ArrayList();
            
            Iterator iter = groups.entrySet().iterator();
            
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                
                ContactGroup group = (ContactGroup)entry.getValue();
                if (group != null)
                {
                    result.add(group);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns the group row ids (DATA1 of group-membership rows) of the given contacts, skipping
     * null and dirty ones. Returns null when the list is null, no contact qualifies or no
     * membership row is found.
     */
    public HashSet queryGroupIds(List fetchGContacts)
    {
        HashSet gids = null;
        
        if (fetchGContacts != null)
        {
            List contacts = new ArrayList();
            
            for (Iterator it = fetchGContacts.iterator(); it.hasNext();) 
            {
                Contact contact = (Contact) it.next();
                if (contact != null && !contact.isDirty())
                {
                    contacts.add(contact);
                }
            }
            
            if (contacts.size() != 0)
            {
                HashSet ids = new HashSet();
                
                int size = contacts.size();
                
                // Builds an SQL IN list from local ids, so ids 5 and 9 give "(5,9)". The comma
                // test uses the position in the filtered list, so no trailing comma is written.
                StringBuffer cids = new StringBuffer();
                cids.append("(");
                
                for (int i = 0; i < size; i++) 
                {
                    Contact contact = (Contact) contacts.get(i);
                    if (contact != null)
                    {
                        if (i < size - 1)
                        {
                            cids.append(contact.getLocalId() + ",");
                        }
                        else
                        {
                            cids.append(contact.getLocalId());
                        }
                    }
                }
                
                cids.append(")");
                
                Cursor cursor = resolver.query(
                        Data.CONTENT_URI,
                        new String[] {Data.DATA1},
                        Data.CONTACT_ID + " IN " + cids + " AND " + Data.MIMETYPE
                                + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'",
                        null,
                        null);
                if (cursor == null || cursor.getCount() == 0)
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    // When no row matches by contact id, the same ids are tried as raw contact
                    // ids; the first cursor is closed before it is replaced.
                    cursor = resolver.query(Data.CONTENT_URI,
                                            new String[] {Data.DATA1},
                                            Data.RAW_CONTACT_ID + " IN " + cids + " AND " + Data.MIMETYPE
                                                    + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'",
                                            null,
                                            null);
                }

                // Each path closes the cursor it holds. The ids are collected in a set, so a group
                // shared by several contacts appears once.
                if (cursor != null && cursor.getCount() != 0)
                {
                    int column = cursor.getColumnIndexOrThrow(Data.DATA1);
                    while (cursor.moveToNext())
                    {
                        ids.add(cursor.getString(column));
                    }
                    
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    
                    gids = ids;
                }
                else if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        
        return gids;
    }
    
    /**
     * 关联联系人和组
     * @param gids
     * @param cid
     * @return
     */
    public List buildGroupRefs(String cid, HashSet  gids)
    {        
        List result = null;
        
        // Makes one TextPair per group id, with the group id first and the contact id second; an
        // empty gids gives null rather than an empty list.
        for (Iterator it = gids.iterator(); it.hasNext();) 
        {
            String gid = (String) it.next();
            
            TextPair ref = new TextPair();
            ref.setFirst(gid);
            ref.setSecond(cid);
            
            if (result == null)
            {
                result = new ArrayList();
            }
            
            result.add(ref);
        }
        
        return result;
    }
    
    public List buildEntries(List contacts, HashSet gids)
    {
        List entries = null;
        
        // Produces the cross product of contact ids and group ids: one SyncItem per pair, with lid
        // set to the group id and luid to the contact id. So 2 contacts and 3 groups give 6 items,
        // and null is returned when either collection is empty.
        for (Iterator itc = contacts.iterator(); itc.hasNext();) 
        {
            String cid = (String) itc.next();
            
            for (Iterator itg = gids.iterator(); itg.hasNext();) 
            {
                String gid = (String) itg.next();
                
                SyncItem entry = new SyncItem();
                entry.setLid(gid);
                entry.setLuid(cid);
                
                if (entries == null)
                {
                    entries = new ArrayList();
                }
                
                entries.add(entry);
            }
        }
        
        return entries;
    }
}
