/*
 * Writes every contact loaded from ContactManager into one vCard file on a worker thread,
 * reporting progress through a VCardCallback and stopping the owning service when finished. It
 * marks the service state EXPORT under the service's syncLock, opens the output file, loads the
 * contacts, then writes each one through VCardCodec while sending a running percentage. The
 * service's exportCancelled flag is polled between contacts, and a cancelled export deletes the
 * partial file. Each return path and the normal end call stopSelf.
 */
package com.belvinia.labi.android.pim.vcard;

import android.os.Looper;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class VCardExporter implements Runnable {

    final VCardIOService service;
    final VCardCallback listener;
    final String directoryPath;
    final String fileName;

    VCardExporter(VCardIOService service, VCardCallback listener,
            String directoryPath, String fileName) {
        this.service = service;
        this.listener = listener;
        this.directoryPath = directoryPath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // Needed so Looper.myLooper() at the end returns this thread's Looper rather than null.
        Looper.prepare();

        synchronized (service.syncLock) {
            service.state = IoState.EXPORT;
        }

        // Code 6 is sent once, before any file or contact work.
        listener.onProgress(6);

        BufferedWriter writer = null;
        try {
            File dir = new File(directoryPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The path is plain concatenation, so directoryPath must end with a separator for
            // fileName to land inside it.
            writer = new BufferedWriter(new FileWriter(directoryPath
                    + fileName));

        } catch (Exception e) {
            e.printStackTrace();
            // Failures creating the directory or opening the file report code 3 and stop the
            // service.
            listener.onProgress(3);
            service.stopSelf();
            return;
        }

        Hashtable<Long, Contact> contacts = null;

        try {
            ContactManager mgr = ContactManager.getInstance();
            contacts = mgr.loadContacts((Vector) null);

        } catch (Exception e1) {
            e1.printStackTrace();
            closeWriter(writer);
            listener.onProgress(4);
            service.stopSelf();
            return;
        }

        // A null table reports code 4, like a load exception, and an empty one reports code 5;
        // each closes the writer first so the file handle is released.
        if (contacts == null) {
            closeWriter(writer);
            listener.onProgress(4);
            service.stopSelf();
            return;

        }
        if (contacts.size() == 0) {
            closeWriter(writer);
            listener.onProgress(5);
            service.stopSelf();
            return;
        }

        int total = contacts.size();
        try {
            int count = 0;
            Enumeration<Contact> cts = contacts.elements();

            while (cts.hasMoreElements() && !service.exportCancelled) {
                Contact c = cts.nextElement();

                count++;
                // The percentage is integer division after counting this contact: with 3 contacts
                // the values are 33, 66 and 100. The name is reported before the contact is
                // written.
                listener.onResult(service.buildName(c), "" + (100 * count)
                        / total);
                VCardCodec.writeVCard(writer, c);
            }
            writer.close();
            // Cancellation is only seen between contacts, so the partly written file is removed
            // and code 2 sent; a complete run sends 0.
            if (service.exportCancelled) {
                new File(directoryPath + fileName).delete();
                listener.onProgress(2);
            } else {
                listener.onProgress(0);
            }

            // Only this path returns the state to IDLE.
            synchronized (service.syncLock) {
                service.state = IoState.IDLE;
            }
            service.stopSelf();
        } catch (IOException e) {
            closeWriter(writer);
            listener.onProgress(3);
            service.stopSelf();
            return;
        }

        // Quitting before loop() makes loop() return at once, so the thread can end.
        Looper.myLooper().quit();
        Looper.loop();

    }

    /**
     * Closes the writer on error exits without letting an IOException escape.
     */
    private static void closeWriter(BufferedWriter writer) {
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
