/*
 * Converts contacts to and from vCard text. On the reading side, countVCards scans a file for
 * BEGIN/END pairs, and parseVCard skips to the next BEGIN:VCARD and hands over to parseVCard_aux.
 * parseVCard_aux unfolds continuation lines through handleLine, decodes quoted-printable or base64
 * values, and dispatches on the property name to parse methods that fill the Contact. On the
 * writing side, writeVCard emits BEGIN, VERSION:2.1 and END around property lines that end in
 * CRLF, with CHARSET=UTF-8 added for non-ASCII values. The two sides are paired by type codes and
 * by setter/getter pairs, so a change on one side must be matched on the other; the only shared
 * state is the static compiled patterns.
 */
package com.belvinia.labi.android.pim.vcard;

import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.sync.contact.OtherField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.utility.Base64Codec;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for reading and writing VCard format data from contact list.
 */
public class VCardCodec
{
    //Regex patterns for parsing the items in a VCard text stream
    final static Pattern beginPattern = Pattern.compile("BEGIN:VCARD", Pattern.CASE_INSENSITIVE);
    /**
     * Both markers are tested with matches(), so the whole line must be the marker in any letter
     * case; a line with trailing spaces or an added parameter does not count.
     */
    final static Pattern endPattern = Pattern.compile("END:VCARD", Pattern.CASE_INSENSITIVE);
    /**
     * Splits a line at its first ':' because the name part cannot contain one, so the value keeps
     * any later colons: "X-TIME:10:30" gives "X-TIME" and "10:30". Group 1 needs at least one
     * char, so a line starting with ':' does not match.
     */
    final static Pattern propertyPattern = Pattern.compile("([^:]+):(.*)");
    /**
     * Applied with find() to the name part, one ';'-separated token per match: group 1 is the key
     * and group 3 is the text after '=', or null. For "TEL;TYPE=CELL;PREF" the finds give "TEL",
     * then TYPE with "CELL", then PREF with null.
     */
    final static Pattern paramPattern = Pattern.compile("([^;=]+)(=([^;]+))?(;|$)");

    // A line of base64 characters (alphanumeric, + or /) with at most 2 '='
    // padding characters at the end. White space at begin and end of line is
    // allowed.
    final static Pattern base64Pattern = Pattern.compile("\\s*([a-zA-Z0-9+/]+={0,2})\\s*$");

    final static Pattern namePattern = Pattern.compile("(([^,]+),(.*))|((.*?)\\s+(\\S+))");
    final static Pattern birthdayPattern = Pattern.compile("^Birthday::\\s*([^;]+)(;\\s*|\\s*$)", Pattern.CASE_INSENSITIVE);

    /**
     * Returns the count of VCards in a file
     */
    public static int countVCards(String filename)
    {
        int count = 0;

        try
        {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            String line = br.readLine();
            // An END:VCARD is counted only when a BEGIN:VCARD came before it with no END since. A
            // repeated BEGIN just keeps the flag set, and a card still open at the end of the file
            // is not counted.
            boolean isvcard = false;

            while (line != null)
            {
                if (beginPattern.matcher(line).matches())
                {
                    isvcard = true;
                }
                else if (endPattern.matcher(line).matches() && isvcard)
                {
                    count++;
                    isvcard = false;
                }
                line = br.readLine();
            }
        }
        catch (IOException e)
        {
            // A read error is printed, and the cards counted up to that point are returned.
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Reads the next Contact to import from the input stream
     * @param br The reader.
     * @param entry The Contact object to fill with data read.
     * @return -1 if no further VCard starts in the stream, 0 if the stream ended inside a VCard,
     *         otherwise the number of characters read
     */
    public static long parseVCard(BufferedReader br, Contact entry) throws IOException
    {
        // Counts the characters of every line read, without line terminators, including lines
        // skipped before BEGIN:VCARD. For example, "junk" followed by "BEGIN:VCARD" gives 15
        // before the card body is read.
        long charsRead = 0;
        String line = br.readLine();
        if (null != line)
        {
            charsRead += line.length();
            while ((null != line) && !beginPattern.matcher(line).matches())
            {
                line = br.readLine();
                if (null == line)
                {
                    // The stream ended before any BEGIN line, so -1 tells the caller that no card
                    // follows.
                    return -1;
                }
                charsRead += line.length();
            }
            // parseVCard_aux adds the body lines to the count, or returns 0 in its place when the
            // stream ends before END:VCARD.
            charsRead = parseVCard_aux(br, entry, charsRead);
        }
        else
        {
            charsRead = -1;
        }
        return charsRead;
    }

    /**
     * Reads property lines after BEGIN:VCARD until END:VCARD, adding the length of each unfolded
     * line to count and filling entry as it goes. Properties already stored stay in entry even
     * when 0 is returned.
     */
    private static long parseVCard_aux(BufferedReader br, Contact entry, long count) throws IOException
    {
        // Becomes null only when reading base64 lines hits the end of the stream
        String line = "";
        // A line that ended a base64 run is read as the next property line
        String next = null;
        while (null != line)
        {
            // A line held back by the base64 loop is used before anything new is read, so the
            // property that ended a base64 run is not lost.
            line = (next != null) ? next : br.readLine();
            next = null;
            if (null == line)
            {
                // The stream ended before END:VCARD
                return 0L;
            }
            // Unfolding happens before matching, so a value split over continuation lines is
            // parsed as one line, and the count includes the appended text.
            line = handleLine(line, br);
            count += line.length();
            Matcher props = propertyPattern.matcher(line);
            // A line without ':', such as a blank line, is counted and otherwise skipped.
            if (props.matches())
            {
                String nameAndParams = props.group(1);
                String rawValue = props.group(2);
                // END is recognised in any letter case but only without parameters. A further
                // BEGIN:VCARD line inside a card is just an unlisted property and is dropped.
                if (nameAndParams.equalsIgnoreCase("END") && rawValue.equalsIgnoreCase("VCARD"))
                {
                    //Done with this Contact
                    return count;
                }

                Matcher param = paramPattern.matcher(nameAndParams);
                if (param.find())
                {
                    // Upper-casing the name makes the dispatch below case-insensitive: "tel" and
                    // "TEL" both reach parseTelephone.
                    String prop = param.group(1).toUpperCase();
                    Vector<String> args = new Vector<String>();
                    // Without a CHARSET parameter, quoted-printable text is read as UTF-8.
                    // encoding stays empty for plain values, so neither decoding branch runs for
                    // them.
                    String charset = "UTF-8";
                    String encoding = "";
                    //The remaining matches are the parameters
                    while (param.find())
                    {
                        String key = param.group(1);
                        String value = param.group(3);
                        // Parameters are kept as written and in order, e.g. "HOME" or "TYPE=WORK",
                        // and CHARSET and ENCODING are kept too. The parse methods compare bare
                        // tokens, so a TYPE=WORK token only reaches their '=' branches, which look
                        // for LABEL alone.
                        args.add(key + ((value != null) ? "=" + value : ""));
                        if (key.equalsIgnoreCase("CHARSET"))
                        {
                            charset = value;
                        }
                        else if (key.equalsIgnoreCase("ENCODING"))
                        {
                            encoding = value;
                        }

                    }

                    String val = rawValue;
                    if (encoding.equalsIgnoreCase("QUOTED-PRINTABLE"))
                    {
                        //Handle quoted printable fields
                        try
                        {
                            // The escapes are decoded to bytes, which are read as text in the
                            // declared charset. An unknown charset leaves the raw value.
                            val = QuotedPrintableDecoder.decode(rawValue.getBytes(charset), charset);
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            //Do nothing ignore. We'll assume the data is OK.
                            val = rawValue;
                        }
                    }
                    else if (encoding.equalsIgnoreCase("BASE64"))
                    {
                        // Handle base64 fields
                        StringBuffer val_buf = new StringBuffer(rawValue);

                        // Read more lines as long as they are matching the base64 format
                        while (true)
                        {

                            // Base64 data may run over the following lines. They are appended as
                            // they stand until an empty line, a line with a character outside the
                            // base64 set, or the end of the stream. An ordinary property line
                            // contains ':' and so stops the run; it is then read as the next line.
                            line = br.readLine();
                            // An empty line ends the run and is consumed here rather than kept in
                            // next. writeVCard writes such an empty line after the photo data, and
                            // that line ends the run here.
                            if (null != line && line.length() != 0)
                            {
                                Matcher base64_matcher = base64Pattern.matcher(line);

                                if (base64_matcher.matches())
                                {
                                    val_buf.append(line);
                                }
                                else
                                {
                                    // Not base64 anymore, exit the loop.
                                    next = line;
                                    break;
                                }
                            }
                            else
                            {
                                // Line is null or empty, exit the loop
                                break;
                            }
                        }

                        // The whole collected buffer is passed to Base64Codec.decodeInPlace,
                        // including the text after ':' on the property line, and val is read from
                        // the buffer afterwards.
                        Base64Codec.decodeInPlace(val_buf);
                        val = val_buf.toString();
                    }

                    // Each property is stored through a setter that writeVCard reads back with its
                    // paired getter: EMAIL with addNote and getNotes, NOTE with addEmail and
                    // getEmails, URL with addImAccount and getImAccounts, X-IM-NICK with
                    // addSnsAccount and getSnsAccounts, NICKNAME with addExtraField and
                    // getExtraFields, and other X- names with addUrl and getUrls. Change both sides
                    // together. Properties that are not listed and do not start with X- are dropped.
                    if ("N".equals(prop))
                    {
                        parseName(args, val, entry);
                    }
                    else if ("TEL".equals(prop))
                    {
                        parseTelephone(args, val, entry);
                    }
                    else if ("ADR".equals(prop))
                    {
                        parseAddress(args, val, entry);
                    }
                    else if ("EMAIL".equals(prop))
                    {
                        parseEmail(args, val, entry);
                    }
                    else if ("X-IM-NICK".equals(prop))
                    {
                        parseInstantMessenger(args, val, entry);
                    }
                    else if ("URL".equals(prop))
                    {
                        parseUrl(args, val, entry);
                    }
                    else if ("NOTE".equals(prop))
                    {
                        parseNote(args, val, entry);
                    }
                    else if ("BDAY".equals(prop))
                    {
                        parseBirthday(args, val, entry);
                    }
                    else if ("X-ANNIVERSARY".equals(prop))
                    {
                        parseAnniversary(args, val, entry);
                    }
                    else if ("TITLE".equals(prop))
                    {
                        parseTitle(args, val, entry);
                    }
                    else if ("ORG".equals(prop))
                    {
                        parseOrganization(args, val, entry);
                    }
                    else if ("PHOTO".equals(prop))
                    {
                        parsePhoto(args, val, entry);
                    }
                    else if ("NICKNAME".equals(prop))
                    {
                        NickNameField nickname = new NickNameField();
                        nickname.setValue(val);
                        entry.addExtraField(nickname);
                    }
                    else if (prop != null && prop.startsWith("X-"))
                    {
                        // X-IM-NICK and X-ANNIVERSARY are matched above, so only other X- names
                        // get here.
                        parseExtendedProperty(prop, val, entry);
                    }
                }
            }
        }

        // Reached only when a base64 run met the end of the stream. The partial card is then
        // returned with its positive count rather than 0, and the next parseVCard call returns -1.
        return count;
    }

    /**
     * Appends the folded continuation lines (lines starting with a space or tab) to the given line
     */
    private static String handleLine(String line, BufferedReader br) throws IOException
    {
        // A null line is returned unchanged, and the reader is left untouched.
        if (line != null)
        {

            // mark the reader so we can rewind 1 char if we need to (2: after a CRLF line end
            // the reader still has the LF to skip, and reads it with the peeked char)
            br.mark(2);

            // Peeks at the first char of the following line. A value of -1 at the end of the
            // stream ends the loop like any other char that is not a space or tab.
            int ch = br.read();

            // The mark lets exactly one char be peeked and given back with reset. A leading space
            // or tab marks a folded line. The reset keeps that char, so "NOTE:ab" followed by "
            // cd" becomes "NOTE:ab cd".
            while (ch == ' ' || ch == '\t')
            {

                // rewind to char pre-read
                br.reset();

                // if next char is space or tab then we are on a line continuation so read the entire line.
                String nextline = br.readLine();
                // The continuation text is appended as read, including its leading space or tab,
                // and each further folded line is appended the same way.
                if (nextline != null)
                    line += nextline;

                // mark the reader so we can rewind 1 char if we need to
                br.mark(2);

                ch = br.read();
            }

            // rewind to char pre-read
            br.reset();
        }
        return line;
    }

    /**
     * Writes an OtherField as "X-" plus its type, the reverse of parseExtendedProperty: type "FOO"
     * with value " bar " gives "X-FOO:bar". Nothing is written when the field, its type or its
     * value is null.
     */
    public static void writeExtendedProperty(Appendable w, OtherField p) throws IOException
    {
        if (p != null && p.getType() != null && p.getValue() != null)
        {
            w.append("X-");
            w.append(p.getType());
            if (!StringUtils.isAscii(p.getValue()))
            {
                w.append(";CHARSET=UTF-8");
            }
            w.append(":").append(p.getValue().trim()).append("\r\n");
        }
    }

    /**
     * Maps the phone's type code to TEL parameters. When read back by parseTelephone, HP, WP, MP,
     * HF, WF and PP return as written; for ";FAX;WORK", FAX sets HF and WORK then turns HF into
     * WF. PH, OP and labelled types all come back as the empty type.
     */
    public static void writeTelephone(Appendable w, HomePhoneField p) throws IOException
    {
        w.append("TEL");
        if ("HP".equals(p.getType()))
        {
            w.append(";HOME");
        }
        else if ("WP".equals(p.getType()))
        {
            w.append(";WORK");
        }
        else if ("MP".equals(p.getType()))
        {
            w.append(";CELL");
        }
        else if ("HF".equals(p.getType()))
        {
            w.append(";FAX;HOME");
        }
        else if ("WF".equals(p.getType()))
        {
            w.append(";FAX;WORK");
        }
        else if ("PP".equals(p.getType()))
        {
            w.append(";PAGER");
        }
        else if ("OP".equals(p.getType()))
        {
            // Other phone: no type parameter
        }
        else if ("PH".equals(p.getType()))
        {
            w.append(";PREF");
        }
        else
        {
            w.append(";LABEL=");
            w.append(p.getType());
        }
        if (!StringUtils.isAscii(p.getValue()))
        {
            w.append(";CHARSET=UTF-8");
        }
        w.append(":").append(p.getValue().trim()).append("\r\n");
    }

    /**
     * Writes an entry from getImAccounts as a URL line. parseUrl turns WORK back into WW and
     * everything else into HW, including OW (which has no parameter) and any LABEL.
     */
    public static void writeUrl(Appendable w, WorkPhoneField p) throws IOException
    {
        w.append("URL");
        if ("HW".equals(p.getType()))
        {
            w.append(";HOME");
        }
        else if ("WW".equals(p.getType()))
        {
            w.append(";WORK");
        }
        else if ("OW".equals(p.getType()))
        {
            // Other URL: no type parameter
        }
        else
        {
            w.append(";LABEL=");
            w.append(p.getType());
        }

        if (!StringUtils.isAscii(p.getValue()))
        {
            w.append(";CHARSET=UTF-8");
        }
        // Each ", " in the value becomes ";", so "a, b" is written as "a;b"; reading does not turn
        // it back.
        w.append(":").append(p.getValue().replace(", ", ";").trim()).append("\r\n");
    }

    /**
     * Writes the address in VCard format
     * 
     * @param w
     *            Output stream
     * @param a
     *            Address
     * @throws IOException
     */
    public static void writeAddress(Appendable w, Address a) throws IOException
    {
        w.append("ADR");
        if ("HA".equals(a.getType()))
        {
            w.append(";HOME");
        }
        else if ("WA".equals(a.getType()))
        {
            w.append(";WORK");
        }
        else if ("OA".equals(a.getType()))
        {
            // Other address: no type parameter
        }
        else
        {
            w.append(";LABEL=");
            w.append(a.getType());
        }

        // CHARSET=UTF-8 is added once if any of the seven components is non-ASCII.
        if (!StringUtils.isAscii(a.getPoBox()) || !StringUtils.isAscii(a.getStreet()) || !StringUtils.isAscii(a.getNeighborhood())
                || !StringUtils.isAscii(a.getCity()) || !StringUtils.isAscii(a.getProvince()) || !StringUtils.isAscii(a.getCountry())
                || !StringUtils.isAscii(a.getPostalCode()))
        {
            w.append(";CHARSET=UTF-8");
        }
        // Components are written as PoBox;Neighborhood;Street;City;Province;Country;PostalCode,
        // each trimmed and with ", " turned into ";", so the street stands third, where
        // parseAddress starts. A null component writes only its ';', so the later components keep
        // their places.
        w.append(":");
        if (a.getPoBox() != null)
        {
            w.append(a.getPoBox().replace(", ", ";").trim());
        }
        w.append(";");
        if (a.getNeighborhood() != null)
        {
            w.append(a.getNeighborhood().replace(", ", ";").trim());
        }
        w.append(";");
        if (a.getStreet() != null)
        {
            w.append(a.getStreet().replace(", ", ";").trim());
        }
        w.append(";");
        if (a.getCity() != null)
        {
            w.append(a.getCity().replace(", ", ";").trim());
        }
        w.append(";");
        if (a.getProvince() != null)
        {
            w.append(a.getProvince().replace(", ", ";").trim());
        }
        w.append(";");
        if (a.getCountry() != null)
        {
            w.append(a.getCountry().replace(", ", ";").trim());
        }
        w.append(";");
        if (a.getPostalCode() != null)
        {
            w.append(a.getPostalCode().replace(", ", ";").trim());
        }
        w.append("\r\n");
    }

    /**
     * Writes the Contact in VCard format
     * 
     * @param w
     *            Output stream
     * @param c
     *            Contact
     * @throws IOException
     */
    public static void writeVCard(Appendable w, Contact c) throws IOException
    {
        // Writes one card: the BEGIN and VERSION lines, then the name, nicknames, organization and
        // title, the getter pairs listed in parseVCard_aux, the birthday and anniversary, and
        // possibly the photo, each only when its getter returns non-null. END:VCARD closes the
        // card.
        w.append("BEGIN:VCARD").append("\r\n");
        w.append("VERSION:2.1").append("\r\n");

        if (c.getName() != null)
        {
            writeName(w, c.getName());
        }

        if (c.getExtraFields() != null)
        {
            for (NickNameField field : c.getExtraFields())
            {
                writeProperty(w, "NICKNAME", field.getValue());
            }

        }

        // Company
        if (c.getCompany() != null)
        {
            writeOrganization(w, c.getCompany());
        }

        // Job Title
        if (c.getJobTitle() != null)
        {
            writeTitle(w, c.getJobTitle());
        }

        if (c.getNotes() != null)
        {
            for (Emphasis e : c.getNotes())
            {
                writeEmail(w, e);
            }
        }

        if (c.getPhones() != null)
        {
            for (HomePhoneField phone : c.getPhones())
            {
                writeTelephone(w, phone);
            }
        }

        if (c.getAddresses() != null)
        {
            for (Address a : c.getAddresses())
            {
                writeAddress(w, a);
            }
        }

        if (c.getSnsAccounts() != null)
        {
            for (QqImProperty e : c.getSnsAccounts())
            {
                writeInstantMessenger(w, e);
            }
        }
        if (c.getImAccounts() != null)
        {
            for (WorkPhoneField e : c.getImAccounts())
            {
                writeUrl(w, e);
            }
        }

        if (c.getEmails() != null)
        {
            for (NtsField e : c.getEmails())
            {
                writeProperty(w, "NOTE", e.getValue());
            }
        }
        if (c.getUrls() != null)
        {
            for (OtherField e : c.getUrls())
            {
                writeExtendedProperty(w, e);
            }
        }

        if (c.getBirthday() != null)
        {
            writeBirthday(w, c.getBirthday());
        }

        if (c.getAnniversary() != null)
        {
            writeAnniversary(w, c.getAnniversary());
        }

        // The photo is loaded and written only when getState() returns 1; otherwise the card has
        // no PHOTO line.
        if (1 == c.getState())
        {
            try
            {
                ContactManager.getInstance().loadPhoto(c);
                if (c.getPhotoBytes() != null)
                {
                    // The header goes through writeProperty with the value " ", so it is not
                    // skipped as empty. This gives "PHOTO;TYPE=JPEG;ENCODING=BASE64: ", and on
                    // reading that space starts the base64 buffer.
                    writeProperty(w, "PHOTO;TYPE=JPEG;ENCODING=BASE64", " ");
                    // The photo bytes follow as base64 text, with a line length of 76 and a CRLF
                    // separator passed to the encoder.
                    Base64Codec.encodeTo(w, c.getPhotoBytes(), 76, "\r\n");
                    // The first CRLF ends the last base64 line. The second leaves an empty line,
                    // which stops the base64 loop in parseVCard_aux before END:VCARD.
                    w.append("\r\n");
                    w.append("\r\n");
                }
            }
            catch (Exception e)
            {
                // A failure while loading or encoding the photo is printed and END:VCARD is still
                // written, so any base64 text already appended stays in the output.
                e.printStackTrace();
            }

        }
        w.append("END:VCARD").append("\r\n");
    }

    /**
     * Every e-mail line carries INTERNET, which parseEmail ignores. When read back, WE and HE
     * return unchanged, ME (written as MOBILE) and OE (written with no parameter) become HE, and a
     * LABEL becomes OE.
     */
    public static void writeEmail(Appendable w, Emphasis property) throws IOException
    {
        w.append("EMAIL;INTERNET");
        if ("WE".equals(property.getType()))
        {
            w.append(";WORK");
        }
        else if ("HE".equals(property.getType()))
        {
            w.append(";HOME");
        }
        else if ("ME".equals(property.getType()))
        {
            w.append(";MOBILE");
        }
        else if ("OE".equals(property.getType()))
        {
            // Other e-mail: no type parameter
        }
        else
        {
            w.append(";LABEL=");
            w.append(property.getType());
        }
        if (!StringUtils.isAscii(property.getValue()))
        {
            w.append(";CHARSET=UTF-8");
        }
        w.append(":").append(property.getValue().trim()).append("\r\n");
    }

    /**
     * Writes the type code as a PROTO parameter. parseInstantMessenger maps the protocol names
     * back with case-sensitive comparisons, and there AIM, lower-case names and LABEL types all
     * give the empty type.
     */
    public static void writeInstantMessenger(Appendable w, QqImProperty c) throws IOException
    {
        w.append("X-IM-NICK");
        if ("GTA".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=GTALK");
        }
        else if ("SKY".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=SKYPE");
        }
        else if ("QQ".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=QQ");
        }
        else if ("MSN".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=MSN");
        }
        else if ("ICQ".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=ICQ");
        }
        else if ("AIM".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=AIM");
        }
        else if ("YAH".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=YAHOO");
        }
        else if ("JAB".equals(c.getType()))
        {
            w.append(";").append("PROTO").append("=JABBER");
        }
        else
        {
            w.append(";LABEL=");
            w.append(c.getType());
        }
        // A null value still writes the line, with nothing after ':'.
        if (c.getValue() != null)
        {
            if (!StringUtils.isAscii(c.getValue()))
            {
                w.append(";CHARSET=UTF-8");
            }
            w.append(":").append(c.getValue().trim()).append("\r\n");
        }
        else
        {
            w.append(":\r\n");
        }

    }

    public static void writeName(Appendable w, StructuredName name) throws IOException
    {
        w.append("N");
        if (!StringUtils.isAscii(name.getLastName()) || !StringUtils.isAscii(name.getFirstName()))
        {
            w.append(";CHARSET=UTF-8");
        }
        w.append(":");
        // The name is written as "Last;First". The ';' is written even with no last name, so
        // parseName reads the first name back as the first name.
        if (name.getLastName() != null)
        {
            w.append(name.getLastName().trim());
        }
        w.append(";");
        if (name.getFirstName() != null)
        {
            w.append(name.getFirstName().trim());
        }
        w.append("\r\n");
    }

    public static void writeOrganization(Appendable w, String value) throws IOException
    {
        if (value != null)
        {
            w.append("ORG");
            if (!StringUtils.isAscii(value))
            {
                w.append(";CHARSET=UTF-8");
            }
            w.append(":").append(value.trim()).append("\r\n");
        }
    }

    /**
     * Used for NICKNAME, NOTE and the photo header. Unlike the other writers, it skips empty
     * values and does not trim.
     */
    private static void writeProperty(Appendable w, String name, String value) throws IOException
    {
        if (value != null && value.length() > 0)
        {
            w.append(name);
            if (!StringUtils.isAscii(value))
            {
                w.append(";CHARSET=UTF-8");
            }
            w.append(":").append(value).append("\r\n");
        }
    }

    public static void parseExtendedProperty(String prop, String value, Contact entry)
    {
        // Removes the "X-" prefix. A bare "X-" property leaves an empty name and is dropped.
        String name = prop.substring(2);
        if (name.length() > 0)
        {
            OtherField ep = new OtherField();
            ep.setType(name);
            ep.setValue(value);
            entry.addUrl(ep);
        }
    }

    /**
     * Builds a new StructuredName and replaces the contact's name. With a ';' the first two parts
     * are the last and first names, as in "Doe;Jane", and later parts are ignored. Otherwise the
     * value is split at spaces, so "Doe Jane" also gives last "Doe" and first "Jane", and a single
     * word becomes only the last name.
     */
    public static void parseName(Vector<String> args, String value, Contact entry)
    {
        StructuredName name = new StructuredName();
        String[] split;
        split = StringUtils.split(value, ";");
        if (split.length >= 2)
        {
            name.setLastName(split[0]);
            name.setFirstName(split[1]);
        }
        else
        {
            split = StringUtils.split(split[0], " ");
            name.setLastName(split[0]);
            if (split.length > 1)
            {
                name.setFirstName(split[1]);
            }
        }

        entry.setName(name);
    }

    public static void writeTitle(Appendable w, String value) throws IOException
    {
        if (value != null)
        {
            w.append("TITLE");
            if (!StringUtils.isAscii(value))
            {
                w.append(";CHARSET=UTF-8");
            }
            w.append(":").append(value.trim()).append("\r\n");
        }
    }

    /**
     * The type defaults to HE, and the last WORK, HOME or LABEL parameter decides it.
     */
    public static void parseEmail(Vector<String> param, String value, Contact entry)
    {
        String ptype = "HE";
        for (String arg : param)
        {
            if (arg.equalsIgnoreCase("WORK"))
            {
                ptype = "WE";
            }
            else if (arg.equalsIgnoreCase("HOME"))
            {
                ptype = "HE";
            }
            else
            {
                String[] arglist = StringUtils.split(arg, "=");
                if (arglist.length > 1 && arglist[0].equalsIgnoreCase("LABEL"))
                {
                    ptype = "OE";
                }
            }
        }
        Emphasis em = new Emphasis();
        em.setType(ptype);
        em.setValue(value);
        entry.addNote(em);
    }

    public static void writeBirthday(Appendable w, String value) throws IOException
    {
        if (value != null)
        {
            w.append("BDAY");
            w.append(":").append(value.trim()).append("\r\n");
        }
    }

    public static void parseAddress(Vector<String> param, String value, Contact entry)
    {
        // The type comes from the last WORK, HOME or LABEL parameter and is OA by default; PREF is
        // skipped.
        String ptype = "OA";
        for (String arg : param)
        {
            if (arg.equalsIgnoreCase("WORK"))
                ptype = "WA";
            else if (arg.equalsIgnoreCase("HOME"))
                ptype = "HA";
            else if (arg.equalsIgnoreCase("PREF"))
                continue;
            else
            {
                String[] arglist = StringUtils.split(arg, "=");
                if (arglist.length > 1 && arglist[0].equalsIgnoreCase("LABEL"))
                    ptype = "OA";
            }
        }
        // Only the third to the seventh components are kept, joined by ", ". With all seven
        // present, "PO;Nb;Main St;Town;Prov;Land;12345" gives "Main St, Town, Prov, Land, 12345".
        // A component that writeAddress wrote with ", " splits into extra parts, which can push
        // the postal code past the seventh. When split yields two parts or fewer, the raw address
        // is empty.
        String[] split = StringUtils.split(value, ";");
        StringBuffer b = new StringBuffer(value.length());
        if (split.length > 2)
        {
            b.append(split[2]);
            int maxComponents = Math.min(7, split.length);
            for (int i = 3; i < maxComponents; i++)
            {
                b.append(", ").append(split[i]);
            }
        }
        Address a = new Address();
        a.setType(ptype);
        a.setRawAddress(b.toString());
        entry.addAddress(a);
    }

    public static void writeAnniversary(Appendable w, String value) throws IOException
    {
        if (value != null)
        {
            w.append("X-ANNIVERSARY");
            w.append(":").append(value.trim()).append("\r\n");
        }
    }

    public static void parseTelephone(Vector<String> param, String value, Contact entry)
    {
        String ptype = "";
        for (String arg : param)
        {
            // VOICE counts as HOME. Neither overrides an earlier FAX, so FAX;HOME stays HF.
            if (arg.equalsIgnoreCase("HOME") || arg.equalsIgnoreCase("VOICE"))
            {
                if (!"HF".equals(ptype))
                    ptype = "HP";
            }
            else if (arg.equalsIgnoreCase("WORK"))
            {
                if ("HF".equals(ptype))
                    ptype = "WF";
                else
                    ptype = "WP";
            }
            else if (arg.equalsIgnoreCase("CELL"))
                ptype = "MP";
            else if (arg.equalsIgnoreCase("FAX"))
            {
                // FAX after WORK gives WF, otherwise HF. Together with the WORK branch, both
                // FAX;WORK and WORK;FAX end as WF, and a later CELL still resets the type to MP.
                if ("WP".equals(ptype))
                    ptype = "WF";
                else
                    ptype = "HF";
            }
            else if (arg.equalsIgnoreCase("PAGER"))
            {
                ptype = "PP";
            }
            else if (arg.equalsIgnoreCase("PREF"))
            {
                // Preference does not change the type
            }
            else
            {
                String[] arglist = StringUtils.split(arg, "=");
                if (arglist.length > 1 && arglist[0].equalsIgnoreCase("LABEL"))
                {
                    ptype = "";
                }
            }
        }
        HomePhoneField ph = new HomePhoneField();
        ph.setType(ptype);
        ph.setValue(value);
        entry.addPhone(ph);
    }

    public static void parseUrl(Vector<String> param, String value, Contact entry)
    {
        String ptype = "HW";
        for (String arg : param)
        {
            if (arg.equalsIgnoreCase("WORK"))
                ptype = "WW";
            else if (arg.equalsIgnoreCase("HOME"))
                ptype = "HW";
            else
            {
                String[] arglist = StringUtils.split(arg, "=");
                if (arglist.length > 1 && arglist[0].equalsIgnoreCase("LABEL"))
                {
                    ptype = "HW";
                }
            }
        }
        WorkPhoneField ph = new WorkPhoneField();
        ph.setType(ptype);
        ph.setValue(value);
        entry.addImAccount(ph);
    }

    public static void parseInstantMessenger(Vector<String> params, String value, Contact entry)
    {
        String protocol = null;
        for (String param : params)
        {
            String[] arglist = StringUtils.split(param, "=");
            // The value of the last PROTO parameter wins; tokens without '=' leave protocol
            // unchanged.
            protocol = (arglist.length > 1 && arglist[0].equalsIgnoreCase("PROTO")) ? arglist[1] : protocol;
        }
        String typeString = "";
        if ("GTALK".equals(protocol))
        {
            typeString = "GTA";
        }
        else if ("SKYPE".equals(protocol))
        {
            typeString = "SKY";
        }
        else if ("QQ".equals(protocol))
        {
            typeString = "QQ";
        }
        else if ("MSN".equals(protocol))
        {
            typeString = "MSN";
        }
        else if ("ICQ".equals(protocol))
        {
            typeString = "ICQ";
        }
        else if ("YAHOO".equals(protocol))
        {
            typeString = "YAH";
        }
        else if ("JABBER".equals(protocol))
        {
            typeString = "JAB";
        }

        QqImProperty instantMessenger = new QqImProperty();
        instantMessenger.setType(typeString);
        instantMessenger.setValue(value);
        entry.addSnsAccount(instantMessenger);
    }

    public static void parseNote(Vector<String> param, String value, Contact entry)
    {
        NtsField note = new NtsField();
        note.setValue(value);
        entry.addEmail(note);
    }

    public static void parsePhoto(Vector<String> param, String value, Contact entry)
    {
        // Each char of the decoded value becomes one byte by keeping its low 8 bits, giving one
        // byte per char: U+00E9 becomes 0xE9, while U+0100 becomes 0x00.
        byte[] photoBytes = new byte[value.length()];
        for (int i = 0; i < photoBytes.length; ++i)
        {
            photoBytes[i] = (byte) value.charAt(i);
        }
        entry.setPhotoBytes(photoBytes);
    }

    public static void parseBirthday(Vector<String> param, String value, Contact entry)
    {
        entry.setBirthday(value);
    }

    public static void parseAnniversary(Vector<String> param, String value, Contact entry)
    {
        entry.setAnniversary(value);
    }

    public static void parseTitle(Vector<String> param, String value, Contact entry)
    {
        entry.setJobTitle(value);
    }

    public static void parseOrganization(Vector<String> param, String value, Contact entry)
    {
        entry.setCompany(value);
    }
}
