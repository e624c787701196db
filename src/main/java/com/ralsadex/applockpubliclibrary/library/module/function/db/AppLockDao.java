/*
 * Keeps the set of locked apps in the tb_applock table behind the app's own content provider,
 * whose authority is the package name plus ".applockprovider". Every public method is synchronized
 * on the instance and catches all exceptions, returning null, false or an empty or partly filled
 * list instead of throwing. addApp and removeApp also pass the change to MonitorImpl when it has
 * been created, so a running monitor keeps its lock set in step with the table. The read methods
 * map each cursor row to an AppInfo or to a package name.
 */
package com.ralsadex.applockpubliclibrary.library.module.function.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;

import java.util.ArrayList;
import java.util.List;

/**applock的数据库表操作类
 */
public class AppLockDao {
	private Context context;
	private ContentResolver resolver;
	/** 获取给表名的uri */
	private Uri tableUri(String tableName) {
		return Uri.parse("content://"+context.getPackageName()+".applockprovider/" + tableName);
	}
	public AppLockDao(Context context){
		this.context = context;
		//得到内容解析者对象
		if(resolver == null){
			resolver = context.getContentResolver();
		}
	}
	/**
	 * 添加应用到加锁数据表中
	 * @param appInfo
	 */
	public synchronized Uri addApp(AppInfo appInfo){
		Uri uri = null;
		try{
			// isLocked locks the same instance, and Java locks are reentrant, so calling it here
			// does not block; an app that is already locked gets no new row and a null return.
			if(!isLocked(appInfo.getPkgName())){
				//准备往数据库表添加的数据
				ContentValues values = new ContentValues();
				values.put("appType", appInfo.getAppType());
				values.put("lockTime", appInfo.getLockTime());
				values.put("password", appInfo.getPassword());
				values.put("pkgName", appInfo.getPkgName());
				// insert returns the Uri of the new row, or whatever the provider returns if it
				// adds none.
				uri = resolver.insert(tableUri("tb_applock"), values);
				// The monitor is updated only after the insert call returns, so an exception
				// leaves it untouched.
				if (MonitorImpl.getIns().isCreated()) MonitorImpl.getIns().addLock(appInfo.getPkgName());
			}
			
			return uri;
		}catch(Exception e){
			e.printStackTrace();
			return uri;
		}
	}
	/**
	 * 从加锁表中删除某一应用
	 * @param packageName
	 */
	public synchronized boolean removeApp(String packageName){
		boolean result = true;
		try{
			Uri table =tableUri("tb_applock");
			// Every row for the package is deleted; a count of 0 gives false, but the monitor is
			// still asked to drop the lock.
			int count = resolver.delete(table, "pkgName = ?", new String[]{packageName});
			if (count <= 0)
				result = false;
			if (MonitorImpl.getIns().isCreated()) MonitorImpl.getIns().removeLock(packageName);
		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		return result;
		
	}
	/**
	 * 获取加锁表中的所有应用
	 */
	public synchronized  List<AppInfo> getAllApps(){
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		try{
			Cursor cursor = resolver.query(tableUri("tb_applock"), null, null, null, null);
			AppInfo appInfo ;
				if(cursor != null){
					// Each row becomes a new AppInfo, so the list holds one entry per row,
					// duplicates included.
					while(cursor.moveToNext()){
						appInfo = new AppInfo();
						fillFromCursor(cursor,appInfo);
						appInfos.add(appInfo);
					}
					cursor.close();
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		return appInfos;
		
	}
	public synchronized  List<String> getLockedPackages()
	{
		List<String> packages = new ArrayList<String>();
		try{
			Cursor cursor = resolver.query(tableUri("tb_applock"), null, null, null, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					// The index is looked up on each row; a missing column leaves the name empty,
					// and that row is skipped.
					int columnIndex = cursor.getColumnIndex("pkgName");
					String pkgName = "";
					if (columnIndex != -1)
						pkgName = cursor.getString(columnIndex);
					// Empty and repeated names are left out; contains scans the list, so the cost
					// grows with the square of the row count.
					if (!TextUtils.isEmpty(pkgName) && !packages.contains(pkgName))
						packages.add(pkgName);
				}
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return packages;
	}
	/**
	 * 从cursor中取出AppInfo
	 */
	private synchronized void fillFromCursor(Cursor cursor,AppInfo appInfo) {

		int columnIndex;

		// getColumnIndex returns -1 for a missing column, and the field then keeps its AppInfo
		// default.
		columnIndex = cursor.getColumnIndex("appType");
		if (columnIndex != -1)
			appInfo.setAppType(cursor.getInt(columnIndex));

		columnIndex = cursor.getColumnIndex("lockTime");
		if (columnIndex != -1)
			appInfo.setLockTime(cursor.getLong(columnIndex));
		
		columnIndex = cursor.getColumnIndex("password");
		if (columnIndex != -1)
			appInfo.setPassword(cursor.getString(columnIndex));

		columnIndex = cursor.getColumnIndex("pkgName");
		if (columnIndex != -1)
			appInfo.setPkgName(cursor.getString(columnIndex));
	}
	/**
	 * 查询某一应用是否加锁
	 * @param pkgName
	 */
	public synchronized boolean isLocked(String pkgName){
		boolean result = false;
		try{
			Cursor cursor = resolver.query(tableUri("tb_applock"), null,"pkgName = ?", new String[]{pkgName}, null);
			if(cursor != null){
				// moveToFirst is true when at least one row matches the package.
				result = cursor.moveToFirst();
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
