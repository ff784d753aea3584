/*
 * Folder browser rooted at external storage. It keeps only the subdirectories of currentDir in
 * folders, which are shown through a PhotoFolderAdapter, and the title bar shows the current path.
 * Back goes up one level and closes the screen at the storage root or when no parent exists. The
 * item click, confirm and close listeners receive this activity, through which they can reach
 * currentDir and folders.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.R;

import java.io.File;
import java.util.ArrayList;

public class ChoosePhotoDownloadActivity extends LabiActivity {
  ListView folderList;
  TextView pathText;
  ArrayList folders;
  File currentDir;
  private Button confirmButton;
  private Button cancelButton;

  private void initTitleBar()
  {
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cloudcal_title);
    pathText =  (TextView)findViewById(R.id.txt_bar_title);
    String sdDir = Environment.getExternalStorageDirectory().getPath();
    pathText.setText(sdDir);
    ((LinearLayout)findViewById(R.id.btn_title_left)).setOnClickListener(new ChoosePhotoRefreshListener(this));
  }

  final void goToParentDir() {
    // Comparing absolute paths stops navigation from going above the storage root.
    if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(currentDir.getAbsolutePath())) {
      finish();
      return;
    }

    File file = currentDir.getParentFile();
    if ((file == null) || (!file.exists())) {
      finish();
    } else {
      currentDir = file;

      // The list is refilled in place, and then the adapter is told to redraw.
      folders.clear();

      File[] files = currentDir.listFiles();
      for (int i = 0; i < files.length; ++i) {
        // Only directories are listed; plain files and null entries are skipped.
        if ((files[i] == null) || (!files[i].isDirectory())) {
          continue;
        }
        folders.add(files[i]);
      }

      pathText.setText(currentDir.getAbsolutePath());
      ((PhotoFolderAdapter)folderList.getAdapter()).notifyDataSetChanged();
    }
  }

  @Override
  public void onBackPressed()
  {
    goToParentDir();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.choose_photo);
    initTitleBar();

    folderList = (ListView)findViewById(R.id.lst_folder);
    confirmButton =  (Button)findViewById(R.id.btn_new_folder_cancel);
    cancelButton = (Button)findViewById(R.id.btn_new_folder_ok);
    confirmButton.setOnClickListener(new ChoosePhotoCloseListener(this));
    cancelButton.setOnClickListener(new ChoosePhotoConfirmListener(this));
    folders = new ArrayList();
    currentDir = Environment.getExternalStorageDirectory();
    // If external storage is missing or absent, the list starts empty.
    if ((currentDir != null) && (currentDir.exists())) {
      File[] files = currentDir.listFiles();
      for (int i = 0; files != null && i < files.length; ++i) {
        if ((files[i] == null) || (!files[i].isDirectory())) {
          continue;
        }
        folders.add(files[i]);
      }
    }

    PhotoFolderAdapter folderAdapter = new PhotoFolderAdapter(this);

    folderList.setAdapter(folderAdapter);
    folderList.setOnItemClickListener(new ChoosePhotoItemClickListener(this));
  }


}
