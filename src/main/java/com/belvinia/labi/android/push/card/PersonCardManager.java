/*
 * Fetches, stores, uploads and scores the signed-in user's personal card. fetchPersonCard sends a
 * get request for the user's JID and caches the card's avatar as personIcon.jpg unless a non-empty
 * copy exists. saveCardInfo writes the card's XML to personInfo.xml, and loadCard reads it back
 * through parseCard and parseAddress. saveCard and uploadAvatar send set requests and report
 * success only when the reply payload has RESULT type. Every file path goes through getPersonDir,
 * which recomputes the shared static basePath on each call, picking external storage when
 * available and the app's files directory otherwise.
 */
package com.belvinia.labi.android.push.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Xml;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.http.HttpResult;
import com.belvinia.labi.android.utility.http.RetryHttpClient;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersonCardManager {

    /**
     * The initial value uses the external storage path regardless of availability; getPersonDir
     * and getInternalDir overwrite it, so read it only after calling one of them.
     */
    public static String basePath = DeviceUtils.getExternalStoragePath()
            + "/" + "labi" + "/" + "person" + "/" + LaBiSettings.getUsername();

    /**
     * Resolved during class initialization, so LaBiApp.getInstance() runs the first time any
     * member of this class is touched.
     */
    public static Context appContext = LaBiApp.getInstance()
            .getApplicationContext();

    /**
     * A null or empty URL returns null without any network call; otherwise the result is whatever
     * decodeUrlBitmap produces, null on any failure.
     */
    public static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        return decodeUrlBitmap(url);
    }

    /**
     * Returns null when no username is stored, when the request fails or when the reply is not a
     * RESULT. Otherwise it returns the card, and the avatar download is best effort: its outcome
     * never changes the return value.
     */
    public static PersonInfo fetchPersonCard() {
        AppRequest appRequest = new AppRequest();
        String username = LaBiSettings.getUsername();
        if (TextUtils.isEmpty(username))
            return null;

        // The destination JID is the username with a fixed domain suffix appended.
        appRequest.setDestJid(username + "@chat.example");
        // The reply is parsed by GetUserIQProvider, and its payload is then cast to
        // CardGetResponse.
        ApiResult result = LabiApi.sendPacket(appRequest.toXml(),
                "sync.card.get", new GetUserIQProvider());
        if (ApiResult.isIqFailure(result))
            return null;

        CardGetResponse response = (CardGetResponse) result.getPayload();
        // A null payload or a reply of any type other than RESULT is handled like a failed
        // request.
        if (response == null
                || response.getType() != IqType.RESULT) {
            return null;
        }
        PersonInfo personInfo = response.getCard();
        if (personInfo != null) {
            File iconFile = new File(getPersonDir(), "personIcon.jpg");
            // The per-user directory is created here even when the icon is already cached or no
            // avatar is set.
            File dir = new File(getPersonDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An icon already cached locally is not downloaded again
            if (iconFile != null && iconFile.exists() && iconFile.length() > 0) {
                return personInfo;
            }
            // A zero-length icon file counts as missing and leads to a fresh download.
            Bitmap bitmap = null;
            String avatar = personInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                // The avatar value is appended directly to a fixed image host base, so it needs a
                // leading path separator to form a valid URL.
                bitmap = downloadBitmap("http://img.avatars.example" + avatar);
                if (bitmap != null) {
                    // A failed download writes no icon file, so the next fetch tries again.
                    saveIcon(bitmap);
                }
            }
        }
        return personInfo;
    }

    /**
     * Reads card child elements until the end tag of item, filling a PersonInfo and a
     * StructuredName. Errors in most single elements are caught, so only that field is lost, but
     * an error while reading ava propagates to the caller. Repeated scalar elements overwrite
     * earlier ones, while em, im, ph, wp and addr each append a new entry.
     */
    private static PersonInfo parseCard(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        PersonInfo info = new PersonInfo();
        StructuredName profile = new StructuredName();
        // Holds the latest src value. A non-numeric src is logged and leaves the previous value in
        // place, so the name rule below keeps using it.
        int em_t = 0;
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("src")) {
                    try {
                        em_t = Integer.parseInt(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("name") && em_t == 0) {
                    try {
                        profile.setFirstName(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (parser.getName().equals("fn")) {
                    try {
                        profile.setFirstName(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("ln")) {
                    try {
                        profile.setLastName(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("mn")) {
                    try {
                        profile.setMiddleName(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("prefix")) {
                    try {
                        profile.setPrefix(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("suffix")) {
                    try {
                        profile.setSuffix(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("jt")) {
                    try {
                        info.setJobTitle(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {

                    }

                } else if (parser.getName().equals("com")) {
                    try {
                        info.setCompany(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {

                    }
                } else if (parser.getName().equals("birth")) {
                    // Birthday, showLunar, dep and nickName are stored as raw text, without the
                    // HTML unescaping the other fields get.
                    try {
                        info.setBirthday(parser.nextText());
                    } catch (Exception e) {

                    }

                } else if (parser.getName().equals("showLunar")) {
                    try {
                        info.setShowLunar(parser.nextText());
                    } catch (Exception e) {

                    }

                } else if (parser.getName().equals("dep")) {
                    try {
                        info.setDepartment(parser.nextText());
                    } catch (Exception e) {

                    }

                } else if (parser.getName().equals("nickName")) {
                    try {
                        info.setNickName(parser.nextText());
                    } catch (Exception e) {

                    }

                } else if (parser.getName().equals("ava")) {
                    info.setAvatar(parser.nextText());
                } else if (parser.getName().equals("em")) {
                    try {
                        Emphasis anniversary = new Emphasis();
                        // The t attribute is read before nextText because attributes are only
                        // available while the parser sits on the start tag, and nextText moves
                        // past it.
                        String type = parser.getAttributeValue("", "t");
                        if (!TextUtils.isEmpty(type)) {
                            anniversary.setType(type);
                        }
                        anniversary.setValue(FormatUtils.unescapeHtml(parser
                                .nextText()));
                        info.addAnniversary(anniversary);
                    } catch (Exception e) {

                    }

                } else if (parser.getName().equals("im")) {
                    try {
                        String type = parser.getAttributeValue("", "t");
                        QqImProperty im = new QqImProperty(
                                FormatUtils.unescapeHtml(parser.nextText()));
                        if (!TextUtils.isEmpty(type)) {
                            im.setType(type);
                        }
                        info.addRelation(im);
                    } catch (Exception e) {

                    }
                } else if (parser.getName().equals("ph")) {
                    try {
                        String type = parser.getAttributeValue("", "t");
                        // Phone values from ph go into the addresses list and wp values into the
                        // appointments list, which computeCompleteness scores as separate
                        // sections.
                        HomePhoneField pphone = new HomePhoneField(
                                FormatUtils.unescapeHtml(parser.nextText()));
                        if (!TextUtils.isEmpty(type)) {
                            pphone.setType(type);
                        }
                        info.addAddress(pphone);
                    } catch (Exception e) {

                    }
                } else if (parser.getName().equals("wp")) {
                    try {
                        String type = parser.getAttributeValue("", "t");
                        WorkPhoneField appointment = new WorkPhoneField(
                                FormatUtils.unescapeHtml(parser.nextText()));
                        if (!TextUtils.isEmpty(type)) {
                            appointment.setType(type);
                        }
                        info.addAppointment(appointment);
                    } catch (Exception e) {

                    }
                } else if (parser.getName().equals("nts")) {
                    try {
                        info.setNotes(FormatUtils.unescapeHtml(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("addr")) {
                    try {
                        // parseAddress consumes everything up to the matching addr end tag. If it
                        // throws midway, the partial address is dropped and scanning continues
                        // from wherever the parser stopped.
                        parseAddress(parser, info);
                    } catch (Exception e) {

                    }
                }
            } else if (eventType == XmlPullParser.END_TAG
                    && parser.getName().equals("item")) {
                // The profile is attached only on reaching the item end tag, so every card
                // returned from here carries a profile object even when no name element appeared.
                info.setProfile(profile);
                done = true;
            }
        }
        return info;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to personIcon.jpg, replacing any earlier file.
     * Failures are printed and swallowed, so callers cannot tell whether the icon was saved.
     */
    public static void saveIcon(Bitmap bitmap) {
        try {
            File file = new File(getPersonDir(), "personIcon.jpg");
            File parent = file.getParentFile();

            if (!parent.exists()) {
                parent.mkdirs();
            }
            // Either branch leaves an empty file, so the append-mode stream below starts from zero
            // bytes rather than extending old data.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole compressed image is buffered in memory and then written in a single call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytes = stream.toByteArray();
            os.write(bytes);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects the parser on an addr start tag. It reads the t attribute first, then child elements
     * until the addr end tag, where the built Address is added to the card's details. Only src
     * parse errors are caught here; others propagate to parseCard's catch.
     */
    private static void parseAddress(XmlPullParser parser, PersonInfo info)
            throws IOException, XmlPullParserException {
        boolean done = false;
        Address appointment = new Address();
        String type = parser.getAttributeValue("", "t");
        if (!TextUtils.isEmpty(type)) {
            appointment.setType(type);
        }
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("src")) {
                    try {
                        // A non-numeric src is logged and leaves the source unset, while the
                        // remaining fields still parse.
                        appointment.setSource(Integer.parseInt(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("mb")) {
                    appointment
                            .setPoBox(FormatUtils.unescapeHtml(parser
                                    .nextText()));
                } else if (parser.getName().equals("ad")) {
                    appointment.setRawAddress(FormatUtils.unescapeHtml(parser
                            .nextText()));
                } else if (parser.getName().equals("str")) {
                    appointment
                            .setStreet(FormatUtils.unescapeHtml(parser
                                    .nextText()));
                } else if (parser.getName().equals("cty")) {
                    appointment
                            .setCity(FormatUtils.unescapeHtml(parser
                                    .nextText()));
                } else if (parser.getName().equals("prov")) {
                    appointment.setProvince(FormatUtils.unescapeHtml(parser
                            .nextText()));
                } else if (parser.getName().equals("ctry")) {
                    appointment.setCountry(FormatUtils.unescapeHtml(parser
                            .nextText()));
                } else if (parser.getName().equals("zip")) {
                    appointment.setPostalCode(FormatUtils.unescapeHtml(parser
                            .nextText()));
                } else if (parser.getName().equals("address")) {
                    appointment.setValue(FormatUtils.unescapeHtml(parser
                            .nextText()));
                }
            } else if (eventType == XmlPullParser.END_TAG
                    && parser.getName().equals("addr")) {
                info.addDetail(appointment);
                done = true;
            }
        }
    }

    /**
     * Sends the card in a set request and returns false when no username is stored or on an error
     * result. Otherwise it returns true only if the payload is non-null and has RESULT type.
     */
    public static boolean saveCard(PersonInfo info) {
        CardRequestIQ request = new CardRequestIQ();
        request.setCard(info);
        String username = LaBiSettings.getUsername();
        if (TextUtils.isEmpty(username))
            return false;
        request.setDestJid(username + "@chat.example");
        // The reply is parsed by SyncQueryProvider, and only the payload's type is read from it.
        ApiResult result = LabiApi.sendPacket(request.toXml(),
                "sync.card.set", new SyncQueryProvider());
        if (ApiResult.isError(result)) {
            return false;
        }
        ChangeBundle bundle = (ChangeBundle) result.getPayload();
        return (bundle != null && bundle.getType() == IqType.RESULT);

    }

    /**
     * Issues a GET with no extra parameters and decodes the response stream only when the result
     * is valid. Returns null on any exception or when BitmapFactory cannot decode the data.
     */
    public static Bitmap decodeUrlBitmap(String url) {
        Bitmap bitmap = null;
        HttpResult httpResult = null;
        try {
            httpResult = RetryHttpClient.executeGet(url, (List) null);
            if (!HttpResult.isInvalid(httpResult)) {
                bitmap = BitmapFactory.decodeStream(httpResult.getEntity()
                        .getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the response is released even when decoding throws.
            RetryHttpClient.releaseResponse(httpResult);
        }
        return bitmap;
    }

    /**
     * Recomputed on every call, so the result follows the current storage availability and stored
     * username. For example, with external storage unavailable and username u1, it returns the app
     * files directory followed by /labi/person/u1.
     */
    public static String getPersonDir() {
        if (DeviceUtils.isExternalStorageAvailable()) {
            basePath = DeviceUtils.getExternalStoragePath() + "/" + "labi"
                    + "/" + "person" + "/" + LaBiSettings.getUsername();
        } else {
            basePath = getInternalDir();
        }
        return basePath;
    }

    /**
     * Replaces personInfo.xml with the card's XML, encoded in the platform default charset that
     * loadCard also uses when reading. A null card writes nothing, and write errors are only
     * printed, which can leave a partial or missing file.
     */
    public static void saveCardInfo(PersonInfo info) {
        if (info == null) {
            return;
        }
        File personDir = new File(getPersonDir());
        if (!personDir.exists()) {
            personDir.mkdirs();
        }
        File file = new File(getPersonDir(), "personInfo.xml");
        // Deleting first keeps the append-mode stream from extending an older file.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(info.toXml().getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed outside the try, so it is still closed after a failed write.
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also overwrites the shared basePath as a side effect, just as getPersonDir does.
     */
    public static String getInternalDir() {
        basePath = appContext.getFilesDir().getPath() + "/" + "labi" + "/"
                + "person" + "/" + LaBiSettings.getUsername();
        return basePath;
    }

    /**
     * Returns false when the username or path is empty. Otherwise it sends the path with a leading
     * slash added if missing, so "a/b.jpg" becomes "/a/b.jpg", and returns true only for a
     * non-null RESULT payload.
     */
    public static boolean uploadAvatar(String path) {
        String username = LaBiSettings.getUsername();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(path))
            return false;

        SetUserAvatarIQProvider iqProvider = new SetUserAvatarIQProvider();
        AvatarRequestIQ iq = new AvatarRequestIQ();
        if (path.startsWith("/")) {
            iq.setAvatar(path);
        } else {
            iq.setAvatar("/" + path);
        }

        iq.setDestJid(username + "@chat.example");
        ApiResult result = LabiApi.sendPacket(iq.toXml(),
                "sync.cardAvatar.set", iqProvider);

        if (ApiResult.isError(result)) {
            return false;
        } else {
            ChangeBundle bundle = (ChangeBundle) result.getPayload();
            return (bundle != null && bundle.getType() == IqType.RESULT);
        }
    }

    /**
     * Removing the cached icon makes the next fetchPersonCard download the avatar again. Errors
     * are printed and ignored.
     */
    public static void deleteIcon() {
        try {
            File file = new File(getPersonDir(), "personIcon.jpg");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or zero-length file returns null, and so does a file BitmapFactory cannot decode.
     */
    public static Bitmap loadIcon() {
        File file = new File(getPersonDir(), "personIcon.jpg");
        if (file != null && file.exists() && file.length() > 0) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Never returns null. A missing, empty or unreadable file, or any parse error, yields an empty
     * PersonInfo.
     */
    public static PersonInfo loadCard() {
        File file = new File(getPersonDir(), "personInfo.xml");
        if (file != null && file.exists() && file.length() > 0) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Reads the whole file in 1 KB chunks into memory, then decodes it with the
                // default charset that saveCardInfo used.
                byte[] buffer = new byte[1024];
                int length;
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                while ((length = fis.read(buffer)) > 0) {
                    builder.write(buffer, 0, length);
                }
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(builder.toString()));
                // The parser starts at the document start, and parseCard scans forward until the
                // item end tag, so the saved XML is expected to contain an item element.
                PersonInfo info = parseCard(parser);
                if (info == null) {
                    return new PersonInfo();
                }
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new PersonInfo();
    }

    // Each filled-in section adds ten points
    public static int computeCompleteness(PersonInfo info) {
        // Ten checks of ten points each give a score from 0 to 100. A null card scores 0, and a
        // card with a profile, an avatar and one ph phone scores 30.
        int completeness = 0;
        if (info == null) {
            return completeness;
        }
        // A profile object counts even if all its name fields are empty. parseCard attaches one
        // whenever it reaches the item end tag, so any card it returns scores at least 10.
        if (info.getProfile() != null) {
            completeness += 10;
        }
        if (!TextUtils.isEmpty(info.getAvatar())) {
            completeness += 10;
        }
        if (!TextUtils.isEmpty(info.getBirthday())) {
            completeness += 10;
        }
        // Company and job title together form one section, so having both still adds only 10.
        if (!TextUtils.isEmpty(info.getCompany())
                || !TextUtils.isEmpty(info.getJobTitle())) {
            completeness += 10;
        }
        if (!TextUtils.isEmpty(info.getNotes())) {
            completeness += 10;
        }

        if (info.getDetails() != null && info.getDetails().size() > 0) {
            completeness += 10;
        }
        if (info.getAnniversaries() != null
                && info.getAnniversaries().size() > 0) {
            completeness += 10;
        }
        if (info.getRelations() != null && info.getRelations().size() > 0) {
            completeness += 10;
        }
        if (info.getAddresses() != null && info.getAddresses().size() > 0) {
            completeness += 10;
        }
        if (info.getAppointments() != null
                && info.getAppointments().size() > 0) {
            completeness += 10;
        }

        return completeness;
    }
}
