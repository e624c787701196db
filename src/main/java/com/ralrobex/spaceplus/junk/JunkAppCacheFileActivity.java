/*
 * Lists the files in an app's cache folder and lets the user browse into subfolders, with
 * breadcrumb tabs for the path walked so far. onCreate takes the "route" extra and makes sure it
 * names a folder. parsePath then splits it into a fixed parentPath and a currentName relative to
 * it. Later navigation only changes currentName. Both the list listener and the tab listener
 * rebuild currentPath from parentPath plus a relative name. They then call loadFiles to refill the
 * adapter and refreshPathTabs to redraw the tabs from currentName.
 */
package com.ralrobex.spaceplus.junk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.junk.adapter.FileListAdapter;
import com.ralrobex.spaceplus.junk.engine.bean.FileInfo;
import com.ralrobex.spaceplus.junk.util.FilePathUtils;
import com.ralrobex.spaceplus.junk.view.FilePathTab;

import java.io.File;
import java.util.Collections;

/**
 * 查看app缓存文件页面
 */
public class JunkAppCacheFileActivity extends BaseActivity {
	/**
	 * Folder to show, from the "route" extra; when it names a file, onCreate replaces it with the
	 * path of the file's parent folder.
	 */
	private String routePath;
	private String appName;

	private FilePathTab filePathTab;
	ListView listView;

	/**
	 * Absolute path of the folder now listed; it is rebuilt from parentPath on each navigation.
	 */
	private String currentPath;
	/**
	 * Fixed base set once by parsePath; currentName and the tab paths are all relative to it.
	 */
	private String parentPath;
	/**
	 * Path of the shown folder relative to parentPath, which may hold several segments such as
	 * "cache/img"; refreshPathTabs draws one tab per segment.
	 */
	private String currentName;
	private FileListAdapter fileAdapter;

	private ItemSelectListener itemSelectListener;
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A tab's tag is the relative path up to and including its segment, set in
				// refreshPathTabs, so joining it to parentPath gives the folder to reopen.
				currentName = (String) v.getTag();
				currentPath = FilePathUtils.appendSeparator(parentPath) + currentName;
				File file = new File(currentPath);
				if (file != null && file.exists()) {
					loadFiles(file);
					refreshPathTabs();
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_activity_junk_appcachefile);
		getTitleBar().setDisplayHomeAsUpEnabled(true);
		getTitleBar().setDisplayShowHomeEnabled(true);
		initViews();

		fileAdapter = new FileListAdapter(this);
		itemSelectListener = new ItemSelectListener();
		fileAdapter.setOnItemClickListener(itemSelectListener);
		listView.setAdapter(fileAdapter);

		Intent intent = getIntent();
		if (intent != null) {
			 routePath = intent.getStringExtra("route");
			 appName = intent.getStringExtra("appname");
		}
		getToolbar().setTitle(appName);
		initToolbar(getToolbar());
		currentPath = routePath;

		File file = FilePathUtils.toFile(routePath);
		try {
			// A route that points at a file is swapped for its folder, so the list shows that file
			// together with its siblings.
			if (file != null && !file.isDirectory()) {
				file = file.getParentFile();
				routePath = file != null ? file.getPath() : "";
			}

			// Must run after the trim above, so that currentName is the folder's own name and not
			// the file's.
			parsePath();
			if (file != null && file.exists()) {
				loadFiles(file);
			}
			refreshPathTabs();
		} catch (Exception e) {
		}

        setPageTitle(R.string.junk_title_activity_junk);
	}

	private void initViews() {
		filePathTab = (FilePathTab) findViewById(R.id.file_path_tab);
		listView = (ListView) findViewById(R.id.file_listview);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void parsePath() {
		// Splits at the last "/", e.g. "/data/pkg/cache" gives parentPath "/data/pkg" and
		// currentName "cache". An empty route or one without "/" leaves both unset, and
		// refreshPathTabs then draws nothing.
		if (!TextUtils.isEmpty(routePath)) {
			int endIndex = routePath.lastIndexOf("/");
			if (endIndex != -1) {
				currentName = routePath
						.substring(endIndex + 1, routePath.length());
				parentPath = routePath.substring(0, endIndex);
			}
		}
	}

	private void loadFiles(File parent) {
		// Clearing before listing means a folder whose listing fails (null) shows as an empty list
		// instead of keeping the old entries.
		fileAdapter.getItems().clear();
		File[] files = parent.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				fileAdapter.getItems().add(createFileInfo(file));
			}
		}
		// Order comes from FileInfo's own comparison.
		Collections.sort(fileAdapter.getItems());
		fileAdapter.notifyDataSetChanged();
	}

	private FileInfo createFileInfo(File file) {
		FileInfo info = new FileInfo();
		info.name = file.getName();
		info.lastModified = file.lastModified();
		info.directory = file.isDirectory();
		info.path = file.getPath();
		if (!info.directory) {
			info.size = file.length();
		} else {
			// For a folder, only its direct entries are counted; no sizes are added up, and an
			// unreadable folder counts 0.
			File[] children = file.listFiles();
			info.childCount = children == null ? 0 : children.length;
		}

		return info;
	}

	public void refreshPathTabs() {
		if (!TextUtils.isEmpty(this.currentName)) {
			FilePathTab tab = this.filePathTab;
			tab.removeAllTabs();
			tab.setShouldExpand(false);
			tab.setOnClickListener(tabClickListener);

			int tabNum = 0;
			String name = this.currentName;
			// The "/#end" tail puts a separator after the last segment so the loop below emits a
			// tab for it too. For example, "cache/img" becomes "cache/img/#end" and yields tab
			// "cache" (path "cache") and tab "img" (path "cache/img"); "#end" has no separator
			// after it, so the loop stops. A name equal to the separator skips this and yields one
			// tab "/" with an empty path.
			if (!name.equals(File.separator)) {
				name += "/#end";
			}
			int idx = 0;// 查找的起始位置
			while (idx != -1) {
				int end = name.indexOf(File.separator, idx);
				if (end == -1) {
					break;
				}
				String text = name.substring(idx, end);
				if (TextUtils.isEmpty(text)) {
					text = File.separator;
				}

				// The tab path is cut from the real currentName, so it never contains the "#end"
				// tail.
				String path = this.currentName.substring(0, end);
				tab.addTextTab(tabNum, text, path);

				idx = end + 1;
				tabNum++;
			}
			// Selects the last tab, the folder that is now listed.
			tab.setCurrentPosition(tab.getTabCount() - 1);
			tab.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so that the adapter no longer calls back into this destroyed
		// activity.
		fileAdapter.setOnItemClickListener(null);
		context = null;
	}

	class ItemSelectListener implements FileListAdapter.OnItemClickListener {

		@Override
		public void onItemSelected(FileInfo fileInfo) {
			try {
				currentPath = fileInfo.path;
				// Strips parentPath and one separator, e.g. parentPath "/data/pkg" with path
				// "/data/pkg/cache/img" gives "cache/img".
				currentName = currentPath.substring(parentPath.length() + 1);
				File file = new File(currentPath);
				if (file != null && file.exists()) {
					loadFiles(file);
					refreshPathTabs();
				}
			} catch (Exception e) {
			}
		}
	}
}
