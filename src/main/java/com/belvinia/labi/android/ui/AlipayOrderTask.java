/*
 * Creates a membership order in the background and then opens the payment page for it. The
 * screen's selected plan arrives as the single task parameter. requestOrder sends an order packet
 * and, if a payload comes back, builds a payment URL from it. onOrderFinished runs on the UI
 * thread and either launches PayWebBrowseActivity with that URL or shows a failure toast. The
 * progress dialog lives in the activity's progressDialog field, so opening and closing it changes
 * state the activity shares with this task.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.download.OrderManageRequest;
import com.belvinia.labi.android.push.download.PayOrderIdProvider;
import com.belvinia.labi.android.push.download.PayOrderResult;
import com.belvinia.labi.android.push.download.PushField;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.pay.AlipayApi;
import com.belvinia.labi.android.sync.pay.PayProduct;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class AlipayOrderTask extends AsyncTask<PushField, Integer, String> {

	final BuyMembershipActivity activity;

	/**
	 * Raw reply to the order packet; it stays null if no packet was sent, and onOrderFinished
	 * checks it for an IQ failure.
	 */
	ApiResult result;
	/**
	 * Parsed order reply; null means no order id came back and no payment page will be opened.
	 */
	PayOrderResult orderResponse;
	PushField product;
	/**
	 * Payment URL built from the order; it stays null if the payment API returns nothing.
	 */
	String orderUrl;

	AlipayOrderTask(BuyMembershipActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismissal errors are only logged, and the field is cleared in finally, so a second call does
	 * nothing.
	 */
	private void dismissProgress() {
		if (activity.progressDialog != null) {
			try {
				activity.progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				activity.progressDialog = null;
			}
		}
	}

	/**
	 * The dialog is stored on the activity so that dismissProgress can close it later; failures
	 * are only logged, which leaves the field possibly null.
	 */
	private void showProgress() {
		try {
			activity.progressDialog = new OrderProgressDialog(this, activity);
			activity.progressDialog.setTitle(activity.getString(R.string.dialog_title));
			activity.progressDialog.setMessage(activity.getString(R.string.preparing_order));
			activity.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread and returns null; the outcome is left in the result, orderResponse
	 * and orderUrl fields for onOrderFinished to read. A non-null array must hold at least one
	 * element.
	 */
	protected String requestOrder(PushField... params) {
		if (null != params) {
			product = params[0];

			OrderManageRequest orderRequest = new OrderManageRequest();
			String username = LaBiSettings.getUsername();
			// Each '@' becomes '%' before the fixed domain suffix is added, so the built id has
			// only the suffix's '@'; for example "a@b" becomes "a%b" plus the suffix.
			if (username != null && username.contains("@")) {
				username = username.replace("@", "%");
			}

			orderRequest.setJid(username + "@im.example");
			orderRequest.setPayType("paypal_mobile");
			orderRequest.setRank("1");
			// The word "product" is stripped from the plan name, so "product3" is sent as "3".
			orderRequest.setProduct(product.getName().replace("product", ""));

			result = LabiApi.sendPacket(orderRequest.toXml(), orderRequest.getRequestName(),
					new PayOrderIdProvider());

			// The provider passed above parses the reply, so its payload is cast to
			// PayOrderResult.
			orderResponse = (PayOrderResult) result.getPayload();
			if (orderResponse != null) {
				// The order id is written onto the activity's title field and also used as the
				// order number of the payment product.
				activity.title = orderResponse.getOrderId();
				PayProduct payProduct = new PayProduct();
				payProduct.setOrderNo(activity.title);
				payProduct.setMoneyAmount(orderResponse.getMoney());
				payProduct.setName(product.getName2());
				orderUrl = new AlipayApi(activity).getOrder(payProduct);
			}
		}

		return null;
	}

	/**
	 * Runs on the UI thread after requestOrder. An IQ failure toast and a missing-URL toast can
	 * both appear for the same order.
	 */
	protected void onOrderFinished(String result) {
		super.onPostExecute(result);

		if (ApiResult.isIqFailure(this.result)) {
			Toast.makeText(activity, PushOpener.getString(R.string.pay_request_order_failed), Toast.LENGTH_LONG)
					.show();
		}

		dismissProgress();
		// With no order reply, only the progress dialog is closed and nothing is launched.
		if (orderResponse != null) {
			try {
				if (orderUrl != null) {
					Intent intent = new Intent();
					intent.setClass(activity, PayWebBrowseActivity.class);
					// PayWebBrowseActivity reads the URL under the "weburl" extra key.
					intent.putExtra("weburl", orderUrl);
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, PushOpener.getString(R.string.pay_request_order_failed),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, PushOpener.getString(R.string.open_pay_website_failed), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	protected String doInBackground(PushField... params) {
		return requestOrder(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onOrderFinished(result);
	}

	@Override
	protected void onPreExecute() {
		// The progress dialog is shown on the UI thread before doInBackground starts.
		showProgress();
		super.onPreExecute();
	}

}
