/*
 * Edits or creates a group's name, summary and avatar. onCreate reads the advanceGroupGuid, img,
 * name and summary extras: with a guid the activity runs in mode 2, loads that team from
 * TeamManager, hides the name, summary and hint views and prefills the fields, and without one it
 * runs in mode 1 and wires the submit listener. initTitleBar is called last because its title and
 * right-hand action depend on mode. Avatar images come back through onActivityResult, are decoded,
 * sometimes scaled or rotated, kept in selectedBitmap and shown under the camera overlay of
 * avatarButton. A CreateNewGroupResultHandler is registered with LaBiService for the activity's
 * lifetime and removed in onDestroy.
 */
package com.belvinia.labi.android.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.CoverImageButton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.FormatUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class CreateNewGroupActivity extends LabiActivity implements View.OnClickListener {
   EditText nameInput;
   EditText summaryInput;
   private LinearLayout avatarLayout;
   private LinearLayout nameLayout;
   private LinearLayout summaryLayout;
   private CoverImageButton avatarButton;
   private Button createButton;
   private TextView titleText;
   private TextView hintText;
   private LaBiProgressDialog loadingDialog;

   /**
    * 1 when there is no advanceGroupGuid extra and 2 when there is one; set in onCreate before
    * initTitleBar reads it.
    */
   private int mode;
   private String advanceGroupGuid;
   private String presetName;
   private String presetSummary;
   private Bitmap presetImage;

   private BaseMessageHandler serviceListener;
   private TextView titleLabel;
   private TextView tipText;
   LaBiAlertDialog confirmDialog;
   ToggleButton publicToggle;

   /**
    * The handler stays registered with LaBiService until onDestroy removes it.
    */
   private void registerGroupListener() {
      this.serviceListener = new CreateNewGroupResultHandler(this);
      LaBiService.registerHandler(this.serviceListener);
   }

   private void initTitleBar() {
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
      TextView title = (TextView)this.findViewById(R.id.top_titile);
      this.avatarLayout = (LinearLayout)this.findViewById(R.id.top_left);
      CreateNewGroupCancelListener cancelListener = new CreateNewGroupCancelListener(this);
      this.avatarLayout.setOnClickListener(cancelListener);
      // Mode 2 gets the create_group_title text and a right-hand done action handled by
      // CreateNewGroupDoneListener; mode 1 only gets the edit title.
      if (this.mode == 2) {
         title.setText(this.getString(R.string.create_group_title));
         TextView rightText = (TextView)this.findViewById(R.id.top_right);
         rightText.setVisibility(View.VISIBLE);
         rightText.setText(this.getString(R.string.create_group_done));
         rightText.setOnClickListener(new CreateNewGroupDoneListener(this));
      } else {
         title.setText(this.getString(R.string.edit_group_title));
      }
   }

   private void initViews() {
	   avatarButton = (CoverImageButton)this.findViewById(R.id.avatarButton);
	   avatarButton.setUnderImage(R.drawable.access_img_cover);
	   avatarButton.setTopImage(R.drawable.access_cover_camera);
	   avatarButton.setTopImageLocate(85);
	   avatarButton.setOnClickListener(this);
	   titleText = (TextView)this.findViewById(R.id.CreateCircleTitleText);
	   titleText.setOnClickListener(this);
	   summaryInput = (EditText)this.findViewById(R.id.CreateOrModifySummaryInput);
	   nameInput = (EditText)this.findViewById(R.id.CreateOrModifyNameInput);
	   nameLayout = (LinearLayout)this.findViewById(R.id.CreateOrModifyNameLayout);
	   // Looked up by the same id as titleText, so both fields refer to one view, and the submit
	   // listener set in onCreate replaces the activity listener set on titleText here.
	   createButton = (Button)this.findViewById(R.id.CreateCircleTitleText);
	   summaryLayout = (LinearLayout)this.findViewById(R.id.CreateOrModifySummaryLayout);
	   hintText = (TextView)this.findViewById(R.id.CreateOrModifyHintText);
	   publicToggle = (ToggleButton)this.findViewById(R.id.CreateCirclePublicToggle);
	   titleLabel = (TextView)this.findViewById(R.id.CreateCircleTitleLabel);
	   tipText = (TextView)this.findViewById(R.id.CreateCircleTipText);
      // Replaces the listener set above, so avatar taps go to CreateNewGroupIconPickerListener and
      // not to onClick.
      this.avatarButton.setOnClickListener(new CreateNewGroupIconPickerListener(this));
   }

   /**
    * Intent extras win over stored team data; when the name or summary extra is missing, groupInfo
    * must be non-null or the getter call fails.
    */
   private void fillPresetFields() {
      if (this.presetImage != null) {
         this.avatarButton.setUnderImage(presetImage);
      }

      if (this.presetName != null) {
         this.nameInput.setText(this.presetName);
      } else {
         this.nameInput.setText(this.getGroupInfo().getName());
      }

      if (this.presetSummary != null) {
         this.summaryInput.setText(this.presetSummary);
      } else {
         this.summaryInput.setText(this.getGroupInfo().getSummary());
      }
   }

   /**
    * Any failure while building or showing the dialog is printed and swallowed.
    */
   final void showLoadingDialog() {
      try {
         loadingDialog = new CreateNewGroupProgressDialog(this, this);
         loadingDialog.setTitle(getString(R.string.loading_dialog_title));
         loadingDialog.setMessage(getString(R.string.creating_group));
         loadingDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Nulls the field after dismissing so later calls are no-ops.
    */
   final void dismissLoadingDialog() {
      if (loadingDialog != null) {
         try {
            loadingDialog.dismiss();
         } catch (Exception e) {
            e.printStackTrace();
         }
         loadingDialog = null;
      }
   }


   public String getAdvanceGroupGuid() {
      return this.advanceGroupGuid;
   }

   public void setGroupInfo(TeamInfo info) {
      this.groupInfo = info;
   }

   public void setAdvanceGroupGuid(String guid) {
      this.advanceGroupGuid = guid;
   }

   /**
    * The positive button sends the invitation for s through CreateNewGroupInviteListener, the
    * negative button finishes through CreateNewGroupFinishListener, and a touch outside does not
    * close the dialog; keys go to CreateNewGroupBackKeyListener.
    */
   public void showConfirmDialog(String s) {
      (new LaBiAlertDialog.Builder(this)).setTitle(R.string.dialog_title_notice).setMessage(PushOpener.getString(R.string.create_group_invite_now)).setPositiveButton(R.string.invite_send, new CreateNewGroupInviteListener(this, s)).setNegativeButton(R.string.invite_not_now, new CreateNewGroupFinishListener(this)).setCanceledOnTouchOutside(false).setOnKeyListener(new CreateNewGroupBackKeyListener(this)).show();
   }

   public TeamInfo getGroupInfo() {
      return this.groupInfo;
   }

	/**
	 * These values match the literals that onCreate stores in mode.
	 */
	private final int modeCreate = 1;
	private final int modeAdvance = 2;
   private int groupType = 0;
   private TeamInfo groupInfo = null;
   /**
    * Must be set before a result with a request code other than 2016 or 3021 arrives, because that
    * branch reads its path.
    */
   File cameraFile;
   /**
    * The most recent avatar bitmap from onActivityResult; it can be null when decoding returns
    * nothing.
    */
   Bitmap selectedBitmap;

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // Results other than RESULT_OK are ignored, leaving the current avatar in place.
      if (resultCode == RESULT_OK) {
    	  // For request 2016 a "data" bitmap extra is used first, then a "filePath" extra, then
    	  // the intent's URI.
    	  if (2016 == requestCode) {
    		  if (intent != null) {
    			  Bundle bd = intent.getExtras();
    			  if (bd != null) {
    				  this.selectedBitmap = (Bitmap)bd.getParcelable("data");
    				  String filePath = (String)bd.get("filePath");
    				  if (selectedBitmap == null && filePath != null) {
    					  BitmapFactory.Options bfOptions = new BitmapFactory.Options();
    					  // The file is decoded subsampled by inSampleSize 3 to reduce memory use.
    					  bfOptions.inSampleSize = 3;
    					  selectedBitmap = BitmapFactory.decodeFile(filePath, bfOptions);
    				  } else if (selectedBitmap == null && filePath == null) {
    					  Uri uri = intent.getData();
    					  ContentResolver cr = this.getContentResolver();
    					  try {
    						  selectedBitmap = MainPageFragment.decodeUri(cr, uri, null);
    					  }
    					  catch(FileNotFoundException e) {
    						  e.printStackTrace();
    					  }
    				  }
    				  BitmapDrawable bd2 = new BitmapDrawable(selectedBitmap);
    				  this.avatarButton.setUnderImage(bd2);
    			  } else {
    				  // Without extras the URI is decoded at inSampleSize 2 and then squeezed to a
    				  // square.
    				  Uri uri = intent.getData();
    				  ContentResolver cr = this.getContentResolver();
    				  BitmapFactory.Options bfOptions = new BitmapFactory.Options();
    				  bfOptions.inSampleSize = 2;
    				  try {
    					  this.selectedBitmap = MainPageFragment.decodeUri(cr, uri, bfOptions);
    					  if (this.selectedBitmap != null) {
    					  int w1 = this.selectedBitmap.getWidth();
    					  int h = this.selectedBitmap.getHeight();
    					  int w2 = w1;
    					  int h2 = h;
    					  // scale to a square of the shorter side
    					  if (w1 > h) {
    						  w2 = h;
    						  h2 = h;
    					  } else {
    						  w2 = w1;
    						  h2 = w1;
    					  }

    					  // Example: an 800x600 decode gives ratioX 0.75 and ratioY 1.0, so the
    					  // full image is scaled to 600x600, not cropped.
    					  float ratioX = (float)w2 / (float)w1;
    					  float ratioY = (float)h2 / (float)h;
    					  Matrix matrix = new Matrix();
    					  matrix.postScale(ratioX, ratioY);
    					  this.selectedBitmap = Bitmap.createBitmap(this.selectedBitmap, 0, 0, w1, h, matrix, true);
    					  }
    				  }
    				  catch(FileNotFoundException e) {
    					  e.printStackTrace();
    				  }
    				  BitmapDrawable bd2 = new BitmapDrawable(selectedBitmap);
    				  this.avatarButton.setUnderImage(bd2);
    			  }
    		  }
    	  } else if (3021 == requestCode) {
    		  this.selectedBitmap = (Bitmap)intent.getParcelableExtra("data");
    		  if (this.selectedBitmap != null) {
    			  BitmapDrawable bd3 = new BitmapDrawable(selectedBitmap);
    			  this.avatarButton.setUnderImage(bd3);
    			  resumeFromPassword = true;
    		  }
    	  } else {
    		  // Any other request code is treated as a capture written to cameraFile: its rotation
    		  // is read from the file, it is decoded at inSampleSize 10, then rotated by that
    		  // angle.
    		  int degree = FormatUtils.getImageRotation(this.cameraFile.getAbsolutePath());
    		  BitmapFactory.Options bfOptions = new BitmapFactory.Options();
    		  bfOptions.inSampleSize = 10;
    		  Bitmap cameraImage = BitmapFactory.decodeFile(this.cameraFile.getAbsolutePath(), bfOptions);
    		  this.selectedBitmap = FormatUtils.rotateBitmap(degree, cameraImage);
    		  BitmapDrawable bd4 = new BitmapDrawable(selectedBitmap);
    		  this.avatarButton.setUnderImage(bd4);
    	  }
      }

   }

@Override
public void onClick(View view) {
}

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(R.layout.createnewgroupactivity);

      // initViews must come first because both branches below touch the layouts it looks up.
      this.initViews();
      this.registerGroupListener();
      this.setAdvanceGroupGuid(this.getIntent().getStringExtra("advanceGroupGuid"));
      this.presetImage = (Bitmap)this.getIntent().getParcelableExtra("img");
      this.presetName = this.getIntent().getStringExtra("name");
      this.presetSummary = this.getIntent().getStringExtra("summary");
      if (this.getAdvanceGroupGuid() != null) {
         this.mode = 2;
         // The team is looked up by the guid; fillPresetFields then falls back to it for any name
         // or summary not passed in the intent.
         this.setGroupInfo(TeamManager.getInstance().findTeam(this.getAdvanceGroupGuid()));
         this.summaryLayout.setVisibility(View.GONE);
         this.hintText.setVisibility(View.GONE);
         this.nameLayout.setVisibility(View.GONE);
         this.fillPresetFields();
      } else {
         this.mode = 1;
         summaryLayout.setVisibility(View.VISIBLE);
         hintText.setVisibility(View.VISIBLE);
         nameLayout.setVisibility(View.VISIBLE);
         // Only mode 1 wires the submit action on the shared title or create view.
         this.createButton.setOnClickListener(new CreateNewGroupSubmitListener(this));
      }

      // Called last because the title text and the done action depend on mode.
      this.initTitleBar();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if (this.serviceListener != null) {
         LaBiService.unregisterHandler(this.serviceListener);
         this.serviceListener = null;
      }
   }
}
