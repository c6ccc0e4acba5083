/*
 * Stores a PUser in the TelvanoUserInfo table and splits its app-call sequence, main-tab sequence,
 * districts and attendance time into their own tables, then rebuilds a PUser from those tables on
 * read. insert writes the user row after calling the save helpers, and retrieve calls the matching
 * read helpers for each row it reads. The save and read helpers for both sequences also push
 * sequence-number-to-name maps into the user-info model reached through ApplicationModel, so that
 * model holds whatever the most recent save or read produced. The workflow is kept as a Gson JSON
 * string in a single column.
 */
package telvano.ikya.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.data.Appcallsequence;
import telvano.ikya.android.data.MaintabSequence;
import telvano.ikya.android.data.PAppcallsequence;
import telvano.ikya.android.data.PMaintabsequence;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.PUsermaintabsequence;
import telvano.ikya.android.data.UserWorkflow;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.DbUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This users table stores all the user informations
 *
 */
public class UserInfoDb 
{
	/**
	 * Taken from the ApplicationModel in the constructor, and used for every query and insert in
	 * this class.
	 */
	private DbHelper mDbHelper;
	/**
	 * Used to reach the user-info model that receives the sequence maps, and to clear the district
	 * table.
	 */
	private ApplicationModel mAppModel;

	private final String TAG = getClass().getSimpleName();

	
	public static final String COL_ADDRESS = "address";
	public static final String COL_EMAIL = "email";
	public static final String COL_PHONE_NUMBER = "phone_number";
	/**
	 * Not final, so reassigning it changes the column that both insert and retrieve use for the
	 * profile picture URL.
	 */
	public static String PROFILE_PIC_URL = "profilepicurl";
	private String COL_USER_ID = "user_id";
	private String COL_USERNAME = "username";
	private String COL_NAME = "name";
	private String COL_CREDIT_LIMIT = "credit_limit";
	private String COL_BALANCE = "balance";
	private String COL_COMPANY_ID = "company_id";
	private String COL_CREATED = "created";
	private String COL_MODIFIED = "modified";
	private String COL_WORKFLOWS = "workflows";
	private String COL_DESIGNATION = "designation";
	/**
	 * Holds the attendance-marked value, or the string "0" when the user carries no attendance
	 * object.
	 */
	private String ATTENDANCE_STATUS = "attendancestatus";
	private String COL_DISTRICTS = "districts";
	private String COL_APPROVER = "approver";
	
	
	
	
	
	
	public UserInfoDb(ApplicationModel appModel) 
	{
		mDbHelper = appModel.getDbHelper();
        this.mAppModel = appModel;
	}

	
	
	/**
	 * Returns whatever DbHelper.insert reports for the TelvanoUserInfo row. The sequence,
	 * attendance-time and district tables are written before that row, so they have already
	 * changed by the time the final insert runs.
	 */
	public long insert(PUser mUserInfo)
	{
		ContentValues values = new ContentValues();
		values.put(COL_USER_ID, mUserInfo.getId());
		values.put(COL_USERNAME, mUserInfo.getUsername());
		values.put(COL_NAME, mUserInfo.getName());
		values.put(COL_EMAIL, mUserInfo.getEmail());
		values.put(COL_PHONE_NUMBER,mUserInfo.getPhoneno());
		values.put(COL_ADDRESS, mUserInfo.getAddress());
		values.put(COL_CREDIT_LIMIT, mUserInfo.getCreditlimit());
		values.put(COL_COMPANY_ID, mUserInfo.getCompany_id());
		// Created and modified are stored as 0, not taken from the PUser.
		values.put(COL_CREATED, 0);
		values.put(COL_CREATED, 0);
		values.put(COL_MODIFIED, 0);
		values.put(COL_BALANCE,mUserInfo.getBalance());
		values.put("default_area_name", mUserInfo.getDefaultareaname());
		values.put("default_area_id", mUserInfo.getDefaultareaid());
		values.put("enrollment_limit", mUserInfo.getOutletenrolmaxlimit());
		
		
		// retrieve parses this JSON back as UserWorkflow, so the stored JSON must match that
		// class's shape.
		if(mUserInfo.getWorkflow()!=null)
		{
			Gson gson = new Gson();
			String workflows = gson.toJson(mUserInfo.getWorkflow());
			values.put(COL_WORKFLOWS, workflows);
		}

		// The sequence tables are written only for non-empty lists. A null or empty list leaves
		// the earlier rows and the model's maps as they were.
		if(mUserInfo.getAppcallsequence()!=null&&mUserInfo.getAppcallsequence().size()>0)
		{
			saveAppSeqUenceFlow(mUserInfo.getAppcallsequence());
		}
		

		if(mUserInfo.getMaintabSequence()!=null&&mUserInfo.getMaintabSequence().size()>0)
		{
			saveMainTabSeqUenceFlow(mUserInfo.getMaintabSequence());
		}

		// The user row gets the attendance flag and present/absent status. A separate
		// TelvanoAttendanceTime row records today's date as yyyy-MM-dd next to the log time
		// carried by the attendance object.
		if(mUserInfo.getAttendance()!=null)
		{
			values.put(ATTENDANCE_STATUS,mUserInfo.getAttendance().getAttendanceMarked());
			values.put("status_for_present_absent", mUserInfo.getAttendance().getStatus());
			//insert the attendance date and time
			ContentValues val = new ContentValues();
			val.put("attendance_date", DateTimeUtil.getTodaysDate("yyyy-MM-dd"));
			val.put("attendance_time",mUserInfo.getAttendance().getLogtime());
			mDbHelper.insert("TelvanoAttendanceTime", null, val);
		}
		else
		{
			values.put(ATTENDANCE_STATUS,"0");
		}

		// Any non-null list replaces the whole district table, so an empty list leaves it empty.
		if(mUserInfo.getDistricts()!=null)
		{
			saveDistricts(mUserInfo.getDistricts());
		}

		// When approver is null the column is left out of the insert.
		if(mUserInfo.getApprover()!=null)
		{
			values.put(COL_APPROVER,mUserInfo.getApprover());
		}

		values.put(PROFILE_PIC_URL,mUserInfo.getProfilepicurl());
		values.put(COL_DESIGNATION,mUserInfo.getDesignation());

		Logg.d(TAG,"insert-> userInfoDb");
		return mDbHelper.insert("TelvanoUserInfo", null, values);
	}

	/**
	 * Returns null when TelvanoUserInfo has no rows. Every row overwrites the same PUser, so with
	 * several rows the last one read wins, and the sequence and district tables are re-read once
	 * per row.
	 */
	public PUser retrieve()
	{
		String sqlQuery = "select * from TelvanoUserInfo;";

		Cursor cursor = mDbHelper.rawQuery(sqlQuery, null);
		PUser user = null;

		if (cursor != null && cursor.getCount() > 0) {
			user = new PUser();
			
			while (cursor.moveToNext()) {
				
		
				
				user.setId(cursor.getString(cursor
						.getColumnIndex(COL_USER_ID)));
				user.setUsername(cursor.getString(cursor
						.getColumnIndex(COL_USERNAME)));
		
				user.setName(cursor.getString(cursor
						.getColumnIndex(COL_NAME)));
				user.setEmail(cursor.getString(cursor
						.getColumnIndex(COL_EMAIL)));
				user.setPhoneno(cursor.getString(cursor
						.getColumnIndex(COL_PHONE_NUMBER)));
				user.setAddress(cursor.getString(cursor
						.getColumnIndex(COL_ADDRESS)));
				user.setCreditlimit(cursor.getString(cursor
						.getColumnIndex(COL_CREDIT_LIMIT)));
				user.setBalance(cursor.getString(cursor
						.getColumnIndex(COL_BALANCE)));
	
				user.setCompany_id(cursor.getString(cursor
						.getColumnIndex(COL_COMPANY_ID)));
				
				user.setOutletenrolmaxlimit(cursor.getString(cursor
						.getColumnIndex("enrollment_limit")));
				user.setProfilepicurl(cursor.getString(cursor
						.getColumnIndex(PROFILE_PIC_URL)));
				user.setDefaultareaid(cursor.getString(cursor
						.getColumnIndex("default_area_id")));
				user.setDefaultareaname(cursor.getString(cursor
						.getColumnIndex("default_area_name")));
				user.setDesignation(cursor.getString(cursor
						.getColumnIndex(COL_DESIGNATION)));
				
				//getting the workflows and appcall sequence and stored in PUSER Object
				String workflows = cursor.getString(cursor
						.getColumnIndex(COL_WORKFLOWS));
				String approver = cursor.getString(cursor
						.getColumnIndex(COL_APPROVER));

				// A null or empty workflow string leaves the user's workflow unset rather than
				// parsing it.
				if(workflows!=null&&workflows.length()>0)
				{
					Gson gson = new Gson();
					UserWorkflow userWorkflow = gson.fromJson(workflows, UserWorkflow.class);
					user.setWorkflow(userWorkflow);
				}
				//Check app call sequence is exists in db
				List<Appcallsequence> appCallSequence = getAppCallSequence();
								
				// The read helpers have already replaced the model's maps at this point, even with
				// empty maps when their tables have no rows. Only the PUser property is skipped
				// for an empty list.
				if(appCallSequence!=null&&appCallSequence.size()>0)
				{
					user.setAppcallsequence(appCallSequence);
				}
				
				//check main tab sequence is exists in db
				List<MaintabSequence> mainTabSequence = getMainTabSequence();
								
				if(mainTabSequence!=null&&mainTabSequence.size()>0)
				{
					user.setMaintabSequence(mainTabSequence);
				}

				// reading the stored districts
				List<String> districts = getDistricts();
				// Set even when the list is empty or null, unlike the two sequence lists above.
				user.setDistricts(districts);


				user.setApprover(approver);
			}
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return user;
	}

	/**
	 * Returns null only when the query gives no cursor; otherwise it returns a list, possibly
	 * empty, in cursor order. Along the way it fills the sequence-to-type and type-to-compulsory
	 * maps and hands both to the user-info model.
	 */
	private List<Appcallsequence> getAppCallSequence() 
	{
		
		String query = "select * from TelvanoAppSequenceData;";
		Cursor cursor = mDbHelper.rawQuery(query, null);
		 LinkedHashMap<Integer, String> appseqName = new LinkedHashMap<Integer, String>();
		 LinkedHashMap<String, Integer> appSeqCompulsaryFields = new LinkedHashMap<>();
		 List<Appcallsequence> appcallsequenceList = null;
		if (cursor != null) 
		{   
			appcallsequenceList = new ArrayList <Appcallsequence> ();
			   while (cursor.moveToNext())
			   {   
				   PAppcallsequence appcallsequence = new PAppcallsequence();
				   Appcallsequence callSequence = new Appcallsequence();
				   
				   String compulsary = cursor.getString(cursor.getColumnIndex("_compulsary"));
				   appcallsequence.setCompulsory(compulsary);
				   
				   String sequence = cursor.getString(cursor.getColumnIndex("_sequence"));
				   appcallsequence.setSequence(sequence);
				   
				   String type = cursor.getString(cursor.getColumnIndex("_type"));
				   appcallsequence.setType(type);
				   
				   String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
				   appcallsequence.setUser_id(user_id);

				   // The maps keep cursor order, not numeric order. Rows (sequence "2", type "A")
				   // then ("1", "B") give {2=A, 1=B}. A repeated sequence number replaces the type
				   // but keeps the key's first position.
				   appseqName.put(NumberUtils.parseInt(sequence), type);

					// Keyed by type, so when two rows share a type the later row's compulsory
					// value wins.
					appSeqCompulsaryFields.put(type, NumberUtils.parseInt(compulsary));

				   callSequence.setAppcallsequence(appcallsequence);
				
				   appcallsequenceList.add(callSequence);
								   
			   }
			   // The cursor is closed only when it was non-null; in the null case the method
			   // returns null and leaves the model maps untouched.
			   if (cursor != null && !cursor.isClosed()) 
			   {
					cursor.close();
			   }	 
			   
			mAppModel.getGetUserInfoModel().setAppSequenceList(appseqName);
			mAppModel.getGetUserInfoModel().setAppSequenceCompulsay(appSeqCompulsaryFields);

		}
		
	   return appcallsequenceList;
	}
	
	
	/**
	 * Builds the main-tab list like getAppCallSequence but fills only the sequence-to-name map.
	 * The _compulsary column that saveMainTabSeqUenceFlow writes is not read back.
	 */
	private List<MaintabSequence> getMainTabSequence() {
		String query = "select * from TelvanoMainTabSequenceData;";
		Cursor cursor = mDbHelper.rawQuery(query, null);
		LinkedHashMap<Integer, String> mainTabSeqName = new LinkedHashMap<Integer, String>();
		List<MaintabSequence> mainTabSequenceList = null;
		if (cursor != null) 
		{   
			mainTabSequenceList = new ArrayList <MaintabSequence> ();
			   while (cursor.moveToNext())
			   {   
				   MaintabSequence mainTabSequence = new MaintabSequence();
				   PUsermaintabsequence usermaintabsequence = new PUsermaintabsequence();
				   PMaintabsequence maintabsequence = new PMaintabsequence();
				   
				   String sequence = cursor.getString(cursor.getColumnIndex("_sequence"));
				   usermaintabsequence.setSequence(sequence);
				   
				   String type = cursor.getString(cursor.getColumnIndex("_type"));
				   maintabsequence.setName(type);
				   
				   String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
				   usermaintabsequence.setUser_id(user_id);


				   // As with app-call sequences, a repeated sequence number keeps its first
				   // position but takes the later name.
				   mainTabSeqName.put(NumberUtils.parseInt(sequence), type);

				   mainTabSequence.setMaintabsequence(maintabsequence);
				   mainTabSequence.setUsermaintabsequence(usermaintabsequence);
				
				   mainTabSequenceList.add(mainTabSequence);
								   
			   }
			   if (cursor != null && !cursor.isClosed()) 
			   {
					cursor.close();
			   }	 
			   
			mAppModel.getGetUserInfoModel().setMainTabSequenceList(mainTabSeqName);

		}
		
	   return mainTabSequenceList;
	}

	/**
	 * Returns district names in cursor order, an empty list for an empty table, and null only when
	 * no cursor is returned.
	 */
	private List<String> getDistricts(){
		String query = "select * from TelvanoDistricts;";
		Cursor cursor = mDbHelper.rawQuery(query, null);
		List<String> districts = null;
		if (cursor != null)
		{
			districts = new ArrayList <String> ();
			while (cursor.moveToNext())
			{
				String name = cursor.getString(cursor.getColumnIndex("name"));
				districts.add(name);
			}
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return districts;
	}
	
	/**
	 * Clears only TelvanoUserInfo. The sequence, district and attendance tables keep their rows.
	 */
	public void clear()
	{
		DbUtil.ClearTable(mDbHelper, "TelvanoUserInfo");
	}
	
	/**
	 * Rows are appended without clearing TelvanoAppSequenceData first, so the caller decides whether
	 * old rows are removed. The built maps replace the model's current ones even before the rows
	 * are read back.
	 */
	private void saveAppSeqUenceFlow(List<Appcallsequence> appcallsequence) 
	{
		LinkedHashMap<Integer, String> seqNameHashmap = new LinkedHashMap<Integer, String>();
		LinkedHashMap<String, Integer> appSeqCompulsaryFields = new LinkedHashMap<>();
		// The sequence map is keyed by the parsed sequence and the compulsory map by type, the
		// same keys getAppCallSequence builds on read, so save and read leave the model in the
		// same shape.
		for (int i = 0; i < appcallsequence.size(); i++) 
		{
			ContentValues values = new ContentValues();
			String sequence = appcallsequence.get(i).getAppcallsequence().getSequence();
			String type = appcallsequence.get(i).getAppcallsequence().getType();
			String compulsary = appcallsequence.get(i).getAppcallsequence().getCompulsory();
			values.put("_compulsary",
					compulsary);
			values.put("_sequence",
					sequence);
			values.put("_type",
					type);
			values.put("user_id",
					appcallsequence.get(i).getAppcallsequence().getUser_id());
			seqNameHashmap.put(NumberUtils.parseInt(sequence), type);
			appSeqCompulsaryFields.put(type, NumberUtils.parseInt(compulsary));
			
			mDbHelper.insert("TelvanoAppSequenceData", null,
					values);
		}
		
		mAppModel.getGetUserInfoModel().setAppSequenceList(seqNameHashmap);
		mAppModel.getGetUserInfoModel().setAppSequenceCompulsay(appSeqCompulsaryFields);

	}
	
	/**
	 * Skips any entry whose inner objects or sequence, name or user id are null; those entries are
	 * neither stored nor added to the map. Like the app-call save, rows are appended without
	 * clearing the table first.
	 */
	private void saveMainTabSeqUenceFlow(List<MaintabSequence> mainTabSequence) 
	{
		LinkedHashMap<Integer, String> seqNameHashmap = new LinkedHashMap<Integer, String>();
		for (int i = 0; i < mainTabSequence.size(); i++) 
		{
			ContentValues values = new ContentValues();
			if(mainTabSequence.get(i).getMaintabsequence()!=null && mainTabSequence.get(i).getUsermaintabsequence() != null)
			{	
				String sequence = mainTabSequence.get(i).getUsermaintabsequence().getSequence();
				String name = mainTabSequence.get(i).getMaintabsequence().getName();
				String user_id = mainTabSequence.get(i).getUsermaintabsequence().getUser_id();
			
			if(sequence!= null && name !=null && user_id != null)
			{
				// Every stored main-tab row is marked compulsory with "1", whatever the input
				// holds.
				values.put("_compulsary","1");
				values.put("_sequence",
						sequence);
				values.put("_type",
						name);
				values.put("user_id",
						user_id);
				seqNameHashmap.put(NumberUtils.parseInt(sequence), name);

				Logg.d(TAG,"Seq:"+sequence+", type:"+name);
				mDbHelper.insert("TelvanoMainTabSequenceData", null,
						values);
			}	
			}
		}
		
		// The model's map is replaced even when every entry was skipped, leaving it empty.
		mAppModel.getGetUserInfoModel().setMainTabSequenceList(seqNameHashmap);
	}

	/**
	 * Clears TelvanoDistricts through ApplicationModel and then inserts one row per name, so
	 * duplicate names become duplicate rows and retrieve returns them in table order.
	 */
	private void saveDistricts(List<String> districts) {
		if (districts!=null){
			mAppModel.clearTable("TelvanoDistricts");
			for (String district : districts)
			{
				ContentValues values = new ContentValues();
				values.put("name",
						district);
				mDbHelper.insert("TelvanoDistricts", null,
						values);
			}
		}
	}



}
