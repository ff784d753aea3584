/*
 * Side menu fragment with six buttons, each opening one screen. onCreateView inflates the layout
 * into rootView, and onActivityCreated, which runs after it, finds the buttons there. Each button
 * gets the same styling: an icon, a label, black size-22 text and horizontal padding from padding.
 * Five listeners start activities through the context given to setContext; the feedback listener
 * uses the hosting activity instead. onResume rewrites the password label from the stored
 * password-protect setting each time the fragment comes back.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.ui.widget.Singlebutton;

public class MainMenuFragment extends Fragment {

	/**
	 * Set through setContext. The about, membership, password, person-info and setting listeners
	 * pass it to Intent.setClass, so it must be set before any of those buttons is clicked.
	 */
	Context context;
	View rootView;
	Singlebutton personInfoButton, settingButton, passwordButton, membershipButton, aboutButton, feedbackButton;
	/**
	 * Read only in onActivityCreated, so a value assigned after that point does not change the
	 * buttons.
	 */
	public int padding = 0;
	
	public void setContext(Context c){
		context = c;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		personInfoButton = (Singlebutton) rootView.findViewById(R.id.fresh_gotoButton);
		personInfoButton.setLeftImage(R.drawable.top_bg);
		personInfoButton.setRightText(getString(R.string.main_menu_person_info));
		personInfoButton.setTextColorSize(getResources().getColor(R.color.black), 22);
		personInfoButton.setPadding(padding, 0, padding, 0);
		personInfoButton.setOnClickListener(new MenuButtonClickListener(this));
		personInfoButton.setClickStyle();
		// A view holds a single click listener, so this one replaces the MenuButtonClickListener
		// set above, and clicks open the person-info screen.
		personInfoButton.setOnClickListener(new OpenPersonInfoListener(this));
		
		settingButton = (Singlebutton) rootView.findViewById(R.id.sliding_fragment_settings_button);
		settingButton.setLeftImage(R.drawable.setting);
		settingButton.setRightText(getString(R.string.main_menu_setting));
		settingButton.setTextColorSize(getResources().getColor(R.color.black), 22);
		settingButton.setPadding(padding, 0, padding, 0);
		settingButton.setClickStyle();
		settingButton.setOnClickListener(new OpenSettingListener(this));
		
		passwordButton = (Singlebutton) rootView.findViewById(R.id.fresh_gotoButton2);
		passwordButton.setLeftImage(R.drawable.password);
		passwordButton.setRightText(getString(R.string.main_menu_password));
		passwordButton.setTextColorSize(getResources().getColor(R.color.black), 22);
		passwordButton.setPadding(padding, 0, padding, 0);
		passwordButton.setClickStyle();
		passwordButton.setOnClickListener(new OpenPasswordListener(this));
		
		membershipButton = (Singlebutton) rootView.findViewById(R.id.fresh_gotoButton3);
		membershipButton.setLeftImage(R.drawable.membership);
		membershipButton.setRightText(getString(R.string.main_menu_membership));
		membershipButton.setTextColorSize(getResources().getColor(R.color.black), 22);
		membershipButton.setPadding(padding, 0, padding, 0);
		membershipButton.setClickStyle();
		membershipButton.setOnClickListener(new OpenMembershipListener(this));
		
		aboutButton = (Singlebutton) rootView.findViewById(R.id.fresh_gotoButton4);
		aboutButton.setLeftImage(R.drawable.about);
		aboutButton.setRightText(getString(R.string.main_menu_about));
		aboutButton.setTextColorSize(getResources().getColor(R.color.black), 22);
		aboutButton.setPadding(padding, 0, padding, 0);
		aboutButton.setClickStyle();
		aboutButton.setOnClickListener(new OpenAboutListener(this));
		
		feedbackButton = (Singlebutton) rootView.findViewById(R.id.fresh_gotoButton5);
		feedbackButton.setLeftImage(R.drawable.feedback);
		feedbackButton.setRightText(getString(R.string.main_menu_feedback));
		feedbackButton.setTextColorSize(getResources().getColor(R.color.black), 22);
		feedbackButton.setPadding(padding, 0, padding, 0);
		feedbackButton.setClickStyle();
		feedbackButton.setOnClickListener(new OpenFeedbackListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root view.
		rootView = inflater.inflate(R.layout.activity_main_menu, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A non-empty stored password-protect value shows the "on" label; an empty or null value
		// shows "off". onActivityCreated has already run by now, so passwordButton is set.
		if(!TextUtils.isEmpty(LaBiSettings.getPasswordProtect()))
		{
			passwordButton.setRightText(getString(R.string.menu_label_password_on));
		}else
		{
			passwordButton.setRightText(getString(R.string.menu_label_password_off));
		}
		

		passwordButton.setTextColorSize(getResources().getColor(R.color.black), 22);
	}
	
}
