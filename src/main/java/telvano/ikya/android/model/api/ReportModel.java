/*
 * Builds the report list for the screen: an "Online DSR" entry goes first when company info
 * enables it, followed by the rows from TelvanoReports once the GET_REPORT_URLS sync is done. When
 * the sync has not run, getReports starts a download and the pipeline calls handleDownloadedData
 * at each stage. The stages are HTTP reply, then callParseData and defnParseData taking the parsed
 * ReportUrl, then callDbStore and defnDbStore writing rows, then a final broadcast. Report URLs
 * are stored as paths and prefixed with the current domain URL when read.
 */
package telvano.ikya.android.model.api;

import android.content.ContentValues;
import android.database.Cursor;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.ReportData;
import telvano.ikya.android.data.ReportMapping;
import telvano.ikya.android.data.ReportMappingData;
import telvano.ikya.android.data.ReportUrl;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.util.ArrayList;
import java.util.List;

public class ReportModel extends BaseModel
{
	/**
	 * Gson target handed to the download container; defnParseData replaces it with the parsed
	 * result and defnDbStore writes its mappings.
	 */
	private ReportUrl		mReportUrl;
	
	public ReportModel(ApplicationModel applicationModel)
	{
		super(applicationModel);
	}

	@Override
	public void notifyProgressUpdate(OpStates progressType)
	{

		application.SendMajorUpdateIntent(Api.GET_REPORT_URLS, progressType, 0);
	}

	@Override
	public void notifyProgressUpdate(OpStates progressType, Object obj)
	{
		application.SendMajorUpdateIntent(Api.GET_REPORT_URLS, progressType,
				(String) obj);
	}

	/**
	 * Returns at once; before the sync is done the list holds at most the DSR entry, so callers
	 * should wait for OPERATION_RESULT_TRUE and call again.
	 */
	public List<ReportData> getReports()
	{
		List<ReportData> reports = new ArrayList<ReportData>();
		
		if(applicationModel.getGetCompanyInfoModel().isOnlineDsr())
		{
			ReportData reportData = new ReportData();
			reportData.setName("Online DSR");
			reportData.setLabel("Online DSR");
			reportData.setUrl(application.getDomainUrl() + "calls/dailysalesreport");
			reportData.setCookie(application.getDomainCookie());
			reportData.setDomainUrl(application.getDomainUrl());
			reportData.setUserId(applicationModel.getGetUserInfoModel().getUserId());
			reports.add(0, reportData);
		}
		
		int status = this.getSyncStatus(Api.GET_REPORT_URLS);
		if (status == SYNC_DONE)
		{
			populateReportsFromDb(reports);
		}
		
		else if (status ==SYNC_IN_PROGRESS){
			notifyProgressUpdate(OpStates.OPERATION_RESULT_INPROGESS);
		}
		
		else
		{
			downloadData();
		}
		return reports;
	}

	private void populateReportsFromDb(List<ReportData> reports)
	{
		Cursor cursor = applicationModel.getDbHelper().rawQuery(
				"select * from TelvanoReports;", null);

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				ReportData reportData = new ReportData();
				reportData.setName(cursor.getString(cursor.getColumnIndex("name")));
				reportData.setLabel(cursor.getString(cursor.getColumnIndex("label")));
				reportData.setUrl(
						application.getDomainUrl() + cursor.getString(cursor.getColumnIndex("url")));
				reportData.setCookie(application.getDomainCookie());
				reportData.setDomainUrl(application.getDomainUrl());
				reportData.setUserId(applicationModel.getGetUserInfoModel().getUserId());
				reports.add(reportData);
			}
			cursor.close();
		}
		notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
	}

	/**
	 * Resetting the sync status makes the next getReports download again.
	 */
	public void clear()
	{
		applicationModel.clearTable("TelvanoReports");
		updateSyncStatus(mApiCommandHashMap.get(Api.GET_REPORT_URLS), SYNC_NOT_DONE);
	}
	
	public void downloadData()
	{
		// An ongoing download is reported rather than started twice.
		if (getSyncStatus(Api.GET_REPORT_URLS) == SYNC_IN_PROGRESS)
		{
			notifyProgressUpdate(OpStates.OPERATION_RESULT_INPROGESS);
		}
		else
		{
			notifyProgressUpdate(OpStates.ZERO_OP_STATE);
			ApiExecContainer api = new ApiExecContainer();
			api.setHttpMode(HttpMode.GET);
			api.setResponseType(ResponseType.STRING);
			api.setStringUrl(application.getDomainUrl() + "reportmappings/getreporturls");
			api.setStringCookie(application.getDomainCookie());
			api.setStringUserAgent("Android");
			api.setApiEnum(Api.GET_REPORT_URLS);
			api.setGsonClassOfT(ReportUrl.class);
			api.setGsonObject(mReportUrl);
			notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
			
			if(application.checkNetwork())
			{
				downloadData(api);
			}
			else
			{
				String network= ApplicationModel.getContext().getResources().getString(R.string.internetcheck);
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, network);
			}
		}
	}
	
	/**
	 * Routes by pipeline stage (HTTP, PARSETODOM, DB_STORAGE); a FAIL at any stage broadcasts
	 * OPERATION_RESULT_FALSE, and only DB_STORAGE success broadcasts TRUE.
	 */
	@Override
	public void handleDownloadedData(ApiExecContainer apiContainer) {
		
		SubApiModelOp subop = apiContainer .getSubModelOperation();
        SubOpState subopst = apiContainer .getSubOpState();
        if (subop == SubApiModelOp.HTTP)
        {
            if (subopst ==SubOpState.TRUE)
            {
                if (apiContainer .getResponseType() == ResponseType.STRING)
                {
                    stringResponse = apiContainer.getStringResponse().trim();
                    Logg.i("ReportModel", "Report URLs response : " + stringResponse);
                    callParseData(apiContainer);
                }
            }
            else if (SubOpState.FAIL == subopst)
            {
            	notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        }
        else if (subop == SubApiModelOp.PARSETODOM)
        {
            if (subopst == SubOpState.TRUE)
            {
               callDbStore(apiContainer);
            }
            else if (SubOpState.FAIL == subopst)
            {
            	notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        }
        else if (subop ==SubApiModelOp.DB_STORAGE)
        {
            if (subopst == SubOpState.TRUE)
            {
            	notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            }
            else if (SubOpState.FAIL == subopst)
            {
            	notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE);
            }
        }
		
	}
	
	@Override
	public void defnParseData(ApiExecContainer apiContainer) {
		
		// A null object sets FAIL, which handleDownloadedData turns into OPERATION_RESULT_FALSE.
		mReportUrl = (ReportUrl) apiContainer.getGsonObject();
		if (mReportUrl != null)
		{
			apiContainer.setSubOpState(SubOpState.TRUE);
		}
		else
		{
			apiContainer.setSubOpState( SubOpState.FAIL);
		}
		
	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer apiContainer) {
		
		// Inserts one row per mapping and uses the report name for both name and label. Existing
		// rows are not deleted here; clear empties the table.
		if( mReportUrl != null && mReportUrl.getReporturl() != null)
		{
			for (ReportMappingData reportURLsData : mReportUrl.getReporturl())
			{
				ReportMapping reportMapping = reportURLsData.getReportMapping();
				ContentValues values = new ContentValues();
				values.put("name",
						reportMapping.getReport_name());
				values.put("label",
						reportMapping.getReport_name());
				values.put("url", reportMapping.getUrl());
				Logg.i("Report Model url", reportMapping.getUrl());
				applicationModel.getDbHelper().insert("TelvanoReports", null, values);
			}
		}
		
	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
		return null;
	}
	
	public boolean isDone()
	{
		return getSyncStatus(Api.GET_REPORT_URLS)==SYNC_DONE;
	}

}
