/*
 * Fetches the user's monthly target-versus-achievement data, caches the raw JSON response in one
 * of two tables (the regular one or the distributor one) and turns the regular response into
 * display lists. defineDownloadData serves from the cache when its table already has a row and
 * otherwise issues a GET. handleDownloadedData saves the response and, for the regular case, fills
 * the lists through setListFromHashMap. setListFromHashMap reads the cached row back and asks
 * getRunRate for each product's per-day rate. Distributor responses are only cached. clear empties
 * a table so that the next call downloads again. The date helpers supply the current month's
 * boundaries and the number of days left in it.
 */
package telvano.ikya.android.model.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import telvano.ikya.android.apiresp.tojson.JsonParserReturnObject;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MCustomTargetsAchievements;
import telvano.ikya.android.data.MTarget;
import telvano.ikya.android.data.PTarget;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetTargetsAndAchievements extends BaseModel {

	private String TAG = getClass().getSimpleName();
	ApplicationModel mApplicationmodel;
	JsonParserReturnObject jsonParserReturnObject;
	String mStringDomain;
	/**
	 * The last response parsed by setListFromHashMap, or null when parsing failed.
	 */
	private MTarget mTAndAJson = null;
	private LinkedHashMap<String, MCustomTargetsAchievements> mUniqueCategoryWiseTargetAchievement;
	/**
	 * mProducts and mCalulatedValues gain one entry each per qualifying sku, so they stay
	 * index-aligned.
	 */
	private List<String> mProducts;
	private List<String> mCalulatedValues;
	private List<String> mRunRate;

	public GetTargetsAndAchievements(ApplicationModel inApplicationModel) {
		super(inApplicationModel);
		mApplicationmodel = inApplicationModel;
		init();
	}

	private void init() {
		mProducts = new ArrayList<String>();
		mCalulatedValues = new ArrayList<String>();
		mRunRate = new ArrayList<String>();
		mUniqueCategoryWiseTargetAchievement = new LinkedHashMap<String, MCustomTargetsAchievements>();
	}

	public boolean defineDownloadData(boolean isDistributer) {
		// Returns true only when cached data already exists. Starting a download, or doing nothing
		// at all, returns false, so callers must wait for the update intent.
		boolean result = false;
		PUser pUser = null;
		if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null) {
			notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "UserInfo not found");
		} else {
			pUser = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
			// A user without user info gets a failure notice. A null user, or a workflow with no
			// order and no sale count, returns false silently.
			if (pUser != null && (pUser.getWorkflow().getOrder() > 0 || pUser.getWorkflow().getSale() > 0)) {
				int size;
				if (!isDistributer) {
					size = getIntForSqlQuery("select count(*) from TelvanoTargetsAndAchievements");
				} else {
					size = getIntForSqlQuery("select count(*) from TelvanoTargetsAndAchievementsDistributer");
				}
				// A non-zero row count means a response is cached, so no request is made.
				if (size > 0) {

					if (!isDistributer) {
						if (mProducts != null && mCalulatedValues != null) {
							// The lists are rebuilt only when they are empty, which avoids
							// appending the same products twice.
							if (mProducts.isEmpty() && mCalulatedValues.isEmpty()) {
								setListFromHashMap();
							}
						}
					}
					result = true;
				} else {
					if (application.checkNetwork()) {
						notifyProgressUpdate(OpStates.ZERO_OP_STATE);
						mStringDomain = application.getDomainUrl();
						ApiExecContainer api = new ApiExecContainer();
						api.setHttpMode(HttpMode.GET);
						api.setResponseType(ResponseType.STRING);

						if (!isDistributer) {
							api.setStringUrl(mStringDomain + "targets/achievement");
							Logg.i(TAG, mStringDomain + "targets/achievement");
							api.setApiEnum(Api.GET_TARGET_AND_ACHIEVEMENT);

							Logg.d(TAG, mStringDomain + "targets/achievement");
							StringBuilder targetUrl = new StringBuilder();
							targetUrl.append(mStringDomain).append("targets/achievement");
							Logg.i(TAG, targetUrl.toString());
						} else {
							// The distributor URL embeds the current month as
							// "/yyyy-MM-01/yyyy-MM-<last day>/" followed by the user id.
							api.setStringUrl(mStringDomain + "outlettargets/dealerachievetarget" + getAllDates()
									+ applicationModel.getGetUserInfoModel().getUserId());
							api.setApiEnum(Api.GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER);
							Logg.d(TAG, mStringDomain + "outlettargets/dealerachievetarget" + getAllDates()
									+ applicationModel.getGetUserInfoModel().getUserId());
							StringBuilder targetUrl = new StringBuilder();
							targetUrl.append(mStringDomain).append("outlettargets/dealerachievetarget")
									.append(getAllDates()).append(applicationModel.getGetUserInfoModel().getUserId());
							Logg.i(TAG, targetUrl.toString());

						}
						api.setStringCookie(application.getDomainCookie());
						api.setStringUserAgent("Android");
						notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
						// The network is checked a second time just before sending, because it may
						// have dropped while the request was being built.
						if (application.checkNetwork()) {
							downloadData(api);
						} else {
							notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network Failure");
						}
					} else {
						notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Network Failure");
					}
				}
			}
		}
		return result;

	}

	public void setListFromHashMap() {

		String getresponse = getresponse(false);
		mTAndAJson = null;
		try {
			Gson gson = new Gson();
			// A malformed response leaves mTAndAJson null and the lists unchanged.
			mTAndAJson = gson.fromJson(getresponse, MTarget.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// The response must carry a true result and a skus map before any entries are produced.
		if (mTAndAJson != null && mTAndAJson.getTargetachievement() != null
				&& mTAndAJson.getTargetachievement().getSkus() != null && mTAndAJson.getResult()) {
			Map<String, PTarget> mSkus = mTAndAJson.getTargetachievement().getSkus();
			Iterator<Map.Entry<String, PTarget>> it = mSkus.entrySet().iterator();
			while (it.hasNext()) {

				Map.Entry pairs = it.next();
				Logg.d(TAG, "Key: " + pairs.getKey());

				PTarget temp = (PTarget) pairs.getValue();
				String stempName, stempTarget, stempAchievment;
				stempName = temp.getName();
				stempTarget = temp.getTarget();
				stempAchievment = temp.getAchievement();
				Logg.d(TAG, "Name: " + stempName + ", Target: " + stempTarget + ",Achievment: " + stempAchievment);

				double dTarget = NumberUtils.parseDouble(stempTarget);
				double dAcheivement = NumberUtils.parseDouble(stempAchievment);
				// Skus with a target of zero or less, or with no name, are skipped, which also
				// avoids dividing by zero.
				if (dTarget > 0) {
					if (stempName != null) {
						// Achievement 150 against target 200 gives 75.0. Rounded half-up to two
						// places it becomes 75.00, so the value stored is "75.00%   150/200".
						double calcVal = ((dAcheivement / dTarget) * 100);
						BigDecimal bd = new BigDecimal(calcVal);
						bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

						if (stempName != null && stempName.length() > 1) {

							// The name is recased to an initial capital: "SOAP" becomes "Soap". A
							// one-letter name is kept as it is.
							String firstletter = stempName.substring(0, 1);
							String others = stempName.substring(1);
							stempName = firstletter.toUpperCase() + others.toLowerCase();
						}
						mProducts.add(stempName + "");
						mCalulatedValues.add(bd + "%   " + stempAchievment + "/" + stempTarget);

						String sRunRate = getRunRate(stempTarget, stempAchievment);

						if (!(sRunRate.trim().equalsIgnoreCase(""))) {
							mRunRate.add("Runrate" + " : " + sRunRate);
						}
					}

				}
			}

		}
	}

	// Amount still needed per remaining day of the month to reach the target.
	private String getRunRate(String sTarget, String sAchievment) {

		// dateDifference counts the days left in the month: day 20 of a 30-day month gives 10.
		int iDateDifference = applicationModel.getTargetsAndAcheivements().dateDifference();

		Logg.d(TAG, "DateDifference:" + iDateDifference);
		String sRunRate;
		Float fRunRate = Float.valueOf(00);
		float iTarget = NumberUtils.parseFloat(sTarget);
		float iAchievment = NumberUtils.parseFloat(sAchievment);
		// With days left and the target not reached, the shortfall is spread over those days.
		// Target 200, achievement 150 and 10 days give 5.0, rounded up to "5". Target 200,
		// achievement 197 and 10 days give 0.3, which is at most 0.5, so it is rounded up to two
		// decimals and shown as "0.3".
		if (iDateDifference > 0) {
			if (iTarget > iAchievment) {

				fRunRate = (iTarget - iAchievment) / iDateDifference;

				if (fRunRate > 0.5) {
					int irunrate = (int) Math.ceil(fRunRate);
					sRunRate = Integer.toString(irunrate);
				} else {
					fRunRate = (float) Math.ceil(fRunRate * (float) 100) / (float) 100;
					sRunRate = Float.toString(fRunRate);
				}
			} else {

				// Here achievement is at least the target, so the difference is zero or negative
				// and the result is "Achieved".
				fRunRate = (iTarget - iAchievment);

				String temp2 = Float.toString(fRunRate);

				if (fRunRate > 0) {
					sRunRate = "+" + temp2;
				} else {
					sRunRate = "Achieved";
				}
			}
		} else {

			// On the last day of the month no days remain, so the whole shortfall is returned with
			// a "+" prefix: target 200 and achievement 150 give "+50".
			fRunRate = iTarget - iAchievment;

			if (fRunRate > 0.5) {
				int irunrate = (int) Math.ceil(fRunRate);
				String temp2 = Integer.toString(irunrate);
				sRunRate = "+" + temp2;
			} else {
				fRunRate = (float) (Math.ceil(fRunRate * (float) 100)) / (float) 100;
				String temp2 = Float.toString(fRunRate);
				sRunRate = "+" + temp2;
			}

		}

		return sRunRate;

	}

	@Override
	public void handleDownloadedData(ApiExecContainer mContainer) {
		// A case-insensitive match of the URL against the regular endpoint selects the regular
		// branch. Any other URL is handled as the distributor response.
		if (mContainer.getStringUrl().equalsIgnoreCase(application.getDomainUrl() + "targets/achievement")) {
			if (mContainer.getResponseType() == ResponseType.STRING) {
				stringResponse = mContainer.getStringResponse();
				Logg.d(TAG, "Targets and Achievements : " + stringResponse);
				if (stringResponse != null) {
					// The response is cached only if it contains the substring "true". Nothing is
					// written otherwise, but success is still reported.
					if (stringResponse != null && stringResponse.contains("true")) {
						saveToDb(stringResponse, false);
					}
				}

				// The lists are rebuilt from the row that was just cached, and only when they are
				// empty.
				if (mProducts != null && mCalulatedValues != null) {
					if (mProducts.isEmpty() && mCalulatedValues.isEmpty()) {
						setListFromHashMap();

					}
				}

				notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
				// The sync status for this API is recorded as done here. A non-string response
				// marks it not done.
				updateSyncStatus(mApiCommandHashMap.get(Api.GET_TARGET_AND_ACHIEVEMENT), SYNC_DONE);
			} else {
				notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Response type is not a string");
				updateSyncStatus(mApiCommandHashMap.get(Api.GET_TARGET_AND_ACHIEVEMENT), SYNC_NOT_DONE);
			}
		} else {
			if (mContainer.getResponseType() == ResponseType.STRING) {
				stringResponse = mContainer.getStringResponse();
				Logg.d(TAG, "Targets and Achievements Distributer: " + stringResponse);
				if (stringResponse != null) {
					if (stringResponse != null && stringResponse.contains("true")) {
						saveToDb(stringResponse, true);
					}
				}
				// Distributor results are broadcast under the distributor API through
				// notifySubmitProgressUpdate.
				notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_TRUE, "");
				updateSyncStatus(mApiCommandHashMap.get(Api.GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER), SYNC_DONE);
			} else {
				notifySubmitProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "Response type is not a string");
				updateSyncStatus(mApiCommandHashMap.get(Api.GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER), SYNC_NOT_DONE);
			}
		}

	}

	private void notifySubmitProgressUpdate(OpStates inState, String obj) {
		application.SendMajorUpdateIntent(Api.GET_TARGET_AND_ACHIEVEMENT_DISTRIBUTER, inState, obj);
	}

	private void saveToDb(String response, boolean isDistributer) {
		ContentValues values = new ContentValues();
		// The whole response is stored as one row, in the table chosen by isDistributer.
		values.put("response", response);

		if (response.contains("true")) {
		}

		if (!isDistributer) {
			applicationModel.getDbHelper().insert("TelvanoTargetsAndAchievements", null, values);
		} else {
			applicationModel.getDbHelper().insert("TelvanoTargetsAndAchievementsDistributer", null, values);
		}
	}

	@Override
	public void notifyProgressUpdate(OpStates inState) {
		application.SendMajorUpdateIntent(Api.GET_TARGET_AND_ACHIEVEMENT, inState, 0);

	}

	@Override
	public void notifyProgressUpdate(OpStates inState, Object obj) {
		// obj must be a String or null, otherwise the cast throws ClassCastException.
		application.SendMajorUpdateIntent(Api.GET_TARGET_AND_ACHIEVEMENT, inState, (String) obj);
	}

	/**
	 * Parsing and storing happen in handleDownloadedData, so the base model's stage hooks do
	 * nothing here.
	 */
	@Override
	public void defnParseData(ApiExecContainer mApiContainer) {

	}

	@Override
	public ApiExecContainer defnFileStore(ApiExecContainer mApiContainer) {

		return null;
	}

	@Override
	public void defnDbStore(ApiExecContainer mApiContainer) {

	}

	@Override
	public ApiExecContainer defnDomFromFile(ApiExecContainer mApiContainer) {

		return null;
	}

	@Override
	public ApiExecContainer defnDomFromDb(ApiExecContainer mApiContainer) {

		return null;
	}

	@SuppressLint("SimpleDateFormat")
	private String getAllDates() {
		String fullDate;

		Date date = new Date();

		// Both ends of the range come from the current month. For a 30-day month this gives
		// "/yyyy-MM-01/yyyy-MM-30/".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String startDate = sdf.format(date);
		Calendar cal = Calendar.getInstance();
		int monthMaxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		fullDate = "/" + startDate + "-01" + "/" + startDate + "-" + monthMaxDays + "/";

		Logg.d(TAG, "Full Date: " + fullDate);
		return fullDate;
	}

	@SuppressLint("SimpleDateFormat")
	public int dateDifference() {
		Date date = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String startDate = sdf.format(date);
		// Today's day of the month, read from the "dd" format, is subtracted from the number of
		// days in the month. On the last day the result is 0.
		int iToday = Integer.parseInt(startDate);

		Calendar cal = Calendar.getInstance();
		int monthMaxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int diff = monthMaxDays - iToday;

		return diff;
	}

	public int getDataDifference(String startData, String endData) {
		// Returns 1 when either string is null.
		int totDays = 1;
		if (startData != null && endData != null) {
			Date startDate = DateTimeUtil.getDate("yyyy-MM-dd", startData);
			Date endDate = DateTimeUtil.getDate("yyyy-MM-dd", endData);
			long totalStartTime = startDate.getTime();
			long totalEndTime = endDate.getTime();

			long oneDay = (1000 * 60 * 60 * 24);
			// Counts whole days, truncating by integer division: dates 10 days apart give 10. The
			// same day, or an end before the start, is raised to 1.
			long totalDays = (totalEndTime - totalStartTime) / oneDay;
			totDays = (int) totalDays;
			if (totDays <= 0) {
				totDays = 1;
			}
		}
		return totDays;
	}

	public String getresponse(boolean isDistributer) {
		String response;
		if (!isDistributer) {
			// Reads the cached raw JSON response from the matching table.
			response = getStringForSqlQuery("Select response from TelvanoTargetsAndAchievements;");
		} else {
			response = getStringForSqlQuery("Select response from TelvanoTargetsAndAchievementsDistributer;");
		}
		return response;
	}

	/**
	 * The non-distributor clear resets products, values, run rates and the category map.
	 */
	public void clear(boolean isDistributer) {
		if (!isDistributer) {

			applicationModel.clearTable("TelvanoTargetsAndAchievements");

			// New list objects replace the old ones, so lists obtained earlier from the getters
			// keep their old contents.
			mProducts = new ArrayList<String>();
			mCalulatedValues = new ArrayList<String>();
			mRunRate = new ArrayList<String>();
			if (mUniqueCategoryWiseTargetAchievement != null) {
				mUniqueCategoryWiseTargetAchievement.clear();
			} else {
				mUniqueCategoryWiseTargetAchievement = new LinkedHashMap<String, MCustomTargetsAchievements>();
			}
		} else {
			// The distributor clear only empties the table, because the lists hold regular data
			// alone.
			applicationModel.clearTable("TelvanoTargetsAndAchievementsDistributer");
		}

	}

	public List<String> getProducts() {
		return mProducts;
	}

	public void setProducts(List<String> products) {
		this.mProducts = products;
	}

	public List<String> getCalulatedValues() {
		return mCalulatedValues;
	}

	public void setCalulatedValues(List<String> calulatedValues) {
		this.mCalulatedValues = calulatedValues;
	}

	public List<String> getRunRate() {
		return mRunRate;
	}

	public void setRunRate(List<String> runRate) {
		this.mRunRate = runRate;
	}

	public LinkedHashMap<String, MCustomTargetsAchievements> getUniqueCategoryWiseTargetAchievement() {
		return mUniqueCategoryWiseTargetAchievement;
	}

	public void setUniqueCategoryWiseTargetAchievement(
			LinkedHashMap<String, MCustomTargetsAchievements> uniqueCategoryWiseTargetAchievement) {
		this.mUniqueCategoryWiseTargetAchievement = uniqueCategoryWiseTargetAchievement;
	}

}
