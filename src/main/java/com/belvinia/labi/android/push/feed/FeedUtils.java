/*
 * Talks to the feed service and caches feed entries on external storage. Each instance method
 * sends one request through LabiApi with an action name fixed in the constructor. getFeed queries
 * a time window and records the newest and oldest creation times in LaBiSettings, getFeedActions
 * fetches actions for a list of items, and syncFeedItem and updateFeedItem push one item's state
 * back. The static side writes a FeedItem's update XML to a per-user file and reads it back with a
 * pull parser whose helpers each consume events up to their own closing tag, so the calling loop
 * resumes right after it.
 */
package com.belvinia.labi.android.push.feed;

import android.text.TextUtils;
import android.util.Xml;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedUtils {

    /**
     * Action names passed with every LabiApi call; the two get actions are answered through
     * FeedResponseParser, the two set actions through FeedSetParser.
     */
    private final String queryAction;
    private final String syncSetAction;
    private final String setAction;
    private final String actionGetAction;

    public FeedUtils() {
        queryAction = "feed.FeedRcvd.get";
        syncSetAction = "sync.FeedRcvd.set";
        setAction = "feed.FeedRcvd.set";
        actionGetAction = "feed.FeedRcvdAction.get";
    }

    /**
     * 从本地文件里面读取信息
     */
    public static FeedItem parseFile(File file){
        // Stays null for a missing or empty file and for any read or parse exception, because it
        // is assigned only after parseFeedItem returns.
        FeedItem item = null;
        if(file != null && file.exists() && file.length() > 0){
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] buf = new byte[1024];
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                int count = 0;
                // Reads the whole file into memory 1024 bytes at a time; the text is decoded with
                // the platform default charset, matching the getBytes call in saveToFile.
                while ((count = inputStream.read(buf)) > 0){
                    sb.write(buf, 0, count);
                }
                String xml = sb.toString();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                item = parseFeedItem(parser);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return item;
    }

    /**
     * Walks events until the first closing </item>. Nested <item> elements inside <data> never end
     * this loop, because parseData hands each one to parseDataItem, which consumes through its own
     * </item>.
     */
    private static FeedItem parseFeedItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        FeedItem item = new FeedItem();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    String dataStr = parser.getAttributeValue("", "timestamp");
                    try {
                        // A missing or non-numeric timestamp attribute makes parseLong throw; the
                        // exception is printed and actionTime stays unset.
                        item.setActionTime(Long.parseLong(dataStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("feedId")) {
                    item.setFeedId(parser.nextText());
                } else if (parser.getName().equals("updateAvailable")) {
                    String temp = parser.nextText();
                    try {
                        // Boolean.parseBoolean yields true only for "true" in any letter case; any
                        // other text gives false.
                        item.setUpdateAvailable(Boolean.parseBoolean(temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("ava")){
                    item.setAvatar(parser.nextText());
                } else if (parser.getName().equals("name")){
                    item.setName(parser.nextText());
                } else if (parser.getName().equals("srcjid")){
                    item.setSrcJid(parser.nextText());
                } else if (parser.getName().equals("feedGuid")) {
                    item.setFeedGuid(parser.nextText());
                } else if (parser.getName().equals("type")){
                    // Only the three known type codes are stored; any other value leaves type
                    // unset. The third code also sets dataFlag to 2.
                    String temp = parser.nextText();
                    if ("010010002".equals(temp)){
                        item.setType("010010002");
                    } else if ("010010001".equals(temp)){
                        item.setType("010010001");
                    } else if ("100010005".equals(temp)) {
                        item.setType("100010005");
                        item.setDataFlag(2);
                    }
                } else if (parser.getName().equals("status")){
                    // Status is stored only when it is 0, 1 or 2; any other text is dropped.
                    String temp = parser.nextText();
                    if ("0".equals(temp)) {
                        item.setStatus("0");
                    } else if ("1".equals(temp)) {
                        item.setStatus("1");
                    } else if ("2".equals(temp)) {
                        item.setStatus("2");
                    }
                } else if (parser.getName().equals("receiveGuid")) {
                    item.setReceiveGuid(parser.nextText());
                } else if (parser.getName().equals("createTime")) {
                    String temp = parser.nextText();
                    try {
                        item.setCreateTime(Long.parseLong(temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("data")) {
                    // parseData consumes everything through </data>, so this loop resumes after
                    // the data block.
                    parseData(parser, item);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("item")) {
                    done = true;
                }
            }
        }
        return item;
    }

    /**
     * Rebuilt on every call from the current username, so after switching accounts reads and
     * writes go to that account's folder; the result is also kept in feedDir.
     */
    public static String getFeedDir() {
        feedDir = DeviceUtils.getExternalStoragePath() + "/labi/feed/" + LaBiSettings.getUsername();
        return feedDir;
    }

    private static String feedDir = null;

    /**
     * Consumes events up to the closing currentTag so the caller's loop resumes after it. Returns
     * the <name> child's text; when it is empty, ln, mn and fn joined. Never returns null.
     */
    private static String parseName(XmlPullParser parser, String currentTag) throws IOException, XmlPullParserException {
        boolean done = false;
        String name = null;
        String fn = null;
        String ln = null;
        String mn = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("name")) {
                    name = parser.nextText();
                } else if (parser.getName().equals("fn")) {
                    fn = parser.nextText();
                } else if (parser.getName().equals("ln")) {
                    ln = parser.nextText();
                } else if (parser.getName().equals("mn")) {
                    mn = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(currentTag)) {
                    done = true;
                }
            }
        }
        // Example: no <name>, ln "Li", fn "Lei" and no mn give "LiLei"; when all parts are missing
        // the result is the empty string.
        if (TextUtils.isEmpty(name)) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(ln)) {
                sb.append(ln);
            }
            if (!TextUtils.isEmpty(mn)) {
                sb.append(mn);
            }
            if (!TextUtils.isEmpty(fn)) {
                sb.append(fn);
            }
            name = sb.toString();
        }
        return name;
    }

    /**
     * 保存feed更新信息
     */
    public static void saveToFile(FeedItem item, int index) {
        // Without external storage nothing is written and no error is reported to the caller.
        if (!DeviceUtils.isExternalStorageAvailable()){
            return;
        }
        File dir = new File(getFeedDir());
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Index 3 gives contactfeed3.xml, so each index owns one file.
        String filename = String.format("contactfeed%d.xml", index);
        File file = new File(getFeedDir(), filename);
        // Deleting first means the append-mode stream below starts from an empty file, so the file
        // holds only this item's XML.
        if (file != null && file.exists()) {
            file.delete();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file,true);
            output.write(item.toUpdateXml().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (output != null) {
            try {
                output.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Collects each <item id="..."> inside <data> into a ChangeList and attaches it to the feed
     * item only on </data>. Items without an id are not added, and their child elements are passed
     * over by this loop.
     */
    private static void parseData(XmlPullParser parser, FeedItem item) throws IOException, XmlPullParserException {
        boolean done = false;
        ChangeList changeList = new ChangeList();
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    String id = parser.getAttributeValue("", "id");
                    if (!TextUtils.isEmpty(id)) {
                        ChangeItem changeItem = new ChangeItem();
                        changeItem.setId(id);
                        parseDataItem(parser, changeItem);
                        changeList.add(changeItem);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("data")) {
                    done = true;
                    // An empty <data/> still reports an end tag, so the item gets an empty
                    // ChangeList.
                    item.setData(changeList);
                }
            }
        }
    }

    /**
     * Fills one ChangeItem from the events up to its closing </item>.
     */
    private static void parseDataItem(XmlPullParser parser, ChangeItem item) throws IOException, XmlPullParserException {
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("updateStatus")) {
                    String updateStatus = parser.nextText();
                    // updateStatus and op accept only the listed values; anything else leaves the
                    // field unset.
                    if ("0".equals(updateStatus)) {
                        item.setUpdateStatus("0");
                    } else if ("1".equals(updateStatus)) {
                        item.setUpdateStatus("1");
                    }
                } else if (parser.getName().equals("op")) {
                    String op = parser.nextText();
                    if ("0".equals(op)) {
                        item.setOp("0");
                    } else if ("1".equals(op)) {
                        item.setOp("1");
                    } else if ("2".equals(op)) {
                        item.setOp("2");
                    }
                } else if (parser.getName().equals("tag")) {
                    item.setTag(parser.nextText());
                } else if (parser.getName().equals("type")) {
                    item.setType(parser.nextText());
                } else if (parser.getName().equals("ndata")) {
                    // How ndata is read depends on the tag value already seen in the same item, so
                    // <tag> must come before <ndata> and <odata>. For addr and name the structured
                    // content is delegated; anything else is read with nextText, which expects
                    // text-only content.
                    if ("addr".equals(item.getTag())) {
                        item.setNdata(parseAddress(parser, "ndata"));
                    }else if ("name".equals(item.getTag())) {
                        item.setNdata(parseName(parser, "ndata"));
                    } else {
                        item.setNdata(parser.nextText());
                    }
                } else if (parser.getName().equals("odata")) {
                    if ("addr".equals(item.getTag())) {
                        item.setOdata(parseAddress(parser, "odata"));
                    } else if ("name".equals(item.getTag())) {
                        item.setOdata(parseName(parser, "odata"));
                    } else {
                        item.setOdata(parser.nextText());
                    }
                } else if (parser.getName().equals("datoutieFlag")) {
                    // Only the presence of this element matters: flag becomes 1 whatever it
                    // contains.
                    item.setFlag(1);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("item")) {
                    done = true;
                }
            }
        }
    }

    /**
     * Like parseName, reads up to the closing currentTag and returns the <address> text or, when
     * that is empty, a joined fallback; the result is never null.
     */
    private static String parseAddress(XmlPullParser parser, String currentTag) throws IOException, XmlPullParserException {
        boolean done = false;
        String address = null;
        String zip = null;
        String ctry = null;
        String prov = null;
        String cty = null;
        String str = null;
        String mb = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("src")) {
                    // src and ad are read only to move past their text; their values are
                    // discarded.
                    parser.nextText();
                } else if (parser.getName().equals("mb")) {
                    mb = parser.nextText();
                } else if (parser.getName().equals("ad")) {
                    parser.nextText();
                } else if (parser.getName().equals("str")) {
                    str = parser.nextText();
                } else if (parser.getName().equals("cty")) {
                    cty = parser.nextText();
                } else if (parser.getName().equals("prov")) {
                    prov = parser.nextText();
                } else if (parser.getName().equals("ctry")) {
                    ctry = parser.nextText();
                } else if (parser.getName().equals("zip")) {
                    zip = parser.nextText();
                } else if (parser.getName().equals("address")) {
                    address = parser.nextText();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(currentTag)) {
                    done = true;
                }
            }
        }
        // Example: ctry "A", prov "B", cty "C", str "D", mb "5" and zip "123" give "ABCD 5 123".
        // Country to street are joined with no separator, and mb and zip each get a leading space.
        if (TextUtils.isEmpty(address)) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(ctry)) {
                sb.append(ctry);
            }
            if (!TextUtils.isEmpty(prov)) {
                sb.append(prov);
            }
            if (!TextUtils.isEmpty(cty)) {
                sb.append(cty);
            }
            if (!TextUtils.isEmpty(str)) {
                sb.append(str);
            }
            if (!TextUtils.isEmpty(mb)) {
                sb.append(" ").append(mb);
            }
            if (!TextUtils.isEmpty(zip)) {
                sb.append(" ").append(zip);
            }
            address = sb.toString();
        }
        return address;
    }

    /**
     * 同步feed更新信息
     */
    public String syncFeedItem(FeedItem item) {
        // Returns "OK" for a RESULT response, "NOT_Found" when a failed response carries that
        // message, and "FAIL" for a null item and every other outcome.
        String result = "FAIL";
        if (item == null) {
            return result;
        }
        FeedSetRequest req = new FeedSetRequest();
        req.setFeedItem(item);
        ApiResult apiResult = LabiApi.request(req.toXml(), syncSetAction, new FeedSetParser());
        if (ApiResult.isIqFailure(apiResult)) {
            // A failure with no payload, or with any other message, leaves the result as "FAIL".
            FeedSetResponse response = (FeedSetResponse)apiResult.getPayload();
            if (response != null) {
                if ("NOT_Found".equals(response.getMessage())) {
                    result = "NOT_Found";
                }
            }
        } else {
            FeedSetResponse response = (FeedSetResponse)apiResult.getPayload();
            if (response != null) {
                if (response.getType() == IqType.RESULT) {
                    result = "OK";
                }
            }
        }
        return result;
    }

    /**
     * 获取事件接口
     */
    public ArrayList getFeed(long preTime, long nextTime, boolean isDown){
        LogUtils.logInfo("FeedUtils", "getFeed() start");
        LogUtils.logInfo("FeedUtils", "preTime:" + preTime + " nextTime:" + nextTime);
        FeedQueryRequest req = new FeedQueryRequest();
        String username = LaBiSettings.getUsername();
        // With no stored username, no request is sent and null is returned.
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        // The jid is the username with a fixed domain appended; prev and next are sent as the
        // decimal text of the given longs.
        req.setJid(username + "@im.example");
        req.setPrev(preTime + "");
        req.setNext(nextTime + "");
        ApiResult result = LabiApi.request(req.toXml(), queryAction, new FeedResponseParser());
        if (ApiResult.isIqFailure(result)) {
            return null;
        } else {
            FeedListResponse response = (FeedListResponse)result.getPayload();
            if (response != null){
                // A reported count of zero or less returns null even if the list has entries.
                if (response.getItemCount() <= 0) {
                    return null;
                } else {
                    if (response.getItems() != null){
                        // count is the server-reported total and decides the branch below, while
                        // size is the length of the returned list and bounds the scan.
                        int count = response.getItemCount();
                        int size = response.getItems().size();
                        // 最新和最早一条数据的时间
                        long latest = 0;
                        long old = Long.MAX_VALUE;
                        // Example: createTimes 500, 300 and 800 give latest 800 and old 300. An
                        // empty list leaves latest at 0 and old at Long.MAX_VALUE, and both guards
                        // below then skip storing.
                        for (int i = 0; i < size; i++) {
                            FeedItem item = (FeedItem)response.getItems().get(i);
                            if (item.getCreateTime() > latest) {
                                latest = item.getCreateTime();
                            }
                            if (item.getCreateTime() < old) {
                                old = item.getCreateTime();
                            }
                        }
                        //动态
                        if (latest > 0 && latest > LaBiSettings.getDynamicLatestTime()) {
                            LaBiSettings.setDynamicLatestTime(latest);
                        }

                        // When isDown is true, the stored oldest time is always replaced.
                        // Otherwise it is replaced only when more than 20 items were reported, 20
                        // being the request's default pages value. With 20 or fewer it is set only
                        // when nothing has been stored yet (0).
                        if (isDown) {
                            if (old < Long.MAX_VALUE) {
                                LaBiSettings.setDynamicOldTime(old);
                            }
                        } else {
                            if (count > 20) {
                                if (old < Long.MAX_VALUE) {
                                    LaBiSettings.setDynamicOldTime(old);
                                }
                            } else {
                                if (old <Long.MAX_VALUE && LaBiSettings.getDynamicOldTime() == 0) {
                                    LaBiSettings.setDynamicOldTime(old);
                                }
                            }
                        }
                        return response.getItems();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取事件的动作
     */
    public ArrayList getFeedActions(ArrayList feedItemList){
        // A null or empty list returns null without sending a request.
        if (feedItemList != null && feedItemList.size() > 0) {
            FeedItemList ids = new FeedItemList();
            ids.setItems(feedItemList);
            ApiResult result = LabiApi.request(ids.toXml(), actionGetAction, new FeedResponseParser());
            if (ApiResult.isIqFailure(result)) {
                return null;
            } else {
                FeedListResponse response = (FeedListResponse)result.getPayload();
                if (response != null){
                    // Logs the whole response XML on every call that returns a payload.
                    LogUtils.logInfo("FeedUtils", response.toXml());
                    // As in getFeed, a count of zero or less returns null whatever the list holds.
                    if (response.getItemCount() <= 0) {
                        return null;
                    } else {
                        if (response.getItems() != null){
                            return response.getItems();
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * 更新事件状态
     */
    public boolean updateFeedItem (FeedItem item) {
        // Differs from syncFeedItem in the action name and setSend(true); returns true only for a
        // RESULT response, and false for a null item or any failure.
        boolean result = false;
        if (item == null) {
            return result;
        }
        FeedSetRequest req = new FeedSetRequest();
        req.setFeedItem(item);
        req.setSend(true);
        ApiResult apiResult = LabiApi.request(req.toXml(), setAction, new FeedSetParser());
        if (ApiResult.isIqFailure(apiResult)) {
            return false;
        } else {
            FeedSetResponse response = (FeedSetResponse)apiResult.getPayload();
            if (response != null) {
                if (response.getType() == IqType.RESULT) {
                    result = true;
                }
            }
        }
        return result;
    }
}
