/*
 * Activity whose click handler has an empty body, so clicks routed to it do nothing.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * 联系人信息页面
 */
public class SetContactInfoActivity extends LabiActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
