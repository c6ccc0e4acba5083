/*
 * Reads rows of a caller-named table that has an outlet_id column, either as a row count or as a
 * cursor over all columns. The BaseModel download, parse and storage callbacks are empty, so this
 * class only serves local queries.
 */
package telvano.ikya.android.model;

import android.database.Cursor;
import android.database.DatabaseUtils;

import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.model.api.BaseModel;

public class LastActivities extends BaseModel {

	public LastActivities(ApplicationModel model) {
		super(model);
	}

	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates) {
		
	}

	@Override
	public void notifyProgressUpdate(OpStates opStates, Object obj) {
		
	}
	
	public int getNumLastFewDataCount(String outletid,String tablename){

		// The table name goes into the SQL as given while the outlet id is quoted by
		// sqlEscapeString; a null id becomes the text 'null', which does not match SQL NULL.
		String cQuery = "select count(*) from  "+tablename+"  where "+
				  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletid))+";";
		  return getIntForSqlQuery(cQuery);
	}

	public Cursor getLastFewData(String outletid,String tablename){
		Cursor c = null;
		String cQuery = "select * from "+tablename+
		" where "+
		  "outlet_id"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(outletid))+";";
		
		// The returned cursor belongs to the caller, who has to close it.
		c = applicationModel.getDbHelper().rawQuery(cQuery,null);
		
		  return c;
	}
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiExecContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiExecContainer) {
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiExecContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiExecContainer) {
		return null;
	}
}
