package com.belvinia.labi.android.sync.contact;

import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;

import java.util.ArrayList;

/**
 * Paging and result state live in static fields shared by all the tasks, which read and write them
 * directly.
 */
public class ContactSyncManager {

    /**
     * This must stay the first static initializer. Its constructor creates both lists, and the
     * later declarations of those fields have no initializer, so they keep these lists.
     */
    public static ContactSyncManager instance = new ContactSyncManager();
    /**
     * This is the next page for incremental sync. A full sync sets it to 2 after loading page 1.
     */
    public static int syncPage = 1;

    public static ArrayList syncedContacts;
    public static int syncState = 1;
    public static ArrayList searchResults;

    // search
    public static int searchPage = 1;
    public static String searchKeyword;

    /**
     * Class constructor
     */
    private ContactSyncManager() {
        searchResults = new ArrayList();
        syncedContacts = new ArrayList();
    }

    /**
     * Get the search result.
     *
     * @return the found contact list
     */
    public static ArrayList getSearchResults() {
        return searchResults;
    }

    /**
     * Clears the lists' contents instead of replacing them, so references already handed out by
     * the getters stay valid.
     */
    public static void reset() {
        syncPage = 1;
        syncState = 1;
        syncedContacts.clear();
        searchResults.clear();
        searchPage = 1;
        searchKeyword = "";
    }

    public static ContactSyncManager getInstance() {
        return instance;
    }

    public void setSearchPage(int page) {
        searchPage = page;
    }

    public void sendStatus(int syncState, int messageWhat) {
        Message message = Message.obtain();
        // Every status goes out with what set to 1040. obj carries the boxed state and arg1 the
        // operation code.
        message.what = 1040;
        message.obj = syncState;
        message.arg1 = messageWhat;
        LaBiService.sendMessage(message);
    }

    public void sendStatusWithCode(int syncState, int messageWhat, int statusCode) {
        Message message = Message.obtain();
        message.what = 1040;
        message.obj = syncState;
        message.arg1 = messageWhat;
        // The tasks pass -2 when a page came back empty and -1 when the request failed.
        message.arg2 = statusCode;
        LaBiService.sendMessage(message);
    }

    /**
     * Set key word.
     *
     * @param keyword the key word will be set
     */
    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    /**
     * Load more contacts.
     *
     * @param type the type of search result will be cared
     */
    public void loadMoreContacts(String type) {
        // Fetches the page stored in syncPage and appends it.
        new IncrementalSyncTask(this).execute(type);
    }

    /**
     * Sync contacts.
     *
     * @param type "1" sets the follow flag on the request
     */
    public void syncContacts(String type) {
        // Starts at page 1 and replaces the synced list.
        new FullSyncTask(this).execute(type);
    }

    /**
     * Get synced contacts.
     *
     * @return the synced contacts
     */
    public ArrayList getSyncedContacts() {
        return syncedContacts;
    }

    public void loadMoreSearchResults(String type) {
        new LoadMoreSearchTask(this).execute(type);
    }

    public void searchContacts(String type) {
        new SearchContactsTask(this).execute(type);
    }
}
