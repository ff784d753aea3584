/*
 * Bound Android service that runs vCard import and export, each on a newly started thread that
 * gets the service and the caller's callback. Cancellation is signalled through volatile flags:
 * the start methods reset them and the cancel methods set them. It also holds helpers that build a
 * name key, match a contact against phone or note-value hashtables, and delete .vcf backup files.
 */
package com.belvinia.labi.android.pim.vcard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.utility.DeviceUtils;

import java.io.File;
import java.util.Hashtable;

public class VCardIOService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Joins last name and first name with no separator, and skips null parts. For example, last
     * "Li" and first "Wei" give "LiWei". It returns "" when the name is null.
     */
    final String buildName(Contact user) {
        String name = "";
        if (user.getName() != null) {
            if (user.getName().getLastName() != null) {
                name = name + user.getName().getLastName();
            }
            if (user.getName().getFirstName() != null) {
                name = name + user.getName().getFirstName();
            }
        }
        return name;
    }

    public static void deleteFilesWithSuffix(File dir, String suffix) {
        // Get a list of the files in the directory
        File[] files = dir.listFiles();

        // Loop through all the files and delete the ones that have the given suffix
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                // Only the path's tail is lowercased, so suffix must be given in lowercase. With
                // "vcf", "a.VCF" matches.
                if (file.getPath().substring(file.getPath().length() - suffix.length()).toLowerCase().equals(suffix)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Strips '+' and '-' from each phone, reduces it to PhoneNumberUtils' caller-ID min-match
     * form, and looks that up as a key. phoneIndexes must therefore be keyed in the same form. It
     * returns true on the first hit, and false for a null table, null phones or no hit.
     */
    boolean matchesPhone(Hashtable phoneIndexes, Contact user) {
        if (phoneIndexes != null && user.getPhones() != null) {
            for (HomePhoneField hp : user.getPhones()) {
                String p = hp.getValue();
                if (p.contains("+")) {
                    p = p.replace("+", "");
                }
                if (p.contains("-")) {
                    p = p.replace("-", "");
                }

                p = PhoneNumberUtils.toCallerIDMinMatch(p);
                if (phoneIndexes.get(p) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks up each non-null value from the contact's notes list as an exact key in emailIndexes.
     * It returns true on the first hit.
     */
    final boolean matchesEmail(Hashtable emailIndexes, Contact user) {
        if (emailIndexes != null && user.getNotes() != null) {
            for (Emphasis np : user.getNotes()) {
                if (np.getValue() != null) {
                    String note = np.getValue();
                    if (emailIndexes.get(note) != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static void deleteBackupVcards() {
        // Only files ending in "vcf" directly inside this directory are deleted, not
        // subdirectories.
        String backupPath = DeviceUtils.getExternalStoragePath() + "/labi/backup/vcard/";
        File backupDir = new File(backupPath);
        if (backupDir.exists()) {
            VCardIOService.deleteFilesWithSuffix(backupDir, "vcf");
        }
    }

    /**
     * Set to IDLE in onCreate.
     */
    IoState state;
    final Object syncLock = "SyncMonitor";
    /**
     * Built around this service and handed to clients by onBind.
     */
    private final IBinder binder = new VCardBinder(this);
    /**
     * Volatile, so a cancel made on a caller's thread is seen by the worker thread without
     * locking.
     */
    volatile boolean importCancelled = false;
    volatile boolean exportCancelled = false;

    public void cancelImport() {
        importCancelled = true;
    }

    /**
     * The flag is reset first so that an earlier cancel does not stop this new import. context and
     * distinct are not used here. The method returns at once, and the callback goes to the task.
     */
    public void importVCard(Context context, String vCardPath, boolean distinct, VCardCallback callback) {
        importCancelled = false;
        new Thread(new VCardImportTask(this, callback, vCardPath)).start();
    }

    /**
     * The flag is reset first for the same reason as in importVCard, and the method returns at
     * once.
     */
    public void exportVCard(String exportPath, String fileName, VCardCallback callback) {
        exportCancelled = false;
        new Thread(new VCardExporter(this, callback, exportPath, fileName)).start();
    }

    public void cancelExport() {
        exportCancelled = true;
    }

    @Override
    public void onCreate() {
        state = IoState.IDLE;
    }
}
