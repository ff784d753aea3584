/*
 * Shows the account's membership status and a list of plans to buy, both read from
 * LaBiService.instance. onCreate binds the views, wires the close button and makes the tail of the
 * agreement sentence clickable. onResume then calls refreshPlans, so the status, expiry date and
 * plan list are rebuilt each time the screen returns to the front. refreshPlans fills
 * selectablePlans in the same order as the list rows, so a row index maps to the PushField at that
 * index. It also resets selectedPlan to the first entry, and onPause dismisses any progress dialog
 * still showing.
 */
package com.belvinia.labi.android.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.download.DownloadTask;
import com.belvinia.labi.android.push.download.MembershipData;
import com.belvinia.labi.android.push.download.PushField;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.ui.widget.NoScrollListView;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

public class BuyMembershipActivity extends LabiActivity {
  private TableLayout.LayoutParams tableParams;
  private TableRow.LayoutParams cellParams;
  LinkedHashMap cache;


  private LinearLayout planContainer;
  private LinearLayout upgradeLayout;
  private TextView accountText;
  private TextView statusText;
  private LinearLayout expireLayout;
  private TextView expireText;
  private Button buyButton;
  DownloadTask membership;
  private Hashtable plans;
  private MembershipData planGroup;
  private TextView agreementText;
  String title;
  /**
   * Currently chosen plan; refreshPlans resets it to the first entry of selectablePlans on every
   * refresh.
   */
  PushField selectedPlan;
  LaBiProgressDialog progressDialog;
  /**
   * PushField entries in list row order, cleared and refilled by refreshPlans.
   */
  ArrayList selectablePlans;
  private NoScrollListView planListView;

  public BuyMembershipActivity () {
    cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT , TableLayout.LayoutParams.WRAP_CONTENT);
    cache = new LinkedHashMap();
    selectablePlans = new ArrayList();
  }

  public void refreshPlans () {
    // A null membership record leaves the status and expiry views as they were.
    membership = LaBiService.instance.getMembershipInfo();
    if (membership != null) {
      // Key "1" marks an active membership; any other key shows the disabled status and hides the
      // expiry row.
      if (membership.getKey().equals("1")) {
        statusText.setText(getString(R.string.member_status_enable));
        expireLayout.setVisibility(View.VISIBLE);
        // getDoneSize is treated as seconds and scaled to milliseconds before formatting, so 1000
        // becomes 1000000 ms.
        expireText.setText(FormatUtils.formatDate(membership.getDoneSize()*1000L));
      } else {
        statusText.setText(getString(R.string.member_status_disable));
        expireLayout.setVisibility(View.GONE);
      }
    }

    plans = LaBiService.instance.getMembershipFeatures();
    if (plans != null) {
      // Only the group under key "1" is listed; if it is missing, the container stays empty after
      // being cleared below.
      planGroup = (MembershipData)plans.get("1");
      // Clearing both before rebuilding keeps repeated resumes from stacking duplicate entries and
      // list views.
      selectablePlans.clear();
      planContainer.removeAllViews();
      if ( planGroup != null) {
        // arr is sized to the price field count, so each field gets exactly one row label.
        String[] arr = new String[planGroup.getPriceFields().size()];
        int i = 0;
        for (Object obj:planGroup.getPriceFields().values()) {
          PushField field = (PushField)obj;
          selectablePlans.add(field);
          // The label is the name, four spaces, the price and the annual-fee suffix; a discount is
          // appended in parentheses unless it is null or "0".
          String value = field.getName2() + "    " + field.getValue() + getString(R.string.plan_annual_fee);
          if (field.getDiscount() != null && !field.getDiscount().equals("0"))
            value += "(" + field.getDiscount() + "折)";
          arr[i++] = value;
        }

        // A new list view is created on each refresh and added to the emptied container.
        planListView = new NoScrollListView(this);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.membership_plan_item, R.id.txt_file_name, arr);
        planListView.setAdapter(adapter);
        planListView.setSelection(1);
        selectedPlan = (PushField)selectablePlans.get(0);
        planListView.setOnItemClickListener(new ProductSelectListener(this));
        // The transparent selector hides the default row highlight.
        planListView.setSelector(new ColorDrawable(0x00000000));
        planContainer.addView(planListView);
      }
    }
    // The buy listener is attached even when no plan data arrived.
    buyButton.setOnClickListener(new PurchaseClickListener(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.buy_membership);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cloudcal_title);
    TextView titleText = (TextView)findViewById(R.id.txt_bar_title);
    titleText.setText(getString(R.string.pay_membership_title));
    planContainer = (LinearLayout)findViewById(R.id.buy_membership_plan_container);
    upgradeLayout = (LinearLayout)findViewById(R.id.btn_title_left);
    accountText = (TextView)findViewById(R.id.txt_account);
    statusText = (TextView)findViewById(R.id.txt_status);
    expireText = (TextView)findViewById(R.id.txt_expire_date);
    buyButton = (Button)findViewById(R.id.membership_buy_btn);
    expireLayout = (LinearLayout)findViewById(R.id.expire_date_layout);
    upgradeLayout.setOnClickListener(new BuyMembershipCloseListener(this));
    agreementText = (TextView)findViewById(R.id.txt_agreement);
    // The click span covers the last N characters of the confirm sentence, where N is the
    // agreement string's length, so the confirm text must end with the agreement text; lengths 20
    // and 6 give a span from 14 to 20.
    SpannableString ss = new SpannableString(PushOpener.getString(R.string.pay_membership_confirm_inline));
    // only the trailing agreement text is clickable
    ss.setSpan(new MemberRuleClickSpan(this),
            PushOpener.getString(R.string.pay_membership_confirm_inline).length()-PushOpener.getString(R.string.pay_membership_agreement).length(),
            PushOpener.getString(R.string.pay_membership_confirm_inline).length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    agreementText.setText(ss);
    // LinkMovementMethod is what lets the click span receive taps.
    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    String username = LaBiSettings.getUsername();
    // A null username leaves the account field at its layout default.
    if (username != null) {
      accountText.setText(username);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshPlans();
  }
}
