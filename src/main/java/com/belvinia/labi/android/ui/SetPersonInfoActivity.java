/*
 * Edits a person card, either the user's own card from PersonCardManager or a group contact taken
 * from TeamManager's map, chosen by the launch intent's editGroupContact flag. Loading turns the
 * card into rows of LabiEditText views, one container per numeric field type, and
 * buildCardFromForm reads those rows back into a fresh PersonInfo; the type codes link the
 * containers, titles, list getters and field classes. Back runs checkChangesAndExit, which
 * compares both cards' XML after bringing birthdays to date text, then finishes, shows a toast or
 * asks for confirmation; submitChanges saves through a background task or, in group mode, through
 * finishWithResult. New avatars arrive in onActivityResult, are written to a temp JPEG and flagged
 * with avatarChanged.
 */
package com.belvinia.labi.android.ui;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.CardResourceMap;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.card.PersonInfo;
import com.belvinia.labi.android.push.card.SelectionListener;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.CoverImageButton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.LabiEditText;
import com.belvinia.labi.android.ui.widget.clock.JudgeDate;
import com.belvinia.labi.android.ui.widget.clock.ScreenInfo;
import com.belvinia.labi.android.ui.widget.clock.WheelMain;
import com.belvinia.labi.android.utility.BitmapCache;
import com.belvinia.labi.android.utility.FormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the avatar button and the tags text only; every other view gets a
 * listener object constructed with this activity.
 */
public class SetPersonInfoActivity extends LabiActivity implements View.OnClickListener {
    /**
     * Last dialog opened from onClick or showChoiceDialog.
     */
    private LaBiAlertDialog alertDialog;
    private BaseMessageHandler serviceCallback;
    /**
     * Avatar upload task for personal mode, started by submitChanges when avatarChanged is set.
     */
    private LoadPersonImageTask uploadTask;
    /**
     * Field save task for personal mode, started by submitChanges when only the fields changed.
     */
    SavePersonInfoTask saveTask;

    private Intent launchIntent;
    /**
     * Group contact being edited; only loadEditPerson sets it and loadContact writes into it, so
     * it stays null in personal mode.
     */
    Contact person;
    private String groupGuid;
    private String personGuid;
    LaBiProgressDialog progressDialog;
    /**
     * Loaded card and the baseline that checkChangesAndExit compares against; it starts as an
     * empty PersonInfo until loadEditPerson or loadNewPerson replaces it.
     */
    private PersonInfo cardData = new PersonInfo();
    /**
     * Card rebuilt from the form by buildCardFromForm; checkChangesAndExit and finishWithResult
     * work on this same instance.
     */
    PersonInfo pendingCard;
    /**
     * Set in onActivityResult whenever a new avatar bitmap is taken; on its own it makes
     * checkChangesAndExit treat the card as changed and makes submitChanges take the image upload
     * path.
     */
    boolean avatarChanged = false;
    /**
     * Result of the XML comparison in checkChangesAndExit; submitChanges reads it, so the check
     * has to run first.
     */
    private boolean hasChanges = false;
    private LinearLayout headerLayout;
    LinearLayout nicknameLayout;
    private LinearLayout firstNameLayout;
    private LinearLayout lastNameLayout;
    private LinearLayout signatureLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout listLayout11;
    private LinearLayout listLayout51;
    private LinearLayout listLayout31;
    private LinearLayout listLayout21;
    private LinearLayout listLayout41;
    LinearLayout websiteLayout;
    LinearLayout labelLayout;
    boolean pendingPick = false;
    public int pendingRequest = 0;
    /**
     * Read from the editGroupContact extra; it decides which of the label and website containers
     * is hidden, how birthdays are shown and compared, what loadContact writes into emails and
     * which save path submitChanges takes.
     */
    private boolean isGroupEdit = false;

    static int counter;
    /** Set by LoadPersonImageTask: 0 when the avatar upload returned a URL, else its error code. */
    static int uploadStatus;

    LinearLayout wheelLayout;
    WheelMain wheelPicker;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ScreenInfo screenInfo;
    private DateFormat dateFormat;
    /**
     * Path of the temp JPEG written by onActivityResult; submitChanges passes it to the avatar
     * task.
     */
    private String imagePath;
    LabiEditText birthdayEdit;
    EditText nameEdit;
    CoverImageButton avatarButton;
    private ProgressBar progressBar;
    /**
     * Group-mode birthday in seconds, kept by checkChangesAndExit before the pending card's
     * birthday is turned into date text, and put back by finishWithResult; it stays null when no
     * birthday was entered.
     */
    private String birthdayTimestamp;
    /**
     * Unless set, checkChangesAndExit copies the loaded card's showLunar into the pending card, so
     * the lunar choice alone never counts as a change.
     */
    boolean genderChanged = false;
    private TextView tagsText;
    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);

    /** 由群联系人生成名片数据 **/
    private PersonInfo loadPersonInfo(Contact card) {
        // Copies a group contact into a PersonInfo and takes its global id as personGuid. The
        // mapping crosses names: phones become addresses, addresses become details, notes
        // anniversaries, SNS accounts relations, emails children and IM accounts appointments;
        // loadContact maps them back. Only the first extra field is read, as the nickname.
        personGuid = String.valueOf(card.getGlobalId());
        PersonInfo personInfo = new PersonInfo();
        if (card.getAddresses() != null) {
            for (int i = 0; i < card.getAddresses().size(); i++) {
                // Overwrites each address's value with its full address on the contact's own
                // Address objects, so the rows and the address matching in collectValues both see
                // the full text.
                card.getAddresses().get(i)
                        .setValue(card.getAddresses().get(i).getFullAddress());
            }
        }
        personInfo.setDetails(card.getAddresses());

        personInfo.setAvatar(card.getAvatar());
        personInfo.setBirthday(card.getBirthday());
        personInfo.setJobTitle(card.getJobTitle());
        personInfo.setRelations(card.getSnsAccounts());
        personInfo.setAnniversaries(card.getNotes());
        personInfo.setProfile(card.getName());
        if (card.getExtraFields() != null) {
            personInfo.setNickName(card.getExtraFields().get(0).getValue());
        }
        personInfo.setChildren(card.getEmails());
        personInfo.setAddresses(card.getPhones());
        personInfo.setShowLunar(card.getShowLunar());
        personInfo.setAppointments(card.getImAccounts());
        return personInfo;
    }

    /** 将名片数据写回群联系人 **/
    Contact loadContact(PersonInfo personInfo) {
        // Writes the edited card into the contact held in person and stamps its modified time with
        // the current milliseconds; nickname, and outside group mode the website note, replace the
        // contact's values only when non-empty.
        person.setAddresses(personInfo.getDetails());
        person.setBirthday(personInfo.getBirthday());
        person.setJobTitle(personInfo.getJobTitle());
        person.setNotes(personInfo.getAnniversaries());
        person.setSnsAccounts(personInfo.getRelations());
        person.setName(personInfo.getProfile());
        person.setAvatar(personInfo.getAvatar());
        if (!TextUtils.isEmpty(personInfo.getNickName())) {
            ArrayList<NickNameField> nicknameList = new ArrayList<NickNameField>();
            NickNameField nickNameField = new NickNameField();
            nickNameField.setValue(personInfo.getNickName());
            nicknameList.add(nickNameField);
            person.setExtraFields(nicknameList);
        }
        // Group mode stores the label list in the contact's emails; personal mode puts the single
        // website note there as one NtsField.
        if (isGroupEdit) {
            person.setEmails(personInfo.getChildren());
        } else {
            if (!TextUtils.isEmpty(personInfo.getNotes())) {
                ArrayList<NtsField> ntsList = new ArrayList<NtsField>();
                NtsField ntsField = new NtsField();
                ntsField.setValue(personInfo.getNotes());
                ntsList.add(ntsField);
                person.setEmails(ntsList);
            }
        }
        person.setPhones(personInfo.getAddresses());
        person.setShowLunar(personInfo.getShowLunar());
        person.setImAccounts(personInfo.getAppointments());
        person.setModifiedTime(Long.valueOf(System.currentTimeMillis()));
        return person;
    }

    LabiEditText lastEditText(LinearLayout labelLayout) {
        // Returns the last row of a container; on an empty container getChildAt receives index -1
        // and returns null, so the caller gets null.
        return (LabiEditText) labelLayout.getChildAt(labelLayout.getChildCount() - 1);
    }

    private void startCrop(Bitmap bm) {
        // The crop result comes back to onActivityResult under request code 3021, whose branch
        // reads the cropped bitmap. The inherited resumeFromPassword flag is set here, as
        // onActivityResult also sets it, around leaving for another activity.
        Intent cropIntent = createCropIntent(bm);
        startActivityForResult(cropIntent, 3021);
        resumeFromPassword = true;
    }

    /**
     * 显示选择对话框
     */
    final void showChoiceDialog(String title, final String[] items,
            final SelectionListener selectedCallback) {
        // The listener gets the same items array as the dialog, so a clicked index maps back to
        // its text.
        DialogItemClickListener listener = new DialogItemClickListener(this, selectedCallback,
                items);
        alertDialog = new LaBiAlertDialog.Builder(this).setItems(items, listener).setTitle(title)
                .show();
    }

    /** 将bitmap按照#path的路径存为JPEG文件 **/
    private boolean saveBitmap(String path, Bitmap bitmap) {
        try {
            // Writes the bitmap as JPEG at quality 100 and returns what compress reports; an empty
            // path, a null bitmap or an IOException gives false.
            if (TextUtils.isEmpty(path) || bitmap == null) {
                return false;
            }
            File tempFile = new File(path);
            File file = new File(tempFile.getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile = new File(path);
            FileOutputStream fos = new FileOutputStream(tempFile);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return result;
        } catch (IOException e) {
        }
        return false;
    }

    private static Intent createCropIntent(Bitmap bitmap) {
        // Asks for a square 1:1 crop at 128 by 128, returned inline: return-data puts the bitmap
        // in the data extra, which the 3021 branch of onActivityResult reads.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");
        cropIntent.putExtra("data", bitmap);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 128);
        cropIntent.putExtra("outputY", 128);
        cropIntent.putExtra("return-data", true);
        return cropIntent;
    }

    final String twoDigits(int i) {
        // Pads to two digits: 7 gives "07", 12 gives "12".
        return (i >= 10) ? String.valueOf(i) : "0" + String.valueOf(i);
    }

    private List getListByType(int i) {
        // Maps a field type to the loaded card's list for it: 11 to addresses (which hold phones
        // for group contacts), 51 to details, 31 to anniversaries, 21 to relations and 41 to
        // appointments; other types, or no card, give null.
        if (cardData != null) {
            if (i == 11) {
                return cardData.getAddresses();
            }
            if (i == 51) {
                return cardData.getDetails();
            }
            if (i == 31) {
                return cardData.getAnniversaries();
            }
            if (i == 21) {
                return cardData.getRelations();
            }
            if (i == 41) {
                return cardData.getAppointments();
            }
        }
        return null;
    }

    private void addFieldViews(int type) {
        // Builds one row per stored item in the type's container, with the item's type key turned
        // into its selection label by CardResourceMap and its value as text. An empty or missing
        // list still gets one blank row, so every list section has at least one row to type into.
        List list = getListByType(type);
        LinearLayout layout = getFieldContainer(type);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ContactField field = (ContactField) list.get(i);
                LabiEditText editText = createFieldEdit(type);
                editText.setSelectionText(CardResourceMap.keyToValue(type, field.getType()));
                editText.setText(field.getValue());
                layout.addView(editText);
            }
        } else {
            layout.addView(createFieldEdit(type));
        }
    }

    final String getFieldTitle(int type) {
        // Picks the row title for a type code; any code not listed falls through to the company
        // string.
        return type == 11 ? HomePhoneField.homePhoneLabel
                : type == 31 ? Emphasis.label2 : type == 21 ? QqImProperty.label3
                        : type == 51 ? Address.LABEL
                                : type == 41 ? WorkPhoneField.workPhoneLabel
                                        : type == 1 ? NickNameField.nickNameLabel
                                                : type == 71 ? PushOpener
                                                        .getString(R.string.label_birthday)
                                                        : type == 61 ? NtsField.ntsLabel
                                                                : type == 81 ? PushOpener
                                                                        .getString(R.string.label)
                                                                        : PushOpener
                                                                                .getString(R.string.common_string_company);
    }

    final LinearLayout getFieldContainer(int type) {
        // Container for a type's rows; 71 and other unlisted codes give null, and addFieldViews
        // and collectValues call methods on the result, so they need a listed code.
        return type == 11 ? listLayout11
                : type == 31 ? listLayout31 : type == 21 ? listLayout21
                        : type == 51 ? listLayout51
                                : type == 41 ? listLayout41
                                        : type == 61 ? websiteLayout
                                                : type == 1 ? nicknameLayout
                                                        : type == 81 ? labelLayout
                                                                : null;
    }

    final LabiEditText createFieldEdit(int type) {
        // Creates a deletable row that is not yet attached: the first label of the type's value
        // array is preselected, type 11 rows take digits only, the spinner gets a picker listener
        // over the same array and the delete button gets ClearOrRemoveClickListener.
        final String[] items = CardResourceMap.getValueArray(type);
        final LabiEditText editText = new LabiEditText(this);
        editText.setTitle(getFieldTitle(type));
        editText.setType(type);
        editText.setObj(editText);
        if (items != null && items.length > 0) {
            editText.setSelectionText(items[0]);
        }
        if (type == 11) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        editText.showDelBtn();
        editText.getSpinner().setOnClickListener(
                new ShowPickerClickListener(this, type, items, editText));
        editText.setDelBtnOnClickListener(new ClearOrRemoveClickListener(this));

        return editText;
    }

    private void initTitleBar() {
        // setFeatureInt depends on onCreate having requested FEATURE_CUSTOM_TITLE before
        // setContentView; after it, findViewById reaches the title layout's views.
        getWindow().setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        ((TextView) findViewById(R.id.leftText)).setText(getString(R.string.card_modify));
        headerLayout = (LinearLayout) findViewById(R.id.other);
        headerLayout.setVisibility(View.VISIBLE);
        // The header view stays visible as the title control that carries SavePersonInfoListener.
        headerLayout.setOnClickListener(new SavePersonInfoListener(this));
        // The shared title's back controls: the card listens on none of them.
        for (int id : new int[] { R.id.titlebar, R.id.top_left, R.id.title_back_layout }) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    private void addLabelFields() {
        // Adds one deletable label row per NtsField in the card's children, which for a group
        // contact come from its emails; with none, the container stays empty and the tags menu
        // keeps offering a label. Each delete button gets a RemoveViewClickListener bound to its
        // own row.
        if (cardData != null && cardData.getChildren() != null) {
            for (NtsField labels : (List<NtsField>) cardData.getChildren()) {
                LabiEditText labelEditText = new LabiEditText(LaBiApp.getInstance());
                labelEditText.setTitle(PushOpener.getString(R.string.label));
                labelEditText.setText(labels.getValue());
                labelLayout.addView(labelEditText);

                labelEditText.showDelBtn();
                labelEditText.setDelBtnOnClickListener(new RemoveViewClickListener(this,
                        labelEditText));
            }
        }
    }

    private void addWebsiteField() {
        // Adds the single website row only when the card has notes text; otherwise websiteLayout
        // stays empty, buildCardFromForm reads an empty string and the tags menu offers the
        // website again.
        if (cardData != null && !TextUtils.isEmpty(cardData.getNotes())) {
            LabiEditText websiteEditText = new LabiEditText(LaBiApp.getInstance());
            websiteEditText.setTitle(PushOpener.getString(R.string.website));
            websiteEditText.setText(cardData.getNotes());
            websiteLayout.addView(websiteEditText);

            websiteEditText.showDelBtn();
            websiteEditText.setDelBtnOnClickListener(new RemoveRowClickListener(this,
                    websiteEditText));
        }

    }

    /**
     * 创建昵称EditText
     */
    private void addNicknameField() {
        // At most one nickname row exists: it is added here only for a non-empty nickname, and
        // onClick drops the nickname tag while the container has a child.
        if (cardData != null && !TextUtils.isEmpty(cardData.getNickName())) {
            LabiEditText nicknameEditText = new LabiEditText(LaBiApp.getInstance());
            nicknameEditText.setTitle(PushOpener.getString(R.string.nickname));
            nicknameEditText.setText(cardData.getNickName());
            nicknameLayout.addView(nicknameEditText);

            nicknameEditText.showDelBtn();
            nicknameEditText
                    .setDelBtnOnClickListener(new RemoveFieldClickListener(this, nicknameEditText));
        }
    }

    /**
     * 创建个性签名EditText
     */
    private void addSignatureField() {
        // buildCardFromForm reads child 0 of signatureLayout unconditionally, so this row is
        // always added and has no delete button; its text is the card's job title.
        LabiEditText signatureEditText = new LabiEditText(LaBiApp.getInstance());
        signatureEditText.setTitle(PushOpener.getString(R.string.person_info_signature));
        signatureEditText.letDelBtnGone();
        signatureLayout.addView(signatureEditText);
        if (cardData != null && !TextUtils.isEmpty(cardData.getJobTitle())) {
            signatureEditText.setText(cardData.getJobTitle());
        }
    }

    final void openDatePicker() {
        showDatePicker();
    }

    /**
     * 创建生日EditText
     */
    private void addBirthdayField() {
        // The birthday row takes no typed input (TYPE_NULL) and has no delete button; its spinner
        // label comes from the card's showLunar key through CardResourceMap, and spinner taps,
        // clicks and focus changes each get their own listener.
        birthdayEdit = new LabiEditText(LaBiApp.getInstance());
        birthdayEdit.setInputType(InputType.TYPE_NULL);
        birthdayEdit.setTitle(PushOpener.getString(R.string.label_birthday));
        birthdayEdit.hideDelBtn();
        birthdayEdit.setSelectionText(CardResourceMap.keyToFirstValue(
                71, cardData.getShowLunar()));
        birthdayEdit.getSpinner().setOnClickListener(new FieldEditClickListener(this));
        birthdayEdit.setOnFocusChangeListener(focusListener);
        SetPersonInfoUpdateListener onBirthdayClickListener = new SetPersonInfoUpdateListener(this);
        birthdayEdit.setOnClickListener(onBirthdayClickListener);
        birthdayLayout.addView(birthdayEdit);
        // In personal mode the birthday is stored as seconds since the epoch, with the zone's raw
        // offset added as buildCardFromForm adds it, and shown as date text once the offset is
        // taken off again ("86400" in a +8h zone becomes 57,600,000 ms, local midnight of 2 Jan
        // 1970). Group mode shows the stored text as it is.
        if (cardData != null && cardData.getBirthday() != null) {
            String string = cardData.getBirthday();
            if (!TextUtils.isEmpty(string)) {
                if (isGroupEdit) {
                    birthdayEdit.setText(string);
                } else {
                    string = FormatUtils.formatBirthdaySeconds(Long.parseLong(string));
                    birthdayEdit.setText(string);
                }
            }
        }
        // A non-empty "brithday" extra replaces the stored birthday as the row text in both modes.
        String brithday = getIntent().getStringExtra("brithday");
        if (!TextUtils.isEmpty(brithday)) {
            birthdayEdit.setText(brithday);
        }
    }

    private PersonInfo buildCardFromForm() {
        // Builds a fresh card from the current views and drops the previous pendingCard. The
        // avatar is carried over from avatarUrl; list fields, the signature (as job title), the
        // nickname and the website (as notes) are set only when non-empty, so empty inputs leave
        // those properties null on the new card.
        pendingCard = null;
        pendingCard = new PersonInfo();
        if (avatarUrl != null) {
            pendingCard.setAvatar(avatarUrl);
        }
        StructuredName structuredName = new StructuredName();
        CharSequence firstNameStr = nameEdit.getText();
        if (firstNameStr.toString().length() > 0) {
            // When the display name is unchanged, a copy of the loaded StructuredName is used, so
            // its other parts survive and the loaded card stays as it was for the comparison. An
            // empty name field leaves the name null, which checkChangesAndExit rejects.
            if (cardData.getProfile() != null
                    && firstNameStr.toString().equals(cardData.getProfile().getFullName())) {
                pendingCard.setProfile(cardData.getProfile().clone());
            } else {
                structuredName.setFirstName(firstNameStr.toString());
                pendingCard.setProfile(structuredName);
            }
        }

        // These reads rely on addNameFields, addBirthdayField and addSignatureField each leaving
        // one row in their layouts; nickname and website may have none, hence the child-count
        // checks.
        CharSequence firstName = ((LabiEditText) firstNameLayout.getChildAt(0)).getText();
        CharSequence lastName = ((LabiEditText) lastNameLayout.getChildAt(0)).getText();
        CharSequence birthdayStr = ((LabiEditText) birthdayLayout.getChildAt(0)).getText();
        CharSequence signatureStr = ((LabiEditText) signatureLayout.getChildAt(0)).getText();
        CharSequence nicknameStr;
        if (nicknameLayout.getChildCount() > 0) {
            nicknameStr = ((LabiEditText) nicknameLayout.getChildAt(0)).getText();
        } else {
            nicknameStr = "";
        }
        CharSequence websiteStr;
        if (websiteLayout.getChildCount() > 0) {
            websiteStr = ((LabiEditText) websiteLayout.getChildAt(0)).getText();
        } else {
            websiteStr = "";
        }

        // 备注信息，标签数据
        List labelList = collectValues(81);
        // 电话
        List phoneList = collectValues(11);
        // QQ
        List qqList = collectValues(21);
        // 地址
        List addressList = collectValues(51);
        List signatureList = collectValues(31);
        List companyList = collectValues(41);

        // Given and family name are parts of the card's name, so they need the name set above.
        if (!TextUtils.isEmpty(firstName) && pendingCard.getProfile() != null) {
            pendingCard.getProfile().setFirstName(firstName.toString());
        }
        if (!TextUtils.isEmpty(signatureStr)) {
            pendingCard.setJobTitle(signatureStr.toString());
        }
        if (!TextUtils.isEmpty(birthdayStr)) {
            // parseDateToMillis yields a millisecond string; the zone's raw offset is added and
            // the sum divided by 1000. In a +8h zone a value of 57,600,000 becomes (57,600,000 +
            // 28,800,000) / 1000 = 86400. If parsing throws, the birthday stays null, but the
            // lunar flag below is still set.
            String birthdayTemp = FormatUtils.parseDateToMillis(birthdayStr.toString());
            try {
                long birthday = (Long.parseLong(birthdayTemp) + Calendar.getInstance()
                        .getTimeZone().getRawOffset()) / 1000;
                pendingCard.setBirthday(birthday + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A lunar selection stores showLunar "0" and any other selection "1"; with no birthday
            // text, showLunar is left unset here.
            if (birthdayEdit.getSelectionText().equals(PushOpener.getString(R.string.lunar))) {
                pendingCard.setShowLunar("0");
            } else {
                pendingCard.setShowLunar("1");
            }
        }
        if (!TextUtils.isEmpty(nicknameStr)) {
            pendingCard.setNickName(nicknameStr.toString());
        }
        if (!TextUtils.isEmpty(lastName) && pendingCard.getProfile() != null) {
            pendingCard.getProfile().setLastName(lastName.toString());
        }
        if (labelList != null && labelList.size() > 0) {
            pendingCard.setChildren(labelList);
        }
        if (phoneList != null && phoneList.size() > 0) {
            pendingCard.setAddresses(phoneList);
        }
        if (qqList != null && qqList.size() > 0) {
            pendingCard.setRelations(qqList);
        }
        if (addressList != null && addressList.size() > 0) {
            pendingCard.setDetails(addressList);
        }
        if (signatureList != null && signatureList.size() > 0) {
            pendingCard.setAnniversaries(signatureList);
        }
        if (companyList != null && companyList.size() > 0) {
            pendingCard.setAppointments(companyList);
        }
        if (!TextUtils.isEmpty(websiteStr)) {
            pendingCard.setNotes(websiteStr.toString());
        }
        return pendingCard;
    }

    private void showProgress() {
        try {
            progressDialog = new PersonInfoProgressDialog(this, this);
            progressDialog.setTitle(getString(R.string.card_modify));
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    private List createFieldList(int type) {
        // Fresh list for each type that collectValues can fill; other codes give null.
        return type == 11 ? new ArrayList() : type == 21 ? new ArrayList()
                : type == 31 ? new ArrayList()
                        : type == 51 ? new ArrayList()
                                : type == 41 ? new ArrayList()
                                        : type == 81 ? new ArrayList() : null;
    }

    private ContactField createFieldItem(int type) {
        // Empty field object of the class that matches the type; 81 and other codes give null, and
        // collectValues builds NtsField items itself for group-mode labels.
        if (type == 11) {
            return new HomePhoneField();
        } else if (type == 21) {
            return new QqImProperty();
        } else if (type == 31) {
            return new Emphasis();
        } else if (type == 51) {
            return new Address();
        } else if (type == 41) {
            return new WorkPhoneField();
        } else {
            return null;
        }
    }

    /** 存储从形式表单添加或修改后的联系人信息 **/
    List collectValues(int type) {
        // Reads each non-empty row of a type's container into a new field list, turning each row's
        // selection label back into a type key with CardResourceMap.valueToKey. Blank rows are
        // skipped, so a section holding only blank rows yields an empty list, which
        // buildCardFromForm then leaves off the card.
        List list = createFieldList(type);
        LinearLayout layout = getFieldContainer(type);

        int count = layout.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LabiEditText editText = (LabiEditText) layout.getChildAt(i);
                String text = editText.getText();
                // Group-mode labels become NtsField items with an empty type, since label rows
                // carry no selection.
                if (isGroupEdit && type == 81) {
                    if (!TextUtils.isEmpty(text)) {
                        NtsField ntsField = new NtsField();
                        ntsField.setType("");
                        ntsField.setValue(text);
                        list.add(ntsField);
                    }
                } else {
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    // Only address rows (51) are matched against the loaded details; other types,
                    // or a card without details, always get new objects.
                    if (type != 51 || cardData.getDetails() == null) {
                        ContactField item = createFieldItem(type);

                        item.setType(CardResourceMap.valueToKey(type, editText.getSelectionText()));
                        item.setValue(editText.getText());
                        list.add(item);
                    } else {
                        // 已有的相同地址沿用原对象
                        boolean isAddressNew = true;
                        int j = 0;
                        // Takes the first loaded address with an equal value and an equal type
                        // key, so parts of it beyond value and type survive and an unchanged
                        // address compares equal in the XML check. A row still reading "X" under
                        // the same label as a loaded "X" gives back that loaded Address.
                        for (int k = 0; k < cardData.getDetails().size(); k++) {
                            if (text.equals(cardData.getDetails().get(k).getValue())
                                    && CardResourceMap.valueToKey(type,
                                            editText.getSelectionText()).equals(
                                            cardData.getDetails().get(k).getType())) {
                                isAddressNew = false;
                                j = k;
                                break;
                            }
                        }

                        if (isAddressNew) {
                            ContactField item = createFieldItem(type);

                            item.setType(CardResourceMap.valueToKey(type, editText.getSelectionText()));
                            item.setValue(editText.getText());
                            list.add(item);
                        } else {
                            Address item = cardData.getDetails().get(j);
                            list.add(item);
                        }
                    }

                }
            }
        }
        return list;

    }

    public void registerServiceCallback() {
        // Registers a PersonInfoMessageHandler with LaBiService; onDestroy unregisters this same
        // instance and nulls the field, so each registration is paired with that call.
        serviceCallback = new PersonInfoMessageHandler(this);
        LaBiService.registerHandler(serviceCallback);
    }

    public void showDatePicker() {
        int year, month, day;
        // Splits the birthday row text on dashes into year, month and day, with the month 1-based
        // as in the text; text in any other form lands in the catch.
        if (birthdayEdit != null) {
            try {
                // 点击没有生日时，看到的是当前年月日。
                String birthday = birthdayEdit.getText().toString();

                String[] ym = birthday.split("-");

                year = Integer.parseInt(ym[0]);
                month = Integer.parseInt(ym[1]);
                day = Integer.parseInt(ym[2]);
            } catch (Exception e) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                // 文本中的月份从1开始
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            day = 0;
            month = 0;
            year = 0;
        }
        // The parts are joined without padding, so 1990, 5, 7 gives "1990-5-7", which dateFormat
        // still parses; the Calendar then reports MONTH 4, the 0-based month the wheel takes. If
        // JudgeDate.isDate rejects the string or parsing fails, the calendar keeps the current
        // time.
        String curTime = year + "-" + month + "-" + day;
        wheelPicker.screenheight = screenInfo.getHeight();
        wheelLayout.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(curTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(curTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year_num = calendar.get(Calendar.YEAR);
        int month_num = calendar.get(Calendar.MONTH);
        int day_num = calendar.get(Calendar.DAY_OF_MONTH);
        wheelPicker.initDateTimePicker(year_num, month_num, day_num);
    }

    public void checkChangesAndExit() {
        // Birthdays are brought to the same date-text form on both cards only for the comparison:
        // in group mode the pending seconds are kept in birthdayTimestamp and formatted, while the
        // loaded card already holds text; in personal mode both cards hold seconds, are formatted,
        // compared and then restored.
        String birthdayTimeDirty = null;
        String birthdayTimeCur = null;
        pendingCard = buildCardFromForm();
        if (isGroupEdit) {
            if (!TextUtils.isEmpty(pendingCard.getBirthday())) {
                try {
                    birthdayTimestamp = pendingCard.getBirthday();
                    String birthday = FormatUtils.formatBirthdaySeconds(Long.parseLong(birthdayTimestamp));
                    pendingCard.setBirthday(birthday);
                } catch (Exception e) {
                }
            } else {
                // With no birthday entered in group mode, the loaded lunar flag is kept, since
                // buildCardFromForm left it unset and the null would otherwise differ.
                pendingCard.setShowLunar(cardData.getShowLunar());
            }
        } else {
            birthdayTimeCur = pendingCard.getBirthday();
            if (!TextUtils.isEmpty(birthdayTimeCur)) {
                // Seconds are multiplied by 1000 for Date: 86400 becomes 86,400,000 ms, a moment
                // on 2 Jan 1970 UTC, which formatDateOnly turns into date text.
                Date date = new Date(Long.parseLong(birthdayTimeCur) * 1000);
                String birthday = FormatUtils.formatDateOnly(date);
                pendingCard.setBirthday(birthday);
            }
            birthdayTimeDirty = cardData.getBirthday();
            if (!TextUtils.isEmpty(birthdayTimeDirty)) {
                Date dateOld = new Date(Long.parseLong(birthdayTimeDirty) * 1000);
                String birthdayOld = FormatUtils.formatDateOnly(dateOld);
                cardData.setBirthday(birthdayOld);
            }
        }
        if (!genderChanged) {
            pendingCard.setShowLunar(cardData.getShowLunar());
        }

        // hasChanges is true when the two cards' XML differ; a null loaded card also counts as a
        // change.
        hasChanges = pendingCard == null || cardData == null
                || !pendingCard.toXml().equals(cardData.toXml());
        if (!isGroupEdit) {
            // Puts the second-based birthdays back so later saving sees seconds again;
            // birthdayTimeCur is null when no birthday was typed.
            pendingCard.setBirthday(birthdayTimeCur);
            cardData.setBirthday(birthdayTimeDirty);
        }
        // With no change and no new avatar the editor finishes without asking. Otherwise group
        // mode needs a name, and personal mode a name and a birthday, before the confirm dialog;
        // without them a toast is shown and the editor stays open.
        if (!avatarChanged && !hasChanges) {
            finish();
        } else {
            if (isGroupEdit) {
                if (pendingCard.getProfile() == null) {
                    Toast.makeText(SetPersonInfoActivity.this, R.string.empty_contact_name_toast,
                            Toast.LENGTH_LONG).show();
                } else {
                    confirmDiscard();
                }
            } else {
                if (pendingCard.getProfile() != null && pendingCard.getBirthday() != null) {
                    confirmDiscard();
                } else {
                    Toast.makeText(SetPersonInfoActivity.this, R.string.card_notice,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void submitChanges() {
        // Shows the progress dialog, then takes one save path: in group mode a new avatar runs
        // SaveGroupCardAvatarTask on imagePath and field-only changes go straight to
        // finishWithResult; in personal mode LoadPersonImageTask uploads the avatar or
        // SavePersonInfoTask saves the fields. An avatar change takes precedence over field
        // changes in both modes.
        showProgress();
        if (isGroupEdit) {// 群名片修改
            if (avatarChanged) {
                SaveGroupCardAvatarTask task = new SaveGroupCardAvatarTask(this);
                task.execute(new String[] { imagePath });
            } else if (hasChanges) {
                finishWithResult();
            }
        } else {
            if (avatarChanged) {
                uploadTask = new LoadPersonImageTask(this);
                uploadTask.execute(new String[] { imagePath });
            } else if (hasChanges) {
                saveTask = new SavePersonInfoTask(this);
                saveTask.execute(new Void[0]);
            }
        }
    }

    public void confirmDiscard() {
        // Reached from checkChangesAndExit only when something changed and the required fields are
        // present; continue goes to DialogActionListener and exit to FinishOnClickListener.
        new LaBiAlertDialog.Builder(SetPersonInfoActivity.this)
                .setTitle(R.string.warning_dialog_title)
                .setMessage(PushOpener.getString(R.string.info_not_upload))
                .setPositiveButton(R.string.common_string_continue,
                        new DialogActionListener(SetPersonInfoActivity.this))
                .setNegativeButton(R.string.exit, new FinishOnClickListener(this)).show();
    }

    public void finishWithResult() {
        // Relies on checkChangesAndExit having built pendingCard and, in group mode, kept
        // birthdayTimestamp: the birthday goes back to seconds before loadContact copies the card
        // into person. The single updated contact goes to TeamManager.checkContacts with the group
        // guid, and the activity finishes with RESULT_OK and an empty intent.
        pendingCard.setBirthday(birthdayTimestamp);
        loadContact(pendingCard);
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        contactList.add(person);
        TeamManager.getInstance().checkContacts(contactList, groupGuid);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Avatar value of the loaded card, set by loadEditPerson or loadNewPerson and copied into
     * every rebuilt card.
     */
    String avatarUrl;
    /**
     * Photo file read by the last branch of onActivityResult; while still null it defaults to
     * personIconTemp.jpg in the person directory.
     */
    File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick leaves avatarChanged, imagePath
        // and pendingPick as they were.
        if (resultCode == RESULT_OK) {
            if (2016 == requestCode) {
                if (data != null) {
                    // With extras, an inline "data" bitmap is used, or else the "filePath" extra
                    // is decoded with inSampleSize 10; when neither is present the bitmap stays
                    // null.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                        String imageFilePath = (String) extras.get("filePath");
                        if (bitmap == null && imageFilePath != null) {
                            BitmapFactory.Options opts2 = new BitmapFactory.Options();
                            opts2.inSampleSize = 10;
                            bitmap = BitmapFactory.decodeFile(imageFilePath, opts2);
                        }
                        // The temp file name depends on the mode: personIconTemp.jpg for the own
                        // card, avatarTemp.jpg for a group contact, both in the person directory.
                        if (!isGroupEdit) {
                            imagePath = new File(PersonCardManager.getPersonDir(),
                                    "personIconTemp.jpg").getAbsolutePath();
                        } else {
                            imagePath = new File(PersonCardManager.getPersonDir(),
                                    "avatarTemp.jpg").getAbsolutePath();
                        }
                        saveBitmap(imagePath, bitmap);
                        avatarButton.setUnderImage(bitmap);
                        avatarChanged = true;
                    } else {
                        Uri uri = data.getData();
                        ContentResolver cr = this.getContentResolver();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // A content URI is decoded at half width and half height. If the stream
                        // cannot be opened or decoded, bitmap stays null and saveBitmap writes nothing.
                        opts.inSampleSize = 2;
                        Bitmap bitmap = null;

                        try {
                            bitmap = MainPageFragment.decodeUri(cr, uri, opts);
                            if (bitmap != null) {
                                // Scales rather than crops to a square whose side is the shorter
                                // edge: an 800 by 600 bitmap gets scales 600/800 = 0.75 and
                                // 600/600 = 1.0, giving 600 by 600 with the width squeezed.
                                int w = bitmap.getWidth(), h = bitmap.getHeight();
                                int newWH = w > h ? h : w;
                                float scaleWidth = ((float) newWH) / w;
                                float scaleHeight = ((float) newWH) / h;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (!isGroupEdit) {
                            imagePath = new File(PersonCardManager.getPersonDir(),
                                    "personIconTemp.jpg").getAbsolutePath();
                        } else {
                            imagePath = new File(PersonCardManager.getPersonDir(),
                                    "avatarTemp.jpg").getAbsolutePath();
                        }
                        saveBitmap(imagePath, bitmap);
                        avatarButton.setUnderImage(bitmap);
                        avatarChanged = true;
                    }
                }
            } else if (3021 == requestCode) {
                // Cropped bitmap from the crop request; a null bitmap leaves the avatar unchanged.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                if (bitmap != null) {
                    if (!isGroupEdit) {
                        imagePath = new File(PersonCardManager.getPersonDir(),
                                "personIconTemp.jpg").getAbsolutePath();
                    } else {
                        imagePath = new File(PersonCardManager.getPersonDir(),
                                "avatarTemp.jpg").getAbsolutePath();
                    }
                    saveBitmap(imagePath, bitmap);
                    avatarButton.setUnderImage(bitmap);
                    avatarChanged = true;
                }
            } else {
                // Any other request code reads the photo file, decodes it with inSampleSize 10,
                // saves it back to the same path, shows it and starts the crop, so the final
                // avatar arrives through the 3021 branch, which sets imagePath for the mode.
                // Errors, OutOfMemoryError included, are printed and skip the crop.
                if (tempFile == null) {
                    tempFile = new File(PersonCardManager.getPersonDir(),
                            "personIconTemp.jpg");
                }
                imagePath = tempFile.getAbsolutePath();
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 10;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
                    saveBitmap(imagePath, bitmap);
                    avatarButton.setUnderImage(bitmap);

                    avatarChanged = true;
                    startCrop(bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset after every successful result, whichever branch ran.
            pendingPick = false;
            resumeFromPassword = true;
        }

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it goes through the change check, which may finish, show a
        // toast or ask for confirmation.
        checkChangesAndExit();
    }

    /**
     * Built at field initialisation, so it already exists when addBirthdayField attaches it during
     * onCreate.
     */
    View.OnFocusChangeListener focusListener = new SetPersonInfoFocusListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                CharSequence[] items = {
                        PushOpener.getString(R.string.get_from_photos),
                        PushOpener.getString(R.string.get_from_camera),
                        PushOpener.getString(R.string.set_avatar_with_default),
                };
                alertDialog = new LaBiAlertDialog.Builder(this).setItems(items,
                        new PhotoSourceHandler(this))
                        .setTitle(PushOpener.getString(R.string.img_src)).show();
                break;
            case R.id.tags:
                // Arrays.asList gives a fixed-size list whose remove throws
                // UnsupportedOperationException, so the names are copied into an ArrayList before
                // filtering.
                List<String> tagList = Arrays.asList(getResources().getStringArray(
                        R.array.new_card_tag));
                List<String> tList = new ArrayList<String>();
                tList.addAll(tagList);
                // Group mode never offers a website and personal mode never offers a label,
                // matching the container initViews hides; a section that already has a row is
                // removed too, so label, website and nickname are offered only while their
                // container is empty.
                if (isGroupEdit) {
                    tList.remove(PushOpener.getString(R.string.website));
                } else {
                    tList.remove(PushOpener.getString(R.string.label));
                }
                if (labelLayout.getChildCount() > 0) {
                    tList.remove(PushOpener.getString(R.string.label));
                }
                if (websiteLayout.getChildCount() > 0) {
                    tList.remove(PushOpener.getString(R.string.website));
                }
                if (nicknameLayout.getChildCount() > 0) {
                    tList.remove(PushOpener.getString(R.string.nickname));
                }
                // The same array goes to the dialog and to ItemSelectCallback, so a chosen index
                // refers to the filtered list.
                String[] tagArray = tList.toArray(new String[0]);
                showChoiceDialog(PushOpener.getString(R.string.add_card_tag), tagArray,
                        new ItemSelectCallback(this, tagArray));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and initTitleBar's setFeatureInt
        // after it. The mode flag is read before initViews, which hides the label or website
        // container according to it, and the guid before loadEditPerson looks the contact up.
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.person_info);
        launchIntent = getIntent();
        isGroupEdit = launchIntent.getBooleanExtra("editGroupContact", false);
        groupGuid = launchIntent.getStringExtra("advanceGroupGuid");
        personGuid = launchIntent.getStringExtra("guid");

        initTitleBar();
        initViews();
        registerServiceCallback();
        if (isGroupEdit) {
            loadEditPerson();
        } else {
            loadNewPerson();
        }
    }

    /** 初始化picker、控件和监听器的设定 **/
    private void initViews() {
        // Finds the fixed views and wires their listeners without reading any card data; the
        // bottom wheel layout and its two buttons host the birthday picker, and dateFormat is the
        // yyyy-MM-dd parser that showDatePicker uses.
        wheelLayout = (LinearLayout) findViewById(R.id.bottom);
        wheelLayout.setOnClickListener(new HideViewClickListener(this));
        wheelPicker = new WheelMain(wheelLayout);
        screenInfo = new ScreenInfo(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        prevButton = (ImageButton) findViewById(R.id.bottom_left);
        prevButton.setOnClickListener(new HideSectionClickListener(this));
        nextButton = (ImageButton) findViewById(R.id.bottom_right);
        nextButton.setOnClickListener(new HideAndSetTimeClickListener(this));

        avatarButton = (CoverImageButton) findViewById(R.id.image);
        avatarButton.setUnderImage(R.drawable.avator_big);
        avatarButton.setTopImage(R.drawable.person_camera);
        avatarButton.setTopImageLocate(Gravity.BOTTOM | Gravity.RIGHT);
        avatarButton.setOnClickListener(this);

        tagsText = (TextView) findViewById(R.id.tags);
        tagsText.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name);
        // With input type TYPE_NULL the name field takes no text input on its own; taps go to
        // ShowKeyboardClickListener.
        nameEdit.setInputType(InputType.TYPE_NULL);
        ShowKeyboardClickListener showKeyboardClickListener = new ShowKeyboardClickListener(this);
        nameEdit.setOnClickListener(showKeyboardClickListener);
        nicknameLayout = (LinearLayout) findViewById(R.id.nicknameLayout);
        firstNameLayout = (LinearLayout) findViewById(R.id.firstNameLayout);
        lastNameLayout = (LinearLayout) findViewById(R.id.lastNameLayout);
        signatureLayout = (LinearLayout) findViewById(R.id.signatureLayout);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
        // Type 11 rows go into the view with id genderRatioLayout.
        listLayout11 = (LinearLayout) findViewById(R.id.genderRatioLayout);
        listLayout51 = (LinearLayout) findViewById(R.id.listLayout51);
        listLayout31 = (LinearLayout) findViewById(R.id.listLayout31);
        listLayout21 = (LinearLayout) findViewById(R.id.listLayout21);
        listLayout41 = (LinearLayout) findViewById(R.id.listLayout41);
        websiteLayout = (LinearLayout) findViewById(R.id.websiteLayout);
        labelLayout = (LinearLayout) findViewById(R.id.labelLayout);
        // Only one of the website and label sections is visible per mode: labels for a group
        // contact, website for the own card.
        if (isGroupEdit) {
            websiteLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        tagsText.requestLayout();
    }

    private void loadEditPerson() {
        // Looks the contact up in TeamManager's map by the guid from the intent; when it is absent
        // nothing is loaded and no rows are built.
        person = (Contact) TeamManager.getInstance().getTeamMap().get(personGuid);
        if (person != null) {
            cardData = loadPersonInfo(person);
            // Stored photo bytes take priority over the avatar path; only without bytes is the
            // path turned into a remote address, with a slash added when the path lacks a leading
            // one, and fetched through BitmapCache with a BitmapLoadCallback.
            if (person.getPhotoBytes() == null || person.getPhotoBytes().length == 0) {
                if (!TextUtils.isEmpty(person.getAvatar())) {
                    String avatarPath = person.getAvatar();
                    // This local shadows the avatarUrl field; the field is set below from the
                    // card's avatar value instead.
                    String avatarUrl;
                    if (avatarPath.startsWith("/")) {
                        avatarUrl = "http://img.photo-host.example" + avatarPath;
                    } else {
                        avatarUrl = "http://img.photo-host.example/" + avatarPath;
                    }
                    BitmapCache bitmapCache = new BitmapCache(new BitmapLoadCallback(this));
                    bitmapCache.loadRemoteBitmap(avatarUrl);
                }
            } else {
                Bitmap avatarBitmap = BitmapFactory.decodeByteArray(person.getPhotoBytes(), 0,
                        person.getPhotoBytes().length);
                avatarButton.setUnderImage(avatarBitmap);
            }

            // The progress bar shows PersonCardManager's completeness score for the loaded card.
            int computeCompleteness = PersonCardManager.computeCompleteness(cardData);
            progressBar.setProgress(computeCompleteness);
            if (cardData != null && cardData.getProfile() != null) {
                avatarUrl = cardData.getAvatar();
                String name = cardData.getProfile().getFullName();
                if (!TextUtils.isEmpty(name)) {
                    nameEdit.setText(name);
                }
            }
            // A non-empty "name" extra overrides the stored full name in the name field.
            String name = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                nameEdit.setText(name);
            }
            // Rows are built only after cardData is set, since each add method reads it; group
            // mode adds label rows where personal mode adds the website row.
            addNicknameField();
            addSignatureField();
            addBirthdayField();
            addNameFields();
            addLabelFields();
            addFieldViews(11);
            addFieldViews(31);
            addFieldViews(21);
            addFieldViews(51);
            addFieldViews(41);
        }
    }

    private void loadNewPerson() {
        // Personal mode uses the stored icon as the avatar, or the default drawable when there is
        // none, takes the card from PersonCardManager.loadCard and then builds the same rows as
        // loadEditPerson, with the website row in place of labels.
        Bitmap userIcon = PersonCardManager.loadIcon();
        if (userIcon != null) {
            avatarButton.setUnderImage(userIcon);
        } else {
            avatarButton.setUnderImage(R.drawable.avator_big);
        }

        cardData = PersonCardManager.loadCard();
        int computeCompleteness = PersonCardManager.computeCompleteness(cardData);
        progressBar.setProgress(computeCompleteness);
        if (cardData != null && cardData.getProfile() != null) {
            avatarUrl = cardData.getAvatar();
            String name = cardData.getProfile().getFullName();
            if (!TextUtils.isEmpty(name)) {
                nameEdit.setText(name);
            }
        }
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        addNicknameField();
        addSignatureField();
        addBirthdayField();
        addNameFields();
        addWebsiteField();
        addFieldViews(11);
        addFieldViews(31);
        addFieldViews(21);
        addFieldViews(51);
        addFieldViews(41);
    }

    /**
     * 创建姓和名EditText
     */
    private void addNameFields() {
        // 名
        LabiEditText firstNameEditText = new LabiEditText(LaBiApp.getInstance());
        // First and last name rows are always created without delete buttons, so buildCardFromForm
        // can read child 0 of both layouts; buildCardFromForm copies their text into the name only
        // when a name is set.
        firstNameEditText.letDelBtnGone();
        firstNameEditText.setTitle(PushOpener.getString(R.string.name_first));
        firstNameLayout.addView(firstNameEditText);

        // 姓
        LabiEditText lastNameEditText = new LabiEditText(LaBiApp.getInstance());
        lastNameEditText.letDelBtnGone();
        lastNameEditText.setTitle(PushOpener.getString(R.string.name_last));
        lastNameLayout.addView(lastNameEditText);

        if (cardData != null && cardData.getProfile() != null) {
            if (!TextUtils.isEmpty(cardData.getProfile().getFirstName())) {
                firstNameEditText.setText(cardData.getProfile().getFirstName());
            }
            if (!TextUtils.isEmpty(cardData.getProfile().getLastName())) {
                lastNameEditText.setText(cardData.getProfile().getLastName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still open, as after finishWithResult finishes
        // during a group save, and unregisters the service handler that onCreate registered.
        hideProgress();
        if (serviceCallback != null) {
            LaBiService.unregisterHandler(serviceCallback);
            serviceCallback = null;
        }

    }

}
