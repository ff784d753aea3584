/*
 * Imports contacts from a vCard file on a worker thread. It sets the service state to IMPORT under
 * syncLock, counts the cards for progress and loads phone and e-mail maps from ContactManager. It
 * then reads one card at a time with VCardCodec.parseVCard, skips cards that match an existing
 * phone or e-mail, and adds the rest in batches. Between cards it checks the service's
 * importCancelled flag. At the end it reports a progress code, sets the state back to IDLE and
 * stops the service.
 */
package com.belvinia.labi.android.pim.vcard;

import android.os.Looper;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class VCardImportTask implements Runnable
{
    final VCardCallback listener;

    final VCardIOService service;

    final String filePath;

    VCardImportTask(VCardIOService service, VCardCallback listener, String filePath)
    {
        this.service = service;
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public void run()
    {
        // Looper.prepare gives this worker thread a message queue. Looper.loop at the end then
        // blocks after a completed import, while the failure paths return before reaching it.
        Looper.prepare();
        synchronized (service.syncLock)
        {
            service.state = IoState.IMPORT;
        }
        listener.onProgress(6);
        BufferedReader reader;
        try
        {
            reader = new BufferedReader(new FileReader(filePath));
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
            listener.onProgress(3);
            service.stopSelf();
            return;
        }

        int count = 0;
        // The total comes from a separate pass over the file and counts only complete BEGIN/END
        // pairs. The percentage uses integer division, so 3 of 8 cards gives 3 * 100 / 8 = 37.
        int totalCount = VCardCodec.countVCards(filePath);
        LogUtils.logInfo("VCardImport", "totalCount is:" + totalCount);

        // Both maps are loaded once, before reading, and checked for every parsed card.
        Hashtable phone_name_hashtable = ContactManager.getInstance().loadPhoneNameMap();
        Hashtable email_name_hashtable = ContactManager.getInstance().loadEmailNameMap();

        try
        {
            int bufferSize = 10;
            List<Contact> contactList = new ArrayList<Contact>();
            while (!service.importCancelled)
            {
                Contact contact = new Contact();
                // Only -1 ends the loop. A card cut off by the end of the file returns 0 and is
                // still checked and added; the next call then returns -1.
                if (VCardCodec.parseVCard(reader, contact) < 0)
                {
                    //Done reading in contacts

                    break;
                }

                // Only add contacts that match no existing phone or e-mail entry
                if (!(service.matchesPhone(phone_name_hashtable, contact) || service.matchesEmail(email_name_hashtable, contact)))
                {
                    //add
                    contactList.add(contact);
                    LogUtils.logInfo("VCardImport", service.buildName(contact) + " has exist");
                }

                //Increase the count
                count++;
                listener.onResult(service.buildName(contact), "" + (count * 100 / totalCount));

                // Contacts are stored ten at a time. The remainder is flushed after the loop, even
                // when the import was cancelled, so cards already parsed are kept.
                if (contactList.size() >= bufferSize)
                {
                    ContactManager.getInstance().addContactsInBatches(contactList);
                    contactList.clear();
                }

            }

            if (contactList.size() > 0)
            {
                ContactManager.getInstance().addContactsInBatches(contactList);
                contactList.clear();
            }
            if (service.importCancelled)
            {
                listener.onProgress(2);
            }
            else
            {
                //Done
                listener.onProgress(0);
            }
            synchronized (service.syncLock)
            {
                service.state = IoState.IDLE;
            }
            
            service.stopSelf();
        }
        catch (IOException e)
        {
            //Notify we stopped because of an error
            listener.onProgress(3);
            service.stopSelf();
            return;
        }
        finally
        {
            // Runs both on success and on IOException; the missing-file path returns before the
            // reader exists.
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        Looper.loop();

    }

}
