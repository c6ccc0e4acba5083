/*
 * Keeps visit pictures in BizompictureList as a single row with one blob column per picture, and
 * stores order signatures. AddPictureToDb inserts that row the first time and updates it
 * afterwards, and the read methods query the row and take a blob by column index. Signatures go to
 * TelvanoOrderSignature keyed by invoice id, while addSignatureToModel only holds a signature in
 * memory for getSignature.
 */
package telvano.ikya.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;
import telvano.ikya.android.util.Logg;

public class StAddPicActivityModel extends BaseModel {
    /**
     * In-memory signature set by addSignatureToModel; this class does not write it to the
     * database.
     */
    private byte[] mSignature = null;
	public StAddPicActivityModel(ApplicationModel mAppModel) {
		super(mAppModel);
	}
	
	/**
	 * Rows are deleted only when some exist, but the multiple-activity form's saved images are
	 * cleared in every case.
	 */
	public void deleteSavedPictures() {
		int count = getPictureCount();
		if (count > 0) {
			applicationModel.getDbHelper().delete("BizompictureList", null, null);
			Logg.d("ShowOrdersModel", "SAVED pictures deleted here...");
		}
        applicationModel.getVisitsModel().getMultipleActivityForm().deleteSaveImages();
	}

	public int getPictureCount() {
		return getIntForSqlQuery("select count(*) from " + "BizompictureList" + ";");
	}

	public void AddPictureToDb(byte[] picturebyteArray, String imagenum) {
		int count = getIntForSqlQuery("select count(*) from " + "BizompictureList");
		ContentValues values = new ContentValues();
		// The column is chosen by name, so imagenum "2" writes picture2.
		values.put("picture" + imagenum, picturebyteArray);
		if (0 < count) {
			// The update has no where clause, so it changes the one stored row; other picture
			// columns keep their values.
			applicationModel.getDbHelper().update("BizompictureList", values, null, null);
			Logg.d("SQLITE DB", "picture3 updated");
		} else {
			applicationModel.getDbHelper().insert("BizompictureList", null, values);
			Logg.d("SQLITE DB", "picture3 inserted");

		}
	}

	public void  AddSignatureToDb(byte[] picturebyteArray, String invoiceId) {
        ContentValues values = new ContentValues();
        values.put("picture", picturebyteArray);
        values.put("invoice_id", invoiceId);
        applicationModel.getDbHelper().insert("TelvanoOrderSignature", null, values);
        Logg.d("SQLITE DB", "picture3 inserted");

    }

	/**
	 * True when the picture row exists, even if none of its picture columns is filled.
	 */
	public boolean getbyteArray() {
		int count = getIntForSqlQuery("select count(*) from " + "BizompictureList" + ";");

		if (0 < count) {
			return true;

		} else {
			return false;
		}
	}
	
	/**
	 * idx is a column of the select below: 0 is _id and 1 to 3 are picture1 to picture3; the blob
	 * of the last row is checked.
	 */
	public boolean isPicClicked(int idx) {
		byte[] picturebyteArray = null;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select "
				+ "_id" + "," + "picture1" + "," + "picture2" + ","
				+ "picture3" + " from " + "BizompictureList", null);

		while (cursor.moveToNext()) {

			picturebyteArray = cursor.getBlob(idx);
		}

		if(!cursor.isClosed()){
			cursor.close();
		}
		
		if (null != picturebyteArray) {
			return true;
		} else {
			return false;
		}
	}
	
	public byte[] getAttendancePicture(){
		byte[] picturebyteArray = null;
		Cursor cursor = applicationModel.getDbHelper()
				.rawQuery("select * from " + "BizompictureList", null);

		while (cursor.moveToNext()) {

			// Reads the fifth column of select *, so the result depends on the table's column
			// order.
			picturebyteArray = cursor.getBlob(4);
		}

		if(!cursor.isClosed()){
			cursor.close();
		}
		return picturebyteArray;
	}

	public boolean isPicturePresent() {
		return getbyteArray();
	}

	public byte[] getPicture(int idx) {
		byte[] picturebyteArray = null;
		Cursor cursor = applicationModel.getDbHelper().rawQuery("select "
				+ "_id" + "," + "picture1" + "," + "picture2" + ","
				+ "picture3" + " from " + "BizompictureList", null);

		while (cursor.moveToNext()) {

			picturebyteArray = cursor.getBlob(idx);
		}

		if(!cursor.isClosed()){
			cursor.close();
		}
		return picturebyteArray;
	}

	/**
	 * Returns a 100 by 100 scaled bitmap, or null when the picture is missing, empty or cannot be
	 * decoded.
	 */
	public Bitmap getThumbnail(int index) {
		Bitmap thumbnail = null;
		byte[] picture = getPicture(index);
		if (null != picture) {
			if (0 < picture.length) {
				thumbnail = BitmapFactory.decodeByteArray(picture, 0,
						picture.length);
				if (null != thumbnail) {
					thumbnail = Bitmap.createScaledBitmap(thumbnail, 100, 100,
							true);
				}
			}
		}
		return thumbnail;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getPictureCursor() {
		return applicationModel.getDbHelper().rawQuery("select " + "_id"
				+ "," + "picture1" + "," + "picture2" + "," + "picture3"
				+ " from " + "BizompictureList", null);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		
	}


	@Override
	public void notifyProgressUpdate(OpStates opStates, Object data) {
		
	}


	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
	}


	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}


	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		
	}


	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}


	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}

    public void addSignatureToModel(byte[] byteArr) {
        mSignature = byteArr;
    }

    public byte[] getSignature() {
        return mSignature;
    }
}
