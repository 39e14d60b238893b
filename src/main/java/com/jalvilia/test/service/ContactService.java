/*
 * Reads the device contacts, ordered by display name, into ContactBin objects that hold a name and
 * a phone number. For each contact flagged as having a phone, a second query on the phone table by
 * contact ID fetches its numbers. One variant returns the list directly. The other delivers it to
 * a Handler as message 23 and can be stopped early by clearing the static isRun flag.
 */
package com.jalvilia.test.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

import com.jalvilia.e456.app.driver.bin.ContactBin;
import com.jalvilia.e456.app.driver.help.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ContactService {

	public List<ContactBin> getContact(Context context) {
		List<ContactBin> list = new ArrayList<ContactBin>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(
				ContactsContract.Contacts.CONTENT_URI, 
				null, 
				null, 
				null,
				"display_name COLLATE LOCALIZED ASC");
		// moveToFirst returns false on an empty result, so a device with no contacts gives an
		// empty list.
		if (cur.moveToFirst()) {
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				// 获得联系人的ID号
				String contactId = cur.getString(idColumn);
				// 获得联系人姓名
				String displayName = cur.getString(displayNameColumn);
				ContactBin bin = new ContactBin();
				bin.setName(displayName);
				// 查看该联系人是否有电话号码。如果没有这返回值为0
				int phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (phoneCount > 0) {
					// 获得联系人的电话号码
					Cursor phones = resolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + contactId, 
							null, 
							null);
					if (phones != null) {
						if (phones.moveToFirst()) {
							do {
								// 遍历所有的电话号码
								String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								String phoneType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								Log.i("phoneNumber", phoneNumber);
								Log.i("phoneType", phoneType);
								// setPhone is called once for each number row, in cursor order, on
								// the same bin.
								bin.setPhone(phoneNumber);
								
							} while (phones.moveToNext());
						}
						phones.close();
					}
				}
				list.add(bin);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}
	/**
	 * Static, so it is shared across instances and threads. The Handler variant sets it to true on
	 * entry and checks it before each contact, so setting it to false elsewhere ends the scan.
	 */
	public static boolean isRun;
	
	public void getContact(Context context,final Handler h) {
		ContentResolver resolver = context.getContentResolver();
		final Cursor cur = resolver.query(
				ContactsContract.Contacts.CONTENT_URI, 
				null, 
				null, 
				null,
				"display_name COLLATE LOCALIZED ASC");
		List<ContactBin> list = new ArrayList<ContactBin>();
		try {
			// It is set at the start so that an earlier stop request does not cancel this new
			// scan.
			isRun=true;
			if (cur.moveToFirst()) {
				int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do {
					if(!isRun){
						// Returning here skips the message, so a cancelled scan sends nothing to
						// the handler. The finally block still closes the cursor.
						return;
					}
					// Each contact has its own try, so a failure is logged and the loop moves to
					// the next contact instead of losing the whole list.
					try{
					// 获得联系人的ID号
					String contactId = cur.getString(idColumn);
					// 获得联系人姓名
					String displayName = cur.getString(displayNameColumn);
					ContactBin bin = new ContactBin();
					bin.setName(displayName);
					// 查看该联系人是否有电话号码。如果没有这返回值为0
					int phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					if (phoneCount > 0) {
						// 获得联系人的电话号码
						Cursor phones = resolver.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + contactId, 
								null, 
								null);
						if (phones != null) {
							if (phones.moveToFirst()) {
								do {
									// 遍历所有的电话号码
									String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									String phoneType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
									Log.i("phoneNumber", phoneNumber);
									Log.i("phoneType", phoneType);
									bin.setPhone(phoneNumber);
									
								} while (phones.moveToNext());
							}
						}
						phones.close();
					}
					
					list.add(bin);
					}catch(Exception e){
						MyLog.log("getContact",e);
					}
				} while (cur.moveToNext());
			}
			
			// The message carries what 23, with the collected list of ContactBin in obj.
			Message msg=h.obtainMessage();
			msg.what=23;
			msg.obj=list;
			h.sendMessage(msg);
		} catch (Exception e) {

		}finally{
			// Closes the main cursor on every exit: a normal finish, an early return on cancel, or
			// an exception.
			cur.close();
		}
	}
		
}
