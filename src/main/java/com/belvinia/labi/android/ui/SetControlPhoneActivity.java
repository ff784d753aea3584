/*
 * Settings screen for the phone control mode and its active time window. onCreate reads the mode
 * from LaBiSettings, and updateLabels renders it. Modes "0" and "1" grey out the time buttons.
 * Mode "2" shows the stored open and close times and saves 8:00 and 20:00 when none are stored.
 * Clicking the mode button opens a single-choice dialog checked from the current label; in mode
 * "2", clicking a time button opens a 24-hour TimePickerDialog seeded from that button's label.
 * The choices are handed to ControlModeClickListener and the two time-set listeners.
 */
package com.belvinia.labi.android.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.HorizontalDualbutton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

/**
 * 控制手机相关的设置子部分抽象
 */
public class SetControlPhoneActivity extends LabiActivity implements View.OnClickListener {

    /**
     * Null until onCreate reads it; any value other than "0", "1" or "2" leaves the labels
     * untouched.
     */
    String mode = null;
    public static String defaultStartTime = "8:00";
    public static String defaultEndTime = "20:00";
    /**
     * Resolved once, when the class is loaded; onClick matches modeButton's label against these
     * texts to find the checked index.
     */
    public static String labelDisabled = PushOpener.getString(R.string.no_control_phone_1);
    public static String labelAllDay = PushOpener.getString(R.string.no_control_phone_2);
    public static String labelCustomTime = PushOpener.getString(R.string.no_control_phone_3);
    private HorizontalDualbutton modeButton;
    HorizontalDualbutton startTimeButton;
    HorizontalDualbutton endTimeButton;
    private LinearLayout titleBar;
    /**
     * 开始时间设置监听
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(this);
    /**
     * 结束时间设置监听
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);

    /**
     * 将一个数字转为两位数字字符串
     *
     * @param number 数字值
     * @return 返回正两位的value
     */
    String formatTwoDigits(int number) {
        // Example: 5 gives "05" and 12 gives "12".
        return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.set_control_phone));
        titleBar = (LinearLayout) findViewById(R.id.backLayout);
        titleBar.setOnClickListener(new SetControlPhoneCancelListener(this));
    }

    /**
     * 弹出提示消息
     *
     * @param msg 提示的消息
     */
    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 更新三个控制信息相关的Label，代表控制手机设置项的label
     */
    final void updateLabels() {
        // The constant comes first in each comparison, so a null mode simply matches no branch.
        if ("1".equals(this.mode)) {
            this.modeButton.setLabel(SetControlPhoneActivity.labelAllDay);
            this.startTimeButton.setLabel(PushOpener.getString(R.string.config_time_no_use));
            this.endTimeButton.setLabel(PushOpener.getString(R.string.config_time_no_use));
            // Time buttons are greyed in modes "1" and "0" because their times do not apply.
            this.endTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor(R.color.grey));
            this.startTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor(R.color.grey));
        } else if ("0".equals(this.mode)) {
            this.modeButton.setLabel(SetControlPhoneActivity.labelDisabled);
            this.startTimeButton.setLabel(PushOpener.getString(R.string.config_time_no_use));
            this.endTimeButton.setLabel(PushOpener.getString(R.string.config_time_no_use));
            this.endTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor(R.color.grey));
            this.startTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor(R.color.grey));
        } else if ("2".equals(this.mode)) {
            this.modeButton.setLabel(SetControlPhoneActivity.labelCustomTime);
            String openTime;
            // 开启时间
            openTime = LaBiSettings.getOpenTime();
            if (!TextUtils.isEmpty(openTime)) {
                this.startTimeButton.setLabel(openTime);
                this.startTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor
                        (R.color.grey_dark));
            } else {
                this.startTimeButton.setLabel(defaultStartTime);
                this.startTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor
                        (R.color.grey_dark));
                LaBiSettings.setOpenTime(defaultStartTime);
            }
            // 停止时间
            String closeTime = LaBiSettings.getCloseTime();
            if (!TextUtils.isEmpty(closeTime)) {
                this.endTimeButton.setLabel(closeTime);
                this.endTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor
                        (R.color.grey_dark));
            } else {
                this.endTimeButton.setLabel(defaultEndTime);
                this.endTimeButton.setTitleColor(LaBiApp.getInstance().getResources().getColor
                        (R.color.grey_dark));
                LaBiSettings.setCloseTime(defaultEndTime);
            }
        }
    }

    /**
     * 处理模式与起止时间按钮的点击
     *
     * @param view 被点击的按钮
     */
    @Override
    public void onClick(View view) {
        // 时间选择对话框的默认小时
        int hour = 8;
        // Views are compared with equals, which is identity for these buttons.
        if (view.equals(this.modeButton)) {
            String[] modeOptions = new String[]{labelDisabled, labelAllDay, labelCustomTime};
            // When the label matches none of the three texts, the first option, disabled, is
            // checked.
            int checkedItemIndex = 0;

            String currLabel = this.modeButton.getLabel();

            if (labelDisabled.equals(currLabel)) {
                checkedItemIndex = 0;
            } else {
                if (labelAllDay.equals(currLabel)) {
                    checkedItemIndex = 1;
                } else {
                    if (SetControlPhoneActivity.labelCustomTime.equals(currLabel)) {
                        checkedItemIndex = 2;
                    }
                }
            }

            (new LaBiAlertDialog.Builder(this)).setTitle(this.getString(R.string.set_control_phone))
                    .setSingleChoiceItems(modeOptions, checkedItemIndex, new ControlModeClickListener(this))
                    .show();
        } else {
            int minute;
            if (view.equals(this.startTimeButton)) {
                // The time pickers open only in mode "2"; in other modes time clicks are ignored.
                if ("2".equals(this.mode)) {
                    minute = 0;
                    if (this.startTimeButton != null) {
                        try {
                            // Example: "8:30" gives hour 8 and minute 30. If parsing fails
                            // partway, the values parsed so far are kept and the rest stay at hour
                            // 8, minute 0; the picker is then shown in 24-hour form.
                            String[] startTimeStrs = this.startTimeButton.getLabel().toString().split(":");
                            hour = Integer.valueOf(startTimeStrs[0]);
                            minute = Integer.valueOf(startTimeStrs[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    (new TimePickerDialog(this, this.startTimeListener,
                            hour, minute, true)).show();
                }
            } else if (view.equals(this.endTimeButton)) {
                if ("2".equals(this.mode)) {
                    minute = 0;
                    if (this.endTimeButton != null) {
                        try {
                            // Same parsing as for the start time, applied to the end button's
                            // label.
                            String[] timeStrs = this.endTimeButton.getLabel().toString().split(":");
                            hour = Integer.valueOf(timeStrs[0]);
                            minute = Integer.valueOf(timeStrs[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    (new TimePickerDialog(this, this.endTimeListener,
                            hour, minute, true)).show();
                }
            }
        }

    }

    /**
     * 当建立页面的入口，绑定模式选择，绑定开始时间按钮，绑定结束时间按钮
     *
     * @param bundle 页面参数的Bundle
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_set_control_phone);
        this.initTitleBar();

        this.modeButton = (HorizontalDualbutton) this
                .findViewById(R.id.modeButton);
        this.modeButton.setTitle(PushOpener.getString(R.string.set_control_phone));
        this.modeButton.setImageButtonVisible(true);
        this.modeButton.setOnClickListener(this);
        this.startTimeButton = (HorizontalDualbutton) this
                .findViewById(R.id.startTimeButton);
        this.startTimeButton.setTitle(PushOpener.getString(R.string.set_control_effect_start_time));
        this.startTimeButton.setImageButtonVisible(true);
        this.startTimeButton.setOnClickListener(this);
        this.endTimeButton = (HorizontalDualbutton) this
                .findViewById(R.id.endTimeButton);
        this.endTimeButton.setTitle(PushOpener.getString(R.string.set_control_effect_end_time));
        this.endTimeButton.setImageButtonVisible(true);
        this.endTimeButton.setOnClickListener(this);
        // The mode is read only after all three buttons are found, because updateLabels writes to
        // them.
        this.mode = LaBiSettings.getControlPhone();
        this.updateLabels();
    }
}
