/*
 * Finds stored contacts that look like duplicates of a given contact and offers to merge into one
 * of them or save the contact separately. showMergeDialog records the activity, the contact being
 * handled and a second contact to merge into the chosen duplicate in static fields. findDuplicates
 * then reloads every stored contact and collects those sharing a full name or a phone value, and
 * showDuplicateDialog lists them. The click listeners in this package read these static fields, so
 * showMergeDialog must run before any of them fires, and each new call replaces the shared state.
 */
package com.belvinia.labi.android.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.team.ContactMerger;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 合并联系人弹出框
 */
public class ContactMergeDialog
{
    /**
     * The dialog on screen; the listeners call dismiss on it.
     */
    static Dialog dialog;
    
    /**
     * Context for inflating, toasts and starting the selection screen; set on each showMergeDialog
     * call.
     */
    static Activity activity;
    
    /**
     * The contact whose duplicates are searched for; DeleteContactClickListener saves it as a new
     * contact.
     */
    static Contact selectedContact;

    /**
     * The contact merged into the chosen duplicate, both by the row listener and by findContact.
     */
    static Contact mergeTarget;
    
    /**
     * 重复的联系人
     */
    private static HashMap duplicates = new HashMap();
    
    /**
     * Every stored contact as loaded by the last findDuplicates call, keyed by the string form of
     * an id.
     */
    public static Hashtable contactTable = null;
    
    /**
     * 按ID查找联系人，并将合并目标合并到该联系人中
     * @param id
     * @return 被合并的联系人
     */
    public static Contact findContact(long id)
    {
        // Returns null when no table is loaded, the table is empty or the id is absent; otherwise
        // the stored contact is changed in place by merging mergeTarget into it, so mergeTarget
        // must already be set.
        Contact mergedContact = null;
        if(contactTable != null && contactTable.size() > 0)
        {
            Contact contact = (Contact)contactTable.get(String.valueOf(id));
            if(contact != null)
            {
               mergedContact =  mergeContacts(contact,mergeTarget);
            }
        }
        return mergedContact;
    }
    
    /**
     * Changes mainContact in place and returns it; subContact must not be null. Text fields are
     * copied only when subContact's value is non-empty, so an empty value never clears one in
     * mainContact.
     */
    public static Contact mergeContacts(Contact mainContact, Contact subContact)
    {

        if (!TextUtils.isEmpty(subContact.getNote()))
        {

            mainContact.setNote(subContact.getNote());// 备注
        }

        if (!TextUtils.isEmpty(subContact.getAnniversary()))
        {

            mainContact.setAnniversary(subContact.getAnniversary());// 周年纪念日
        }

        if (!TextUtils.isEmpty(subContact.getBirthday()))
        {

            mainContact.setBirthday(subContact.getBirthday());// 生日
        }

        if (!TextUtils.isEmpty(subContact.getCompany()))
        {

            mainContact.setCompany(subContact.getCompany());// 公司
        }

        if (!TextUtils.isEmpty(subContact.getDepartment()))
        {

            mainContact.setDepartment(subContact.getDepartment());// 部门
        }

        if (!TextUtils.isEmpty(subContact.getFavorite()))
        {

            mainContact.setFavorite(subContact.getFavorite());// favorite
        }

        if (!TextUtils.isEmpty(subContact.getTitle()))
        {

            mainContact.setTitle(subContact.getTitle());// 头衔
        }

        if (!TextUtils.isEmpty(subContact.getJobTitle()))
        {

            mainContact.setJobTitle(subContact.getJobTitle());// 职称
        }

        if (!TextUtils.isEmpty(subContact.getListStamp()))
        {

            mainContact.setListStamp(subContact.getListStamp());// ListStamp
        }

        if (!TextUtils.isEmpty(subContact.getShowLunar()))
        {

            mainContact.setShowLunar(subContact.getShowLunar());// 显示农历
        }

        if (subContact.getPhotoBytes() != null)
        {
            mainContact.setPhotoBytes(subContact.getPhotoBytes());
        }
        
        // Each list field takes the same steps: copy both lists with the ContactMerger copy method
        // for that field, merge them with a tag string, convert the result back and set it on
        // mainContact; when subContact's list is null, mainContact keeps its own.
        if (subContact.getAddresses() != null)
        {
            ContactMerger addressMerger = new ContactMerger();
            List tab1 = addressMerger.copyItems(mainContact.getAddresses());
            List tab2 = addressMerger.copyItems(subContact.getAddresses());

            List result = addressMerger.mergeContacts(mainContact, subContact, tab1, tab2, "addr");
            List mergeList = addressMerger.toAddressList(result);
            mainContact.setAddresses(mergeList);
        }

        if (subContact.getNotes() != null)
        {
            ContactMerger notesMerger = new ContactMerger();

            List tab1 = notesMerger.copyValues(mainContact.getNotes());
            List tab2 = notesMerger.copyValues(subContact.getNotes());

            List result = notesMerger.mergeContacts(mainContact, subContact, tab1, tab2, "em");
            List mergeList = notesMerger.toEmailList(result);
            mainContact.setNotes(mergeList);
        }

        if (subContact.getSnsAccounts() != null)
        {
            ContactMerger snsMerger = new ContactMerger();
            List tab1 = snsMerger.copyRecords(mainContact.getSnsAccounts());
            List tab2 = snsMerger.copyRecords(subContact.getSnsAccounts());

            List result = snsMerger.mergeContacts(mainContact, subContact, tab1, tab2, "im");
            List mergeList = snsMerger.toImList(result);
            mainContact.setSnsAccounts(mergeList);
        }

        if (subContact.getExtraFields() != null)
        {
            ContactMerger nickNameMerger = new ContactMerger();
            List tab1 = nickNameMerger.copyEntries(mainContact.getExtraFields());
            List tab2 = nickNameMerger.copyEntries(subContact.getExtraFields());

            List result = nickNameMerger.mergeContacts(mainContact, subContact, tab1, tab2, "nickName");
            List mergeList = nickNameMerger.toNickNameList(result);
            mainContact.setExtraFields(mergeList);
        }

        if (subContact.getEmails() != null)
        {
            ContactMerger emailMerger = new ContactMerger();
            List tab1 = emailMerger.copyFields(mainContact.getEmails());
            List tab2 = emailMerger.copyFields(subContact.getEmails());

            List result = emailMerger.mergeContacts(mainContact, subContact, tab1, tab2, "nts");
            List mergeList = emailMerger.toNoteList(result);
            mainContact.setEmails(mergeList);
        }

        if (subContact.getUrls() != null)
        {
            ContactMerger urlMerger = new ContactMerger();
            List tab1 = urlMerger.copyContacts(mainContact.getUrls());
            List tab2 = urlMerger.copyContacts(subContact.getUrls());

            List result = urlMerger.mergeContacts(mainContact, subContact, tab1, tab2, "ot");
            List mergeList = urlMerger.toOtherList(result);
            mainContact.setUrls(mergeList);
        }

        if (subContact.getPhones() != null)
        {
            ContactMerger phoneMerger = new ContactMerger();
            List tab1 = phoneMerger.copyElements(mainContact.getPhones());
            List tab2 = phoneMerger.copyElements(subContact.getPhones());

            List result = phoneMerger.mergeContacts(mainContact, subContact, tab1, tab2, "ph");
            List mergeList = phoneMerger.toPhoneList(result);
            mainContact.setPhones(mergeList);
        }

        if (subContact.getImAccounts() != null)
        {
            ContactMerger workPageMerger = new ContactMerger();
            List tab1 = workPageMerger.copyObjects(mainContact.getImAccounts());
            List tab2 = workPageMerger.copyObjects(subContact.getImAccounts());//to Hashtable

            List result = workPageMerger.mergeContacts(mainContact, subContact, tab1, tab2, "wp");
            List mergeList = workPageMerger.toWorkPageList(result);
            mainContact.setImAccounts(mergeList);
        }
            
            if(subContact.getPhotoBytes() != null &&  subContact.getPhotoBytes().length != 0)
            {
                mainContact.setPhotoBytes(subContact.getPhotoBytes());// 头像
            }
            

            // The name is replaced whenever subContact has one.
            if (subContact.getName() != null)
            {
                mainContact.setName(subContact.getName());
            }

            // State is copied with no check, so mainContact always ends with subContact's state.
            mainContact.setState(subContact.getState());
        
            return mainContact;
        
    }
    
    /**
     * 查找与给定联系人姓名或电话相同的联系人
     * @param contact
     * @return 重复的联系人，没有联系人时返回null
     */
    private static HashMap findDuplicates(Contact contact)
    {
        HashMap hashMap = null;
        try
        {
            // Reloads the full contact set on every call; if loading throws, the trace is printed
            // and contactTable keeps what it held before.
            contactTable =  ContactManager.getInstance().loadContacts((Vector) null);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Returns null with no scan when nothing is loaded; on this path duplicates is left as it
        // was.
        if(contactTable == null || contactTable.size() == 0)
        {
            return hashMap;
        }
        // Cleared before scanning so only matches for this contact are listed.
        duplicates.clear();
        
        Enumeration enu = contactTable.elements();
        
        while(enu.hasMoreElements())
        {
            Contact tmp = (Contact)enu.nextElement();
            if(tmp != null)
            {
                // Name rule: a stored contact whose non-empty full name equals the given contact's
                // full name is recorded.
                if(tmp.getName()!= null && contact.getName() != null)
                {
                    String contactName= tmp.getName().getFullName();
                    if(!TextUtils.isEmpty(contactName))
                    {
                        // Keyed by local id, so a contact matching by both name and phone appears
                        // once.
                        if(contactName.equals(contact.getName().getFullName()) && duplicates.get(tmp.getLocalId()) == null)
                        {
                            duplicates.put(tmp.getLocalId(), tmp);
                        }
                    }
                }
                
                // Phone rule: any phone value of a stored contact equal to any phone value of the
                // given contact records it; empty values never match.
                List phoneList = tmp.getPhones();
                if (phoneList != null && phoneList.size() > 0)
                {
                    for (HomePhoneField homePhoneField : (List<HomePhoneField>) phoneList)
                    {
                        
                        String phone = homePhoneField.getValue();
                        if (!TextUtils.isEmpty(phone) && contact.getPhones() != null)
                        {
                            for (int i = 0; i < contact.getPhones().size(); i++)
                            {
                                HomePhoneField homePhoneField_temp = contact.getPhones().get(i);
                                if (phone.equals(homePhoneField_temp.getValue()))
                                {
                                    if(duplicates.get(tmp.getLocalId()) == null)
                                    {
                                        duplicates.put(tmp.getLocalId(), tmp);
                                    }
                                }
                            }
                        }

                    }
                }
               
            }
            
            
           
        }
        // Returns the shared static map itself, so a later call changes what an earlier caller
        // holds.
        hashMap = duplicates;
        return hashMap;
    }

    /**
     * Closes progressDialog in either case; a null contact shows no merge dialog.
     */
    public static void showMergeDialog(Activity context, Contact contact,Contact sContact, AlertDialog progressDialog)
    {
        activity = context;
        selectedContact = contact;
        mergeTarget = sContact;
        
        if (selectedContact != null)
        {
            // The return value is unused; showDuplicateDialog reads the static map filled here.
            findDuplicates(selectedContact);//查找重复的联系人
            
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            showDuplicateDialog();
        }
        else
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
        
    }

    @SuppressLint("NewApi")
    private static void showDuplicateDialog()
    {
        // The merge_contact layout holds contact_layout for the rows and the two buttons.
        LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.merge_contact, null);

        LinearLayout contactLayout = (LinearLayout) linearLayout.findViewById(R.id.contact_layout);
        // One clickable row per duplicate; clicking it merges mergeTarget into that contact
        // through MergeConfirmListener.
        Iterator iterator = duplicates.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Long,Contact> entry = (Map.Entry<Long, Contact>) iterator.next();
            Long key = entry.getKey();
            Contact contact = entry.getValue();

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View view = layoutInflater.inflate(R.layout.text_view, null);
            TextView textView = (TextView) view.findViewById(R.id.textview);
            // The label is the merge_contact string followed by the full name, or by nothing when
            // the contact has no name.
            String showName = PushOpener.getString(R.string.merge_contact) + (contact.getName() != null ? contact.getName().getFullName() : "");
            textView.setText(showName);
            textView.setOnClickListener(new MergeConfirmListener(contact));
            contactLayout.addView(view);

        }
        
        // button_1 opens the contact selection screen; button_2 saves selectedContact as a new
        // contact.
        TextView button1 = (TextView) linearLayout.findViewById(R.id.button_1);//合并选中
        TextView button2 = (TextView) linearLayout.findViewById(R.id.button_2);//保存为新联系人
        
        button1.setOnClickListener(new SelectContactsClickListener());
        button2.setOnClickListener(new DeleteContactClickListener());
        
        // The builder constructor taking a theme needs API level 11, which the NewApi suppression
        // above lets pass lint.
        AlertDialog.Builder prompt = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        prompt.setView(linearLayout);
        // Kept in the static field so the listeners can dismiss it.
        dialog = prompt.show();
    }

}
