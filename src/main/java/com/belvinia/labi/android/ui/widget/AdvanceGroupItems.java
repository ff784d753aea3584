/*
 * Renders one row of a team screen, for either a single team member or a whole team. It inflates
 * advance_group_view once in the constructor and keeps public handles to its image, name, two tip
 * lines and action label. Callers pick the row kind by calling one of the two setLayoutValue
 * overloads. Each branch rewrites the visibility, text and colors only of the views it touches, so
 * other views keep whatever state an earlier call left. Team avatars come from a bitmap the team
 * already holds, or Picasso fetches them from a path built from the team's guid, with the default
 * group drawable shown until then.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamLinkInfo;
import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.FormatUtils;
import com.squareup.picasso.Picasso;

public class AdvanceGroupItems extends LinearLayout {
	/**
	 * Fill-parent on both axes, so the inflated row takes the whole area of this wrapper.
	 */
	private LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	public LinearLayout mBarView;
	private LayoutInflater mInflater;
    public ImageView group_image;
    public TextView group_name;
    public TextView group_tips;
    public TextView group_tips2;
    public TextView group_select_Op;
    /**
     * Default group drawable, loaded in each constructor and put back into the image view before
     * every team avatar lookup.
     */
    private Drawable defaultBitmap = null;
	public AdvanceGroupItems(Context context) {
		super(context);
		// 初始化UI
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added below, so lp replaces the layout's own root
		// params.
		mBarView = (LinearLayout)mInflater.inflate(R.layout.advance_group_view,null);
		addView(mBarView,lp);
		group_image = (ImageView)mBarView.findViewById(R.id.group_image);
		group_name = (TextView)mBarView.findViewById(R.id.group_name);
		group_tips = (TextView)mBarView.findViewById(R.id.group_tips);
		group_tips2 = (TextView)mBarView.findViewById(R.id.group_tips2);
		group_select_Op = (TextView)mBarView.findViewById(R.id.group_select_Op);	
		defaultBitmap = this.getResources().getDrawable(R.drawable.default_group);
	}
	/**
	 * Registers the listener on the inflated row rather than on this wrapper, so clicks are
	 * handled by the view that fills the whole area.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mBarView.setOnClickListener(l);
	}
	public AdvanceGroupItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化UI
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (LinearLayout)mInflater.inflate(R.layout.advance_group_view,null);
		addView(mBarView,lp);
		group_image = (ImageView)mBarView.findViewById(R.id.group_image);
		group_name = (TextView)mBarView.findViewById(R.id.group_name);
		group_tips = (TextView)mBarView.findViewById(R.id.group_tips);
		group_tips2 = (TextView)mBarView.findViewById(R.id.group_tips2);
		group_select_Op = (TextView)mBarView.findViewById(R.id.group_select_Op);	
		defaultBitmap = this.getResources().getDrawable(R.drawable.default_group);
	}
	Bitmap temp = null;

    /**
     * Member rows hide the avatar and always show the first tip line. getRole must not return
     * null, because equals is called on it directly. Roles "0" and "2" show the phone as the name,
     * a remove label and the join time. Role "3" shows the phone with a removed note, a complete
     * label and a removed time. Any other role changes nothing beyond the avatar and tip
     * visibility.
     */
    public void setLayoutValue(TeamMember member){
    	this.refreshDrawableState();
    	group_image.setVisibility(View.GONE);
    	group_tips.setVisibility(View.VISIBLE);
    	if(member.getRole().equals("0") || member.getRole().equals("2") ){
    		group_name.setText(member.getPhone());
    		group_select_Op.setVisibility(View.VISIBLE);
    		group_select_Op.setText(PushOpener.getString(R.string.remove));
    		group_select_Op.setBackgroundColor(LaBiApp.getInstance().getResources().getColor(R.color.menu_color));
    		group_select_Op.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.white));
    		group_tips2.setVisibility(View.GONE);
			// getJoinTime is divided by 1000 before formatting, so a value of 1500000 reaches
			// formatChineseDateTime as 1500.
			group_tips.setText(PushOpener.getString(R.string.join_time) + ":" + FormatUtils.formatChineseDateTime(member.getJoinTime()/1000L));
			group_tips.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.white));
			
		}else if(member.getRole().equals("3"))
		{
			group_name.setText(member.getPhone() + " " + PushOpener.getString(R.string.has_been_remove));
			group_select_Op.setVisibility(View.VISIBLE);
			group_select_Op.setText(PushOpener.getString(R.string.complete));
			group_select_Op.setBackgroundColor(LaBiApp.getInstance().getResources().getColor(R.color.menu_color));
			group_tips2.setVisibility(View.GONE);
			
			// Same division by 1000 as the join time line above.
			group_tips.setText(PushOpener.getString(R.string.removed_time) + ":" + FormatUtils.formatChineseDateTime(member.getJoinTime()/1000L));
			
			group_select_Op.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.white));
			group_tips.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.white));
		}
    }
    /**
     * Team rows always show the avatar and the first tip line, then branch on getIndex. Index -1
     * and 1 show only the summary, 0 shows the open action with an invite code when one exists,
     * and 3 shows the check action with an enrollment notice. Any other index leaves those views
     * as they were.
     */
    public void setLayoutValue(TeamInfo info){
    	
    	group_image.setVisibility(View.VISIBLE);
    	group_tips.setVisibility(View.VISIBLE);
    	// 显示群头像
    	group_image.setImageDrawable(defaultBitmap);
    	// A bitmap the team already holds wins over any download.
    	if(info.getImage() != null)
    	{
    		group_image.setImageBitmap(info.getImage());
    	}
    	else if(info.getGuid() != null)
    	{
    		String guid = info.getGuid();
    		if (!TextUtils.isEmpty(guid)) {
    			Picasso mpPicasso = Picasso.with(LaBiApp.getInstance());
    			String mPhotoUrlPath;
    			// The host prefix and guid are joined with exactly one slash, so "a/b.png" and
    			// "/a/b.png" give the same path.
    			if (guid.startsWith("/")) {
    				mPhotoUrlPath = "http://img.example" + guid;
    			} else {
    				mPhotoUrlPath = "http://img.example/" + guid;
    			}
    			// Placeholder and error both use default_group, so a failed load leaves the
    			// default avatar. The transformation gets this view and the path, and Picasso
    			// calls the callback, which gets this view and the team, when the load ends.
    			mpPicasso.load(mPhotoUrlPath)
    			.placeholder(R.drawable.default_group)
    			.error(R.drawable.default_group)
    			.transform(new BitmapCaptureTransformation(this, mPhotoUrlPath))
    			.into(group_image, new AdvanceGroupImageCallback(this, info));
    		}
    		
    	}
    	else
    	{
    		group_image.setImageDrawable(defaultBitmap);
    	}
    	group_name.setText(info.getName());
    	// Index -1 and index 1 render identically.
    	if(info.getIndex() == -1)
    	{
    		group_select_Op.setVisibility(View.GONE);
    		group_tips2.setVisibility(View.GONE);
    		group_tips.setText(info.getSummary());
    		group_tips.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.lightblue));
    	}
    	else if(info.getIndex() == 1)
    	{
    		group_select_Op.setVisibility(View.GONE);
    		group_tips2.setVisibility(View.GONE);
    		group_tips.setText(info.getSummary());
    		group_tips.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.lightblue));
    	}
    	else if(info.getIndex() == 0)
    	{
    		group_select_Op.setVisibility(View.VISIBLE);
    		group_tips2.setVisibility(View.VISIBLE);
    		// A null or empty member list hides both tip lines, leaving only the name and the open
    		// label.
    		if(info.getMemberList() != null && info.getMemberList().size() > 0){
    			group_tips.setVisibility(View.VISIBLE);
    			
    			// The first element of the member list must be a TeamLinkInfo, or this cast
    			// throws. Only its url is shown, in the first tip line, with the invite code label
    			// in the second.
    			String inviteCodes = ((TeamLinkInfo)info.getMemberList().get(0)).getUrl();
    			
    			group_tips.setText(inviteCodes);
    			group_tips.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.menu_color));
    			group_tips2.setText(PushOpener.getString(R.string.invite_code));
    			group_tips2.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.white));
    		}else{
    			group_tips.setVisibility(View.GONE);
        		group_tips2.setVisibility(View.GONE);
    		}
    		group_select_Op.setText(PushOpener.getString(R.string.group_action_open));
    		group_select_Op.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.white));
    		group_select_Op.setBackgroundColor(LaBiApp.getInstance().getResources().getColor(R.color.menu_color));
    	}else if(info.getIndex() == 3)
    	{
    		group_select_Op.setVisibility(View.VISIBLE);
    		group_tips.setVisibility(View.VISIBLE);
    		group_tips2.setVisibility(View.GONE);
    		group_select_Op.setText(PushOpener.getString(R.string.immediately_check));
    		group_select_Op.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.red));
    		group_select_Op.setBackgroundColor(LaBiApp.getInstance().getResources().getColor(R.color.alert));
			group_tips.setText(PushOpener.getString(R.string.mission_enrollment));
			group_tips.setTextColor(LaBiApp.getInstance().getResources().getColor(R.color.red));
    	}
    }
}
