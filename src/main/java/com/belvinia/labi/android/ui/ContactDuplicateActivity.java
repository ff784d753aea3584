/*
 * Shows the duplicate contact groups found by a background load task and lets the user merge them
 * into single contacts. The static pendingMerges list of ContactGroup and the static uiHandler are
 * shared by the instance methods and by the static removeMergeResult and postMergeResult. Changes
 * to the list are announced by sending what=1002 (refresh) or what=1001 (with the group's index in
 * arg1) to that handler. A group whose key is "duplicate_merge_finished" counts as done.
 * mergeContacts builds the merged contact: single-value fields come from the contact with the
 * highest local id that has them, and list fields are de-duplicated by value.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.sync.contact.OtherField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.RelationField;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.sync.contact2.ContactKey;
import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactDuplicateActivity extends LabiActivity {

  private LinearLayout headerLayout;
  TextView hintText;
  TextView titleText;
  private LinearLayout progressLayout;
  private LinearLayout emptyLayout;
  private ListView duplicateList;

  DuplicateContactAdapter adapter;
  /**
   * Static so the static helpers below can post to it without an instance; onDestroy sets it back
   * to null.
   */
  static Handler uiHandler;
  /**
   * Raw list holding ContactGroup entries, possibly with nulls, which the counting methods skip.
   * Once onDestroy has emptied and nulled it, moveResultToTop and removeMergeResult do nothing,
   * firstPendingIndex returns -1 and countPendingMerges returns 0.
   */
  static ArrayList pendingMerges;

  private void cancelNotification() {
    // Cancels the notification posted under id -10008 through NotificationCenter's manager once
    // this screen is created.
    NotificationCenter.getInstance(LaBiApp.getInstance()).getManager().cancel(-10008);
  }

  private void createHandler() {
    // The handler is given this activity, so it can reach the views and list of the screen that
    // created it.
    uiHandler = new ContactDuplicateHandler(this);
  }

  private void initListView() {
    duplicateList = (ListView)findViewById(R.id.duplicate_result_list);
    // A null divider removes the separator lines between rows of duplicate groups.
    duplicateList.setDivider(null);
    adapter = new DuplicateContactAdapter(this);
    duplicateList.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.logInfo("ContactDuplicateActivity", "onCreate() start");
    // Android requires requestWindowFeature before setContentView; setFeatureInt must follow
    // setContentView to install the custom title layout.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.duplicate_contact_list);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.labi_title);
    headerLayout = (LinearLayout)findViewById(R.id.duplicate_header_layout);
    // Tapping the header bar goes to the close listener.
    headerLayout.setOnClickListener(new ContactDuplicateCloseListener(this));
    TextView titleView = (TextView)findViewById(R.id.header_title);
    titleView.setText(getString(R.string.contact_sync_merge_duplicate_contact));
    hintText = (TextView)findViewById(R.id.title_text_right);
    hintText.setText(getString(R.string.contact_sync_merge_duplicate_contact_start_clean_hint));
    // The right-hand title text doubles as the button that starts merging.
    hintText.setOnClickListener(new ContactDuplicateMergeClickListener(this));
    titleText = (TextView)findViewById(R.id.duplicate_title);
    progressLayout = (LinearLayout)findViewById(R.id.progress_layout);
    emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
    initListView();
    // The handler is created before the load task is started, so uiHandler is already set when
    // loading begins.
    createHandler();
    loadMergeResults();
    cancelNotification();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.logInfo("ContactDuplicateActivity", "onDestroy() start");
    // Because these fields are static they outlive the activity; clearing them here releases the
    // groups and the handler that references this instance.
    if (pendingMerges != null) {
      pendingMerges.clear();
      pendingMerges = null;
    }
    if (uiHandler != null)
      uiHandler = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Acts only for request code 0 with RESULT_OK (-1) and a "current_position" extra. The group
    // placed on top is read through LaBiApp.getSyncConfig, the counterpart of the setSyncConfig
    // call in postMergeResult.
    if(requestCode == 0 && resultCode == -1 && intent != null && intent.hasExtra("current_position"))
      moveResultToTop(intent.getIntExtra("current_position", -1), LaBiApp.getSyncConfig());
  }

  /**
   * Removes by index, then inserts group at index 0. Every other entry shifts down by one before the
   * what=1002 message is sent.
   */
  void moveResultToTop(int position, ContactGroup group) {
    if(pendingMerges != null) {
      // The int parameter selects List.remove(int), so this removes by index, not by object.
      // Example: with [A, B, C], position 2 and group C2, removing gives [A, B] and inserting
      // gives [C2, A, B].
      pendingMerges.remove(position);
      pendingMerges.add(0, group);
      Message message = Message.obtain();
      message.what = 1002;
      uiHandler.sendMessage(message);
    }
  }

  /**
   * Scans in list order and returns the index of the first non-null group that is not finished. It
   * returns -1 when the list is null, is empty, or holds only finished or null entries. Example:
   * [finished, G1, G2] gives 1.
   */
  final int firstPendingIndex() {
    if(pendingMerges != null && pendingMerges.size() != 0) {
      for(int i = 0; i < pendingMerges.size(); i++) {
        ContactGroup group = (ContactGroup)pendingMerges.get(i);
        if(group != null && !"duplicate_merge_finished".equals(group.getKey()))
          return i;
      }
      return -1;
    }
    return -1;
  }

  /**
   * Counts the same entries that firstPendingIndex looks for; showMergeConfirmDialog puts this
   * number in its message.
   */
  final int countPendingMerges() {
    int count = 0;
    if(pendingMerges != null && pendingMerges.size() > 0) {
      for(Object item : pendingMerges) {
        ContactGroup group = (ContactGroup)item;
        if(group != null && !"duplicate_merge_finished".equals(group.getKey()))
          count++;
      }
    }
    return count;
  }

  /**
   * Like every apply method here, this does nothing if the map is null or empty, the contact is
   * null, or the id is -1. It writes the chosen account back as two URL fields, with the type
   * taken from the key's name and the account name taken from its phone. This is the reverse of
   * how mergeContacts packed them into the ContactKey.
   */
  private void applyAccount(Contact contact, Map accountMap, long contactId) {
    if(accountMap != null && accountMap.size() != 0 && contact != null) {
      if(-1 != contactId) {
        // The long id is autoboxed to Long, so it matches the Long.valueOf keys that mergeContacts
        // put in the map.
        ContactKey accountKey = (ContactKey)accountMap.get(contactId);
        if(accountKey != null) {
          OtherField typeField = new OtherField();
          typeField.setValue(accountKey.getName());
          typeField.setType("X-ACCOUNT-TYPE");
          contact.addUrl(typeField);
          OtherField nameField = new OtherField();
          nameField.setValue(accountKey.getPhone());
          nameField.setType("X-ACCOUNT-NAME");
          contact.addUrl(nameField);
        }
      }
    }
  }

  /**
   * Copies the company of the highest-id contact that has a non-empty company.
   */
  private void applyCompany(Contact contact, Map companyMap, long companyId) {
    if(companyMap != null && companyMap.size() != 0 && contact != null) {
      if(-1 != companyId) {
        Contact company = (Contact)companyMap.get(companyId);
        if(company != null)
          contact.setCompany(company.getCompany());
      }
    }
  }

  private void applyDepartment(Contact contact, Map departmentMap, long departmentId) {
    if(departmentMap != null && departmentMap.size() != 0 && contact != null) {
      if(-1 != departmentId) {
        Contact department = (Contact)departmentMap.get(departmentId);
        if(department != null)
          contact.setDepartment(department.getDepartment());
      }
    }
  }

  private void applyJobTitle(Contact contact, Map jobTitleMap, long jobTitleId) {
    if(jobTitleMap != null && jobTitleMap.size() != 0 && contact != null) {
      if(-1 != jobTitleId) {
        Contact jobTitle = (Contact)jobTitleMap.get(jobTitleId);
        if(jobTitle != null)
          contact.setJobTitle(jobTitle.getJobTitle());
      }
    }
  }

  /**
   * The ringtone goes back as an X-RING-PHONE URL field, but only when the stored value is not
   * empty.
   */
  private void applyRingtone(Contact contact, Map ringtoneMap, long ringtoneId) {
    if(ringtoneMap != null && ringtoneMap.size() != 0 && contact != null) {
      if(-1 != ringtoneId) {
        String value = (String)ringtoneMap.get(ringtoneId);
        if(!TextUtils.isEmpty(value)) {
          OtherField ringtone = new OtherField();
          ringtone.setValue(value);
          ringtone.setType("X-RING-PHONE");
          contact.addUrl(ringtone);
        }
      }
    }
  }

  private void applyTitle(Contact contact, Map titleMap, long titleId) {
    if(titleMap != null && titleMap.size() != 0 && contact != null) {
      if(-1 != titleId) {
        Contact title = (Contact)titleMap.get(titleId);
        if(title != null)
          contact.setTitle(title.getTitle());
      }
    }
  }

  /**
   * Takes the photo from the highest-id contact whose state is 1. If that contact has no photo
   * bytes yet, they are loaded through ContactManager; a load failure is printed and ignored. The
   * merged contact gets state 1 and the photo only if bytes exist after that attempt.
   */
  private void applyState(Contact mergeResult, Map groupStateContacts, long selectedGroupStateId) {
    if(groupStateContacts != null && groupStateContacts.size() != 0 && mergeResult != null) {
      if(-1 != selectedGroupStateId) {
        Contact contactGroupState = (Contact)groupStateContacts.get(selectedGroupStateId);
        if(contactGroupState != null) {
          if(contactGroupState.getPhotoBytes() == null) {
            try {
              ContactManager.getInstance().loadPhoto(contactGroupState);
            }
            catch (Exception exception) {
              exception.printStackTrace();
            }
          }
          if(contactGroupState.getPhotoBytes() != null) {
            mergeResult.setState(1);
            mergeResult.setPhotoBytes(contactGroupState.getPhotoBytes());
          }
        }
      }
    }
  }

  /**
   * Birthday and the lunar flag come from the same contact, so they stay paired.
   */
  private void applyBirthday(Contact contact, Map birthdayMap, long birthdayId) {
    if(birthdayMap != null && birthdayMap.size() != 0 && contact != null) {
      if(-1 != birthdayId) {
        Contact birthday = (Contact)birthdayMap.get(birthdayId);
        if(birthday != null) {
          contact.setBirthday(birthday.getBirthday());
          contact.setShowLunar(birthday.getShowLunar());
        }
      }
    }
  }

  /**
   * Merges a group of duplicate contacts into one new contact. Single-value fields are taken from the
   * contact with the highest local id that has them; list fields are collected without repeating values.
   * @param contacts the duplicate contacts to merge
   * @param emptyContactIdList receives the local ids of all merged contacts
   * @return the merged contact, or null if contacts is null or empty or the id list is null
   */
  Contact mergeContacts(List contacts, List emptyContactIdList) {
    Contact mergeResult;
    if (contacts != null && contacts.size() != 0) {
      if (emptyContactIdList == null) {
        mergeResult = null;
      } else {
        // For each single-value field, an id variable holds the highest local id seen so far with
        // that field, and its map gets an entry each time the id rises. Only the entry at the
        // final id is read by the apply methods. Example: companies on ids 5, 9 and 7 put keys 5
        // and 9; 7 is skipped because 7 < 9, so companyId ends at 9.
        mergeResult = new Contact();
        Set urlTypes = null;
        long groupStateId = -1;
        long targetId = -1;
        long companyId = -1;
        long birthdayId = -1;
        long titleId = -1;
        long jobTitleId = -1;
        long anniversaryId = -1;
        long departmentId = -1;
        long extraFieldId = -1;
        long emailId = -1;
        Map departmentContacts = null;
        Map titleContacts = null;
        Map jobTitleContacts = null;
        Map targetCompanies = null;
        Set noteValues = null;
        Set imValues = null;
        Set addressValues = null;
        Set snsValues = null;
        Map accounts = null;
        Map ringtones = null;
        Map extraFieldEntries = null;
        long ringtoneId = -1;
        Map primaryContacts = null;
        Map emailEntries = null;
        long accountId = -1;
        Map birthdayContacts = null;
        Map groupStateContacts = null;
        Set phoneValues = null;
        Map anniversaryContacts = null;
        Set relationValues = null;
        for (Contact contactFromlist : (List<Contact>) contacts) {
          // Null or dirty contacts contribute nothing and their ids are not recorded.
          if (contactFromlist == null || contactFromlist.isDirty())
            continue;
          long localId = contactFromlist.getLocalId();
          // A contact without a local id (-1) is skipped entirely.
          if ((long)-1 == localId)
            continue;
          // Ids are stored as strings, at most once each, and before any field checks. So every
          // usable contact is listed even if none of its fields is chosen.
          if (!emptyContactIdList.contains(String.valueOf(localId)))
            emptyContactIdList.add(String.valueOf(localId));

          // Unlike the other fields, favorite comes from the first contact in list order that has
          // one, not from the highest id.
          if (!TextUtils.isEmpty(contactFromlist.getFavorite()) && TextUtils.isEmpty(mergeResult.getFavorite())) {
            mergeResult.setFavorite(contactFromlist.getFavorite());
          }

          // The whole Name object of the highest-id contact with a non-empty full name becomes the
          // merged name.
          if (contactFromlist.getName() != null && !TextUtils.isEmpty(contactFromlist.getName().getFullName())) {
            if (primaryContacts == null)
              primaryContacts = new HashMap();
            if ((long)-1 == targetId) {
              primaryContacts.put(Long.valueOf(localId), contactFromlist);
              targetId = localId;
            } else
              if (targetId < localId) {
                primaryContacts.put(Long.valueOf(localId), contactFromlist);
                targetId = localId;
              }
          }
          // Contacts in state 1 are the candidates for the merged photo; see applyState.
          if (1 == contactFromlist.getState()) {
            if (groupStateContacts == null)
              groupStateContacts = new HashMap();
            if ((long)-1 == groupStateId) {
              groupStateContacts.put(Long.valueOf(localId), contactFromlist);
              groupStateId = localId;
            } else
              if (groupStateId < localId) {
                groupStateContacts.put(Long.valueOf(localId), contactFromlist);
                groupStateId = localId;
              }
          }
          if (!TextUtils.isEmpty(contactFromlist.getBirthday())) {
            if (birthdayContacts == null)
              birthdayContacts = new HashMap();
            if ((long)-1 == birthdayId) {
              birthdayContacts.put(Long.valueOf(localId), contactFromlist);
              birthdayId = localId;
            } else
              if (birthdayId < localId) {
                birthdayContacts.put(Long.valueOf(localId), contactFromlist);
                birthdayId = localId;
              }
          }
          if (!TextUtils.isEmpty(contactFromlist.getCompany())) {
            if (targetCompanies == null)
              targetCompanies = new HashMap();
            if ((long)-1 == companyId) {
              targetCompanies.put(Long.valueOf(localId), contactFromlist);
              companyId = localId;
            } else
              if (companyId < localId) {
                targetCompanies.put(Long.valueOf(localId), contactFromlist);
                companyId = localId;
              }
          }
          if (!TextUtils.isEmpty(contactFromlist.getJobTitle())) {
            if (jobTitleContacts == null)
              jobTitleContacts = new HashMap();
            if ((long)-1 == jobTitleId) {
              jobTitleContacts.put(Long.valueOf(localId), contactFromlist);
              jobTitleId = localId;
            } else
              if (jobTitleId < localId) {
                jobTitleContacts.put(Long.valueOf(localId), contactFromlist);
                jobTitleId = localId;
              }
          }
          if (!TextUtils.isEmpty(contactFromlist.getTitle())) {
            if (titleContacts == null)
              titleContacts = new HashMap();
            if ((long)-1 == titleId) {
              titleContacts.put(Long.valueOf(localId), contactFromlist);
              titleId = localId;
            } else
              if (titleId < localId) {
                titleContacts.put(Long.valueOf(localId), contactFromlist);
                titleId = localId;
              }
          }
          if (!TextUtils.isEmpty(contactFromlist.getDepartment())) {
            if (departmentContacts == null)
              departmentContacts = new HashMap();
            if ((long)-1 == departmentId) {
              departmentContacts.put(Long.valueOf(localId), contactFromlist);
              departmentId = localId;
            } else
              if (departmentId < localId) {
                departmentContacts.put(Long.valueOf(localId), contactFromlist);
                departmentId = localId;
              }
          }
          if (!TextUtils.isEmpty(contactFromlist.getAnniversary())) {
            if (anniversaryContacts == null)
              anniversaryContacts = new HashMap();
            if ((long)-1 == anniversaryId) {
              anniversaryContacts.put(Long.valueOf(localId), contactFromlist);
              anniversaryId = localId;
            } else
              if (anniversaryId < localId) {
                anniversaryContacts.put(Long.valueOf(localId), contactFromlist);
                anniversaryId = localId;
              }
          }
          // The strict < comparison means a second field from the same contact never replaces the
          // first. So the result is the first non-null extra field of the highest-id contact that
          // has one.
          if (contactFromlist.getExtraFields() != null) {
            for (NickNameField extraField : contactFromlist.getExtraFields()) {
              if (extraField != null) {
                if (extraFieldEntries == null)
                  extraFieldEntries = new HashMap();
                if ((long)-1 == extraFieldId) {
                  extraFieldEntries.put(Long.valueOf(localId), extraField);
                  extraFieldId = localId;
                } else
                  if (extraFieldId < localId) {
                    extraFieldEntries.put(Long.valueOf(localId), extraField);
                    extraFieldId = localId;
                  }
              }
            }
          }
          if (contactFromlist.getPhones() != null) {
            for (HomePhoneField phone : contactFromlist.getPhones()) {
              if (phone != null) {
                // Phones are de-duplicated by their normalized form, but the original field object
                // is added. Of two numbers that normalize to the same string, the first one seen
                // wins; numbers that normalize to empty are dropped.
                String normalizedPhone = DuplicateContactFinder.normalizePhone(phone.getValue());
                if (!TextUtils.isEmpty(normalizedPhone)) {
                  if (phoneValues == null)
                    phoneValues = new HashSet();
                  if (phoneValues.add(normalizedPhone))
                    mergeResult.addPhone(phone);
                }
              }
            }
          }
          if (contactFromlist.getNotes() != null) {
            // Notes, and below them addresses, IM accounts, SNS accounts and relations, are
            // de-duplicated by exact value string across all contacts. The first occurrence in
            // list order is kept.
            for (Emphasis note : contactFromlist.getNotes()) {
              if (note != null) {
                String value = note.getValue();
                if (!TextUtils.isEmpty(value)) {
                  if (noteValues == null)
                    noteValues = new HashSet();
                  if (noteValues.add(value))
                    mergeResult.addNote(note);
                }
              }
            }
          }
          if (contactFromlist.getAddresses() != null) {
            for (Address address : contactFromlist.getAddresses()) {
              if (address != null) {
                String value = address.getValue();
                if (!TextUtils.isEmpty(value)) {
                  if (addressValues == null)
                    addressValues = new HashSet();
                  if (addressValues.add(value))
                    mergeResult.addAddress(address);
                }
              }
            }
          }
          if (contactFromlist.getImAccounts() != null) {
            for (WorkPhoneField imAccount : contactFromlist.getImAccounts()) {
              if (imAccount != null) {
                String value = imAccount.getValue();
                if (!TextUtils.isEmpty(value)) {
                  if (imValues == null)
                    imValues = new HashSet();
                  if (imValues.add(value))
                    mergeResult.addImAccount(imAccount);
                }
              }
            }
          }
          if (contactFromlist.getSnsAccounts() != null) {
            for (QqImProperty qqIm : contactFromlist.getSnsAccounts()) {
              if (qqIm != null) {
                String value = qqIm.getValue();
                if (!TextUtils.isEmpty(value)) {
                  if (snsValues == null)
                    snsValues = new HashSet();
                  if (snsValues.add(value))
                    mergeResult.addSnsAccount(qqIm);
                }
              }
            }
          }
          if (contactFromlist.getEmails() != null) {
            // As with extra fields, only one email survives: the first non-empty email of the
            // highest-id contact that has one.
            for (NtsField ntsField : contactFromlist.getEmails()) {
              if (ntsField != null && !TextUtils.isEmpty(ntsField.getValue())) {
                if (emailEntries == null)
                  emailEntries = new HashMap();
                if ((long)-1 == emailId) {
                  emailEntries.put(Long.valueOf(localId), ntsField);
                  emailId = localId;
                } else
                  if (emailId < localId) {
                    emailEntries.put(Long.valueOf(localId), ntsField);
                    emailId = localId;
                  }
              }
            }
          }
          if (contactFromlist.getRelations() != null) {
            for (RelationField relation : (List<RelationField>) contactFromlist.getRelations()) {
              if (relation != null) {
                String value = relation.getValue();
                if (!TextUtils.isEmpty(value)) {
                  if (relationValues == null)
                    relationValues = new HashSet();
                  if (relationValues.add(value))
                    mergeResult.addRelation(relation);
                }
              }
            }
          }
          if (contactFromlist.getUrls() != null) {
            String accountType = null;
            // The system default ringtone URI is looked up for each contact that has URL fields; a
            // ringtone equal to it is not a candidate.
            String defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
            String accountName = null;
            for (OtherField urlField : contactFromlist.getUrls()) {
              if (urlField != null) {
                String fieldType = urlField.getType();
                String fieldValue = urlField.getValue();
                if ("X-RING-PHONE".equals(fieldType)) {
                  // the default ringtone is not carried over
                  if (!fieldValue.equals(defaultRingtone)) {
                    if (ringtones == null)
                      ringtones = new HashMap();
                    if ((long)-1 == ringtoneId) {
                      ringtones.put(Long.valueOf(localId), fieldValue);
                      ringtoneId = localId;
                    } else
                      if (ringtoneId < localId) {
                        ringtones.put(Long.valueOf(localId), fieldValue);
                        ringtoneId = localId;
                      }
                  }
                }
                else if ("X-ACCOUNT-TYPE".equals(fieldType)) {
                  accountType = fieldValue;
                }
                else if ("X-ACCOUNT-NAME".equals(fieldType)) {
                  accountName = fieldValue;
                } else {
                  // Remaining URL fields are de-duplicated by type, not by value. A second URL of
                  // a type already seen in any contact is dropped, even if its value differs.
                  if (urlTypes == null)
                    urlTypes = new HashSet();
                  if (urlTypes.add(fieldType)) {
                    mergeResult.addUrl(urlField);
                  }
                }
              }
            }
            // An account is recorded only when the same contact supplied both type and name.
            // ContactKey just holds the pair, with name as the type and phone as the account name.
            if (accountType != null && accountName != null) {
              ContactKey contactKey = new ContactKey();
              contactKey.setName(accountType);
              contactKey.setPhone(accountName);
              if (accounts == null)
                accounts = new HashMap();
              if ((long)-1 == accountId) {
                accounts.put(Long.valueOf(localId), contactKey);
                accountId = localId;
              } else
                if (accountId < localId) {
                  accounts.put(Long.valueOf(localId), contactKey);
                  accountId = localId;
                }
            }
          }
        }
        // The chosen single values are written after the loop. The ringtone and account fields are
        // appended after the de-duplicated URLs that were added during the loop.
        applyName(mergeResult, primaryContacts, targetId);
        applyState(mergeResult, groupStateContacts, groupStateId);
        applyBirthday(mergeResult, birthdayContacts, birthdayId);
        applyCompany(mergeResult, targetCompanies, companyId);
        applyJobTitle(mergeResult, jobTitleContacts, jobTitleId);
        applyTitle(mergeResult, titleContacts, titleId);
        applyDepartment(mergeResult, departmentContacts, departmentId);
        applyAnniversary(mergeResult, anniversaryContacts, anniversaryId);
        applyRingtone(mergeResult, ringtones, ringtoneId);
        applyAccount(mergeResult, accounts, accountId);
        applyEmail(mergeResult, emailEntries, emailId);
        applyExtraField(mergeResult, extraFieldEntries, extraFieldId);
      }
    } else {
      mergeResult = null;
    }
    return mergeResult;
  }

  /**
   * Adds the one chosen email to the merged contact.
   */
  private void applyEmail(Contact contact, Map emailMap, long emailId) {
    if(emailMap != null && emailMap.size() != 0 && contact != null) {
      if(-1 != emailId) {
        NtsField email = (NtsField)emailMap.get(emailId);
        if(email  != null)
          contact.addEmail(email);
      }
    }
  }

  /**
   * Adds the one chosen extra field to the merged contact.
   */
  private void applyExtraField(Contact contact, Map extraFieldMap, long extraFieldId) {
    if(extraFieldMap != null && extraFieldMap.size() != 0 && contact != null) {
      if(-1 != extraFieldId) {
        NickNameField extraField  = (NickNameField)extraFieldMap.get(extraFieldId);
        if(extraField  != null)
          contact.addExtraField(extraField );
      }
    }
  }

  private void applyName(Contact mergeResult, Map primaryContacts, long targetId) {
    if(primaryContacts != null && primaryContacts.size() != 0 && mergeResult != null) {
      if(-1 != targetId) {
        Contact primaryContact = (Contact)primaryContacts.get(targetId);
        if(primaryContact != null)
          mergeResult.setName(primaryContact.getName());
      }
    }
  }

  /**
   * Hides the progress area and the merge button, then shows the empty layout.
   */
  final void showEmptyState() {
    progressLayout.setVisibility(View.GONE);
    hintText.setVisibility(View.GONE);
    emptyLayout.setVisibility(View.VISIBLE);
  }

  private void loadMergeResults() {
    // Starts DuplicateContactLoadTask with an empty argument array, passing this activity to it.
    new DuplicateContactLoadTask(this).execute(new Void[0]);
  }

  final void showMergeConfirmDialog() {
    // The count shown in the message is the same value handed to the confirm listener; the cancel
    // button has no listener.
    int mergeCount = countPendingMerges();
    (new LaBiAlertDialog.Builder(this)).setTitle(R.string.contact_sync_merge_duplicate_contact)
      .setMessage(String.format(getResources().getString(R.string.contact_sync_merge_duplicate_contact_message),
       new Object[]{Integer.valueOf(mergeCount)}))
      .setPositiveButton(R.string.OK, new ContactDuplicateMergeConfirmListener(this, mergeCount))
      .setNegativeButton(R.string.cancel, null).show();
  }

  /**
   * Copies the anniversary of the highest-id contact that has one.
   */
  private void applyAnniversary(Contact mergeResult, Map anniversaryContacts, long targetId) {
    if(anniversaryContacts != null && anniversaryContacts.size() != 0 && mergeResult != null) {
      if(-1 != targetId) {
        Contact anniversaryContact = (Contact)anniversaryContacts.get(targetId);
        if(anniversaryContact != null)
          mergeResult.setAnniversary(anniversaryContact.getAnniversary());
      }
    }
  }

  public static void removeMergeResult(ContactGroup mergeResult) {
    Message message = null;
    if(pendingMerges != null) {
      // Here the argument is an object, so List.remove(Object) removes the first entry equal to
      // it; the handler is then told to refresh with what=1002.
      pendingMerges.remove(mergeResult);
      message = Message.obtain();
      message.what = 1002;
      uiHandler.sendMessage(message);
    }
  }

  public static void postMergeResult(ContactGroup mergeResult) {
    // Stores the group with LaBiApp.setSyncConfig, then sends what=1001 with arg1 set to the
    // group's index in pendingMerges, or -1 if it is not in the list.
    LaBiApp.setSyncConfig(mergeResult);
    Message message = Message.obtain();
    message.what = 1001;
    message.arg1 = pendingMerges.indexOf(mergeResult);
    uiHandler.sendMessage(message);
  }

}
