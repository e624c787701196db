/*
 * Binds FileInfo entries to junk_item_file rows: folders show their entry count, files show their
 * size and date, and only a folder row passes taps to the listener. Callers fill the list through
 * getItems, so they must call notifyDataSetChanged after changing it for the list view to redraw.
 */
package com.ralrobex.spaceplus.junk.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.junk.engine.bean.FileInfo;
import com.ralrobex.spaceplus.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a folder listing: a folder shows its entry count and opens on a tap; a file shows its
 * size and date.
 */
public class FileListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemSelected(FileInfo fileInfo);
    }

    private final Context context;
    private final List<FileInfo> items = new ArrayList<FileInfo>();
    private OnItemClickListener listener;

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public List<FileInfo> getItems() {
        // Returns the live backing list, not a copy.
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, so every text and the click listener are set again below; a reused
        // view then shows nothing of its previous item.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.junk_item_file, parent, false);
        }
        final FileInfo info = items.get(position);
        ((TextView) view.findViewById(R.id.file_name)).setText(info.name);
        String detail;
        if (info.directory) {
            detail = context.getString(R.string.junk_file_items, info.childCount);
        } else {
            String[] size = new String[2];
            // formatSize fills both slots of the array. They are joined with no space between
            // them, then followed by two spaces and the date in the user's date format.
            SizeFormatter.formatSize(info.size, size);
            detail = size[0] + size[1] + "  " + DateFormat.getDateFormat(context).format(info.lastModified);
        }
        ((TextView) view.findViewById(R.id.file_detail)).setText(detail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener set after binding
                // still gets taps. File rows ignore taps.
                if (info.directory && listener != null) {
                    listener.onItemSelected(info);
                }
            }
        });
        return view;
    }
}
