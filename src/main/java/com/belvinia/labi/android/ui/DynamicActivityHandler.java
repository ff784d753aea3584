/*
 * Updates AdvanceGroupDynamicActivity when onEvent1039 delivers a result; msg.obj equal to 1 means
 * success, and anything else only dismisses the loading dialog. On success, arg1 1001 ends a
 * header refresh and 1000 ends a footer refresh. Any other code switches between the empty image
 * and the list area, stops the refresh icon's spin and closes the loading dialog.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.utility.FormatUtils;

class DynamicActivityHandler extends BaseMessageHandler {
	
	//Enclosing AdvanceGroupDynamicActivity
	final AdvanceGroupDynamicActivity activity;
	
	DynamicActivityHandler(AdvanceGroupDynamicActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onEvent1039(Message msg) {
		if (((Integer) msg.obj).intValue() == 1) {

			if (msg.arg1 == 1001) {
				// 设置adapter数据源改变，更新界面
				activity.adapter.notifyDataSetChanged();
				activity.refreshView.onHeaderRefreshComplete();// 刷新完成，隐藏刷新提示
				String lastUpdatedStr = FormatUtils.formatDateMinutes(System
						.currentTimeMillis());
				if (!TextUtils.isEmpty(lastUpdatedStr)) {
					activity.refreshView.setLastUpdated(lastUpdatedStr);
				}

			} else if (msg.arg1 == 1000) {

				// An arg2 of 1 adds a no-more-items toast; the list is refreshed either way.
				if (msg.arg2 == 1) {
					Toast.makeText(
							activity,
							PushOpener
									.getString(R.string.title_no_more_dynamic),
							Toast.LENGTH_SHORT).show();
				}

				activity.adapter.notifyDataSetChanged();
				activity.refreshView.onFooterRefreshComplete();// 刷新完成，隐藏刷新提示

			} else {

				// An empty pending-invites list shows the empty image and hides the layout;
				// otherwise the reverse.
				if (activity.getGroupInfo().getPendingInvites().size() == 0) {
					activity.emptyImage.setVisibility(View.VISIBLE);
					activity.emptyLayout.setVisibility(View.GONE);
				} else {
					activity.emptyImage.setVisibility(View.GONE);
					activity.emptyLayout.setVisibility(View.VISIBLE);
				}
				// 如果是点击了刷新按钮
				if (activity.loaded) {
					// loaded is set by DynamicRefreshClickListener, which also starts this
					// animation.
					activity.searchIcon.clearAnimation();
				}
				// 手机刷新进度条消失
				if (activity.loadingDialog != null){
					activity.loadingDialog.dismiss();
				}

				// 设置adapter数据源改变，更新界面
				activity.adapter.notifyDataSetChanged();
			}

		} else {
			// Failure neither refreshes the adapter nor ends a header or footer refresh.
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
		}
	}

}
