/*
 * Builds, for a push category path and an options value, the ordered list of action type constants
 * a message offers, and maps each constant to a title string resource and an icon resource.
 * typesFor picks a per-category builder; most put one or two category-specific actions first when
 * options is 8 (or 9 for theme and software) and TYPE_BASIC otherwise, and each builder ends with
 * TYPE_COMMON and TYPE_MARKER. merge intersects lists so several messages can share one set, and
 * toString joins the titles.
 */
package com.belvinia.labi.android.push.handler;

import java.util.ArrayList;
import java.util.HashMap;

import com.belvinia.labi.android.R;

/**
 * 推送消息的分类
 *
 */
public class PushCategory {
    /**
     * Action type constants; their values are the keys of both resource maps and the entries of
     * the types lists.
     */
    public static int TYPE_COMMON = 0;

    public static int TYPE_DOCUMENT = 1;

    public static int TYPE_BASIC = 2;

    public static int TYPE_PRIMARY = 3;

    public static int TYPE_SECONDARY = 4;

    public static int TYPE_MULTIMEDIA = 5;

    public static int TYPE_EXTRA = 6;

    public static int TYPE_SPECIAL = 7;

    public static int TYPE_ALTERNATE = 8;

    public static int TYPE_MARKER = 9;

    public static int TYPE_NOVEL = 10;

    public static int TYPE_TEXT = 11;

    public static int TYPE_URL = 12;

    public static int TYPE_RING = 13;

    /**
     * Title string resource per action type, filled once by the static block; each of the fourteen
     * constants has an entry.
     */
    private static HashMap titleResIds = new HashMap();

    /**
     * Icon resource per action type, filled right after the titles in the same static block.
     */
    private static HashMap iconResIds;

    static {
        titleResIds.put(TYPE_COMMON, R.string.push_type_sub_delete);
        titleResIds.put(TYPE_BASIC, R.string.push_type_sub_resend);
        titleResIds.put(TYPE_PRIMARY, R.string.push_type_sub_open);
        titleResIds.put(TYPE_SECONDARY, R.string.push_type_sub_alloc);
        titleResIds.put(TYPE_DOCUMENT, R.string.push_type_sub_document);
        titleResIds.put(TYPE_MULTIMEDIA, R.string.push_type_sub_mutimedia);
        titleResIds.put(TYPE_EXTRA, R.string.push_type_sub_extra);
        titleResIds.put(TYPE_SPECIAL, R.string.push_type_sub_special);
        titleResIds.put(TYPE_ALTERNATE, R.string.uninstall);
        titleResIds.put(TYPE_MARKER, R.string.share);
        titleResIds.put(TYPE_NOVEL, R.string.yuedu);
        titleResIds.put(TYPE_TEXT, R.string.push_type_sub_text);
        titleResIds.put(TYPE_URL, R.string.push_type_sub_url);
        titleResIds.put(TYPE_RING, R.string.ring_setting);
        iconResIds = new HashMap();
        iconResIds.put(TYPE_COMMON, R.drawable.tool_cancel_bkg);
        iconResIds.put(TYPE_BASIC, R.drawable.tool_download_bkg);
        iconResIds.put(TYPE_PRIMARY, R.drawable.tool_open_bkg);
        iconResIds.put(TYPE_SECONDARY, R.string.push_type_sub_alloc);
        iconResIds.put(TYPE_DOCUMENT, R.drawable.tool_readmore_bkg);
        iconResIds.put(TYPE_MULTIMEDIA, R.drawable.tool_play_bkg);
        iconResIds.put(TYPE_EXTRA, R.drawable.tool_delete_bkg);
        iconResIds.put(TYPE_SPECIAL, R.drawable.tool_special_bkg);
        iconResIds.put(TYPE_ALTERNATE, R.drawable.tool_remove_bkg);
        iconResIds.put(TYPE_MARKER, R.drawable.tool_share_bkg);
        iconResIds.put(TYPE_NOVEL, R.drawable.tool_read_bkg);
        iconResIds.put(TYPE_TEXT, R.drawable.tool_readmore_bkg);
        iconResIds.put(TYPE_URL, R.drawable.tool_readmore_orangebg);
        iconResIds.put(TYPE_RING, R.drawable.tool_readmore_orangebg);
    }

    /**
     * Ordered action types of this instance, in the order the builder or the last merge produced.
     */
    private ArrayList types;

    /**
     * False only for an instance made by the no-argument constructor, until its first merge.
     */
    private boolean initialized = false;

    /**
     * Starts empty and uninitialized so that the first merge adopts the target's list instead of
     * intersecting with nothing.
     */
    public PushCategory() {
        types = new ArrayList();
        initialized = false;
    }

    /**
     * Builds the list at once; an unknown category gives an empty list that still counts as
     * initialized, so every later merge intersects to empty.
     */
    public PushCategory(String category, int options) {
        types = typesFor(category, options);
        initialized = true;
    }

    private ArrayList documentTypes(int options) {
        ArrayList categories = new ArrayList();
        if (options == 8) {
            categories.add(TYPE_DOCUMENT);
        } else {
            categories.add(TYPE_BASIC);
        }
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    private ArrayList multimediaTypes(int options) {
        ArrayList categories = new ArrayList();
        if (options == 8) {
            categories.add(TYPE_MULTIMEDIA);
        } else {
            categories.add(TYPE_BASIC);
        }
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    /**
     * The options argument is ignored; URL messages offer TYPE_URL, TYPE_COMMON and TYPE_MARKER
     * whatever it is.
     */
    private ArrayList urlTypes(int options) {
        ArrayList categories = new ArrayList();
        categories.add(TYPE_URL);
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    /**
     * Options 9 gives TYPE_NOVEL and TYPE_ALTERNATE, options 8 gives TYPE_PRIMARY, anything else
     * TYPE_BASIC; for example options 9 yields [NOVEL, ALTERNATE, COMMON, MARKER].
     */
    private ArrayList themeTypes(int options) {
        ArrayList categories = new ArrayList();
        if (options == 9) {
            categories.add(TYPE_NOVEL);
            categories.add(TYPE_ALTERNATE);
        } else if (options == 8) {
            categories.add(TYPE_PRIMARY);
        } else {
            categories.add(TYPE_BASIC);
        }
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    /**
     * The options argument is ignored here as well; text messages offer TYPE_TEXT, TYPE_COMMON and
     * TYPE_MARKER.
     */
    private ArrayList textTypes(int options) {
        ArrayList categories = new ArrayList();
        categories.add(TYPE_TEXT);
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    /**
     * Software categories get exactly the theme lists, so a change to themeTypes changes both.
     */
    private ArrayList softwareTypes(int options) {
        return themeTypes(options);
    }

    private ArrayList ringTypes(int options) {
        ArrayList categories = new ArrayList();
        if (options == 8) {
            categories.add(TYPE_MULTIMEDIA);
            categories.add(TYPE_EXTRA);
        } else {
            categories.add(TYPE_BASIC);
        }
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    private ArrayList pictureTypes(int options) {
        ArrayList categories = new ArrayList();
        if (options == 8) {
            categories.add(TYPE_DOCUMENT);
            categories.add(TYPE_SPECIAL);
        } else {
            categories.add(TYPE_BASIC);
        }
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    private ArrayList novelTypes(int options) {
        ArrayList categories = new ArrayList();
        if (options == 8) {
            categories.add(TYPE_RING);
        } else {
            categories.add(TYPE_BASIC);
        }
        categories.add(TYPE_COMMON);
        categories.add(TYPE_MARKER);
        return categories;
    }

    /**
     * Looks up the title by autoboxed key; a type with no entry makes get return null, and
     * unboxing that throws NullPointerException.
     */
    public int getTitleResId(int type) {
        return (Integer) titleResIds.get(type);
    }

    /**
     * Combines the action sets of two categories so one set can cover several messages. An
     * uninitialized instance adopts the target's list object itself, not a copy, so both share it
     * until one of them is replaced. Otherwise the result keeps the target's order and only types
     * present in both lists. Example: picture with options 8, [DOCUMENT, SPECIAL, COMMON, MARKER],
     * merged with document with other options, [BASIC, COMMON, MARKER], gives [COMMON, MARKER].
     * Returns this for chaining.
     */
    public PushCategory merge(PushCategory target) {
        if (!initialized) {
            types = target.getTypes();
            initialized = true;
        } else {
            // Merging an instance with itself keeps its list unchanged, TYPE_SPECIAL included.
            if (!this.equals(target)) {
                ArrayList categories = new ArrayList();
                for (Integer type : (ArrayList<Integer>) target.getTypes()) {
                    if (types.contains(type)) {
                        // TYPE_SPECIAL is never added to the new list, so it is dropped even when
                        // both sides offer it; remove takes the Integer object, not an index.
                        if (type == TYPE_SPECIAL) {
                            categories.remove(type);
                        } else {
                            categories.add(type);
                        }
                    }
                }
                types = categories;
            }
        }
        return this;
    }

    public ArrayList getTypes() {
        return types;
    }

    /**
     * Chooses the builder by exact category path; null or an unrecognized path leaves the empty
     * list, since equals is called on the literal. Example: ("/labi/push/picture", 8) gives
     * [DOCUMENT, SPECIAL, COMMON, MARKER].
     */
    public ArrayList typesFor(String category, int options) {

        ArrayList categories = new ArrayList();

        if ("/labi/push/document".equals(category))
            categories = documentTypes(options);
        else if ("/labi/push/multimedia".equals(category))
            categories = multimediaTypes(options);
        else if ("/labi/push/novel".equals(category))
            categories = novelTypes(options);
        else if ("/labi/push/picture".equals(category))
            categories = pictureTypes(options);
        else if ("/labi/push/ring".equals(category))
            categories = ringTypes(options);
        else if ("/labi/push/software".equals(category))
            categories = softwareTypes(options);
        else if ("/labi/push/text".equals(category))
            categories = textTypes(options);
        else if ("/labi/push/theme".equals(category))
            categories = themeTypes(options);
        else if ("/labi/push/url".equals(category))
            categories = urlTypes(options);

        return categories;
    }

    /**
     * Same lookup, and same NullPointerException for a type without an entry, as getTitleResId.
     */
    public int getIconResId(int type) {
        return (Integer) iconResIds.get(type);
    }

    /**
     * Resolves each type's title through PushOpener.getString and follows it with three spaces, so
     * the result has trailing spaces; an empty list gives an empty string.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (Integer type : (ArrayList<Integer>) types) {
            buffer.append(
                    PushOpener.getString(((Integer) titleResIds.get(type)))).append("   ");
        }
        return buffer.toString();
    }
}
