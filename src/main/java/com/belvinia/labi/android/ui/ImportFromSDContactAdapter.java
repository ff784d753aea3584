/*
 * Lists files for SD import, one HorizontalDualbutton per row inflated from
 * import_from_sd_listitem. A FileItemHolder is the tag on both the row and its button. Tapping the
 * button opens a delete warning, and its positive button passes that holder to
 * ImportFromSDDeleteListener.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.HorizontalDualbutton;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.util.List;

class ImportFromSDContactAdapter extends ArrayAdapter implements View.OnClickListener,
View.OnLongClickListener
{
	final ImportFromSDActivity activity;
	
	public ImportFromSDContactAdapter(ImportFromSDActivity active,Context context,
			int resource, List objects, boolean selectable)
	{
		super(context, resource, objects);
		activity=active;
		this.selectable = selectable;
		inflater = LayoutInflater.from(context);
	}

	boolean selectable;
	private LayoutInflater inflater;

	public View getView(int position, View convertView, ViewGroup parent)
	{
		FileItemHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.import_from_sd_listitem, null);

			holder = new FileItemHolder(activity);

			holder.itemView = (HorizontalDualbutton) convertView.findViewById(R.id.import_file_item);
			// The button's tag lets onClick find the holder from the clicked view, and the row's
			// tag lets a recycled row find it again.
			holder.itemView.setTag(holder);
			convertView.setTag(holder);
		}
		else
		{

			holder = (FileItemHolder) convertView.getTag();
		}

		// Binding and listener setup run on every call, so a recycled row shows the file at its
		// current position.
		holder.bind(position);
		holder.itemView.setOnClickListener(this);
		return convertView;
	}
	

	public void onClick(View v)
	{
		// Only buttons tagged in getView reach this method, so the tag is always a FileItemHolder.
		FileItemHolder holder = (FileItemHolder) v.getTag();
		LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(activity);
		
		// The negative button is given no listener, so cancel does no work of its own.
		builder.setTitle(R.string.contacts_sd_import).setMessage(R.string.delete_file_warning).setPositiveButton(R.string.delete_file, new ImportFromSDDeleteListener(this, holder)).setNegativeButton(R.string.cancel, null)
				.show();

	}

	public boolean onLongClick(View v)
	{
		// Returning true reports the long click as handled.
		return true;
	}

}
