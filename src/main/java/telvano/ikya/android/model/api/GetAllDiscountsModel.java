/*
 * Keeps a per-outlet table of skunit discounts (outlet id to skunit id to discount string) and
 * answers lookups, falling back to the outlet's discount category when the outlet has no entries
 * of its own. definDownloadData fills the table from memory, from a serialized file kept per user,
 * or by requesting discounts/getalldiscounts. The response passes through handleDownloadedData,
 * defnParseData and defnDbStore, which rebuild the table and write it to the file. mProgress marks
 * a pending download, mSynced reports that a load attempt has finished, and clear deletes both
 * file and table unless a download is pending.
 */
package telvano.ikya.android.model.api;

import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DDiscount;
import telvano.ikya.android.data.MAddOutlet;
import telvano.ikya.android.data.MDiscount;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.util.Logg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is responsible for downloading discounts against all skunits And will
 * produce a hashmap of outlet id vs. (Skunit id vs. discount)
 */

public class GetAllDiscountsModel extends BaseModel {
    MDiscount JsonDiscount;
    /**
     * Set while definDownloadData is handling a request and cleared once the data is in hand or
     * defnParseData finishes; clear does nothing while it is set.
     */
    private boolean mProgress = false;
    String TAG = "GetAllDiscountsModel";
    MDiscount mDiscount = null;
    ApiExecContainer apiContainer = null;
    /**
     * Prefix of the cache file name; the current user id is appended wherever it is used, so each
     * user has a separate file.
     */
    final String fileName = "TelvanoGetAllDiscountsModel";
    /**
     * Lets discountsexist trigger the file read at most once; readfiletohashmap clears it whether
     * or not the read succeeds.
     */
    private boolean mFirstTimeReadData = true;
    /**
     * Reported by isSynced; set after a file read attempt or once a download result, good or bad,
     * has been parsed.
     */
    private boolean mSynced = false;

    /**
     * Outlet id to (skunit id to discount); null until loaded, and set back to null by clear.
     */
    LinkedHashMap<String, LinkedHashMap<String, String>> outletskuwisediscounts = null;

    /**
     * Registers the container for GET_ALLDISCOUNTS with MDiscount as the parse type, and
     * broadcasts OPERATION_RESULT_TRUE at once, before any data is loaded.
     */
    public GetAllDiscountsModel(ApplicationModel applicationModel) {
        super(applicationModel);
        mDiscount = null;
        apiContainer = new ApiExecContainer();

        apiContainer.setApiEnum(Api.GET_ALLDISCOUNTS);
        apiContainer.setGsonClassOfT(MDiscount.class);
        apiContainer.setGsonObject(mDiscount);

        notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
        mFirstTimeReadData = true;
        mSynced = false;
    }

    /**
     * Return the discount for a given outlet and skunit
     */
    public String getDiscountStringforOutlet(String outletid, String skunitid) {
        // An outlet with its own non-empty map is answered only from that map: with {"12": {"5":
        // "10"}}, skunit "5" gives "10" and skunit "7" gives "" with no category fallback.
        String ret = "";
        if (outletskuwisediscounts != null && outletskuwisediscounts.get(outletid) != null && outletskuwisediscounts.get(outletid).size() > 0) {
            if (outletskuwisediscounts.get(outletid).get(skunitid) != null)
                ret = outletskuwisediscounts.get(outletid).get(skunitid);
        } else {
            // Only outlets with no entries of their own reach here; a category id of null or "0"
            // leaves the result as "", while a category map lacking the skunit yields null.
            String catid = applicationModel.getBeatWiseOutletModel().getDiscountCategoryId(outletid);
            if (catid != null && !catid.equals("0") && applicationModel.getDiscountCategoryDiscountsModel().getDiscounts(catid) != null) {
                ret = applicationModel.getDiscountCategoryDiscountsModel().getDiscounts(catid).get(skunitid);
            }
        }
        return ret;
    }

    /**
     * Returns all discounts for the customer
     */
    public LinkedHashMap<String, String> getAllDiscountsForOutlet(String outletid) {
        LinkedHashMap<String, String> ret = null;
        if (outletskuwisediscounts != null && outletskuwisediscounts.get(outletid) != null && outletskuwisediscounts.get(outletid).size() > 0) {
            // Returns the stored inner map itself, so changes made by the caller alter the table.
            ret = outletskuwisediscounts.get(outletid);
        } else {
            String catid = applicationModel.getBeatWiseOutletModel().getDiscountCategoryId(outletid);
            // Returns whatever the category model gives for this id, which may be null.
            if (catid != null && !catid.equals("0")) {
                ret = applicationModel.getDiscountCategoryDiscountsModel().getDiscounts(catid);
            }
        }
        return ret;
    }

    /**
     * Returns no of discounts for an outlet
     */
    public int getDiscountCountforOutlet(String outletid) {
        int ret = 0;
        if (outletskuwisediscounts != null && outletskuwisediscounts.get(outletid) != null && outletskuwisediscounts.get(outletid).size() > 0) {
            // Counts follow the same order as the lookups: the outlet's own entries first,
            // otherwise the category's, otherwise 0.
            ret = outletskuwisediscounts.get(outletid).size();
        } else {
            String catid = applicationModel.getBeatWiseOutletModel().getDiscountCategoryId(outletid);
            if (catid != null && !catid.equals("0")) {
                LinkedHashMap<String, String> discounts = applicationModel.getDiscountCategoryDiscountsModel().getDiscounts(catid);
                if (null != discounts) {
                    ret = discounts.size();
                }
            }
        }
        return ret;
    }

    /**
     * Checks if there are any discounts. Reads the discounts file on the first call if nothing is loaded yet.
     */
    public boolean discountsexist() {
        // Returns false only on the call that performs the file read, even if that read loaded
        // data; later calls return true whether or not the table is filled.
        boolean ret = true;
        if (outletskuwisediscounts == null && mFirstTimeReadData) {
            readfiletohashmap();
            ret = false;
        }
        return ret;
    }

    /**
     * Read discounts from file named TelvanoGetAllDiscountsModel and user id
     */
    private void readfiletohashmap() {
        try {
            // Reads the same per-user file that writehashmaptofile produces; if it is missing or
            // unreadable the exception is printed and the table keeps its previous value.
            FileInputStream fis = ApplicationModel.getContext().openFileInput(fileName + applicationModel.getGetUserInfoModel().getUserId());
            ObjectInputStream ois = new ObjectInputStream(fis);
            outletskuwisediscounts = (LinkedHashMap<String, LinkedHashMap<String, String>>) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both flags are set even after a failed read, so discountsexist will not try the file
        // again.
        mFirstTimeReadData = false;
        mSynced = true;
    }

    /**
     * Adds the discounts of a customer to the hashmap and rewrites the discounts file
     */
    public boolean addDiscountToFromAddOutlet(MAddOutlet addoutlet) {
        boolean ret = false;
        // addoutlet.getDiscounts() must be non-null here, since isEmpty is called on it.
        if (addoutlet != null && !addoutlet.getDiscounts().isEmpty()) {
            // definDownloadData returns true only when the table is in memory on return, which
            // addDiscountToHashMap needs because it writes into the existing table.
            if (definDownloadData() == true) {
                // The old file is removed and the merged table is then written back in full.
                application.getFileStreamPath(fileName + applicationModel.getGetUserInfoModel().getUserId()).delete();
                addDiscountToHashMap(addoutlet.getDiscounts());
                writehashmaptofile();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Loads discounts from memory or file, or downloads them from the server, if the user's workflow has order or sale
     */
    public boolean definDownloadData() {
        // Returns true only when the table is available on return; a started download returns
        // false, and the table is filled later through defnParseData.
        boolean ret = false;
        if (applicationModel.getGetUserInfoModel().getJsonUserInfo() == null) {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "UserInfo not found");
        } else {
            PUser user = applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
            // Users whose workflow has neither order nor sale get false and no download.
            if (user.getWorkflow().getOrder() > 0 || user.getWorkflow().getSale() > 0) {
                // A call made while mProgress is set only clears it and returns false, so the
                // following call proceeds.
                if (mProgress) {
                    mProgress = false;
                } else {
                    mProgress = true;
                    String fileName = this.fileName + applicationModel.getGetUserInfoModel().getUserId();
                    File file = application.getFileStreamPath(fileName);
                    file = application.getFileStreamPath(fileName);
                    // Sources are tried in order: memory, then the per-user file, then the server.
                    if (outletskuwisediscounts != null) {
                        mProgress = false;
                        ret = true;
                    } else if (file.exists()) {
                        readfiletohashmap();
                        mProgress = false;
                        // A file that exists but cannot be read leaves the table null, so this
                        // returns false without going on to a download.
                        ret = outletskuwisediscounts != null;
                    } else {
                        String mStringDomain = application.getDomainUrl();
                        apiContainer.setHttpMode(HttpMode.GET);
                        apiContainer.setResponseType(ResponseType.STRING);
                        // The request runs asynchronously; mProgress stays set until defnParseData
                        // runs.
                        apiContainer.setStringUrl(mStringDomain + "discounts/getalldiscounts");
                        apiContainer.setStringCookie(application.getDomainCookie());
                        apiContainer.setApiEnum(Api.GET_ALLDISCOUNTS);
                        apiContainer.setGsonClassOfT(MDiscount.class);
                        apiContainer.setGsonObject(JsonDiscount);
                        notifyProgressUpdate(OpStates.HTTP_PARAMETERS_SET);
                        downloadData(apiContainer);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void handleDownloadedData(ApiExecContainer apiContainer) {
        SubApiModelOp subop = apiContainer.getSubModelOperation();
        SubOpState subopst = apiContainer.getSubOpState();
        // Only a successful HTTP step with a string response is parsed; other results are ignored
        // here and leave mProgress as it is.
        if (((subop == SubApiModelOp.HTTP) & (subopst == SubOpState.TRUE))) {

            if (apiContainer.getResponseType() == ResponseType.STRING) {
                stringResponse = apiContainer.getStringResponse();
                Logg.d(TAG, "StringREsponse: " + stringResponse);
                callParseData(apiContainer);
            }
        }
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates) {
        // Every notification from this model is tagged GET_ALLDISCOUNTS.
        application.SendMajorUpdateIntent(Api.GET_ALLDISCOUNTS, opStates, 0);
    }

    /**
     * UTIL FUNCTIONS
     */

    /**
     * Write all the outletskuwisediscounts to file for each user
     */
    private void writehashmaptofile() {
        // Serializes the whole table, replacing any earlier file content; failures are only
        // printed, which leaves memory and file out of step.
        String fileName = this.fileName + applicationModel.getGetUserInfoModel().getUserId();
        try {
            FileOutputStream fos = application.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(outletskuwisediscounts);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSynced() {
        return mSynced;
    }

    /**
     * Rebuilds the hashmap from the given discounts and writes it to file
     */
    public void setJsonDiscount(MDiscount discounts) {
        // The table is replaced, not merged, so a null or failed result still writes an empty
        // table, which later definDownloadData calls treat as loaded.
        outletskuwisediscounts = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        if (discounts != null) {
            if (discounts.getResult()) {
                addDiscountToHashMap(discounts.getDiscounts());
            }
        }
        writehashmaptofile();
    }

    /**
     * Populate discounts to hashmap
     */
    private void addDiscountToHashMap(List<DDiscount> mListDiscounts) {
        if (mListDiscounts != null) {
            for (DDiscount dis : mListDiscounts) {
                // Entries without a discount object are skipped, and a later entry for the same
                // outlet and skunit overwrites an earlier one.
                if (dis.getDiscount() != null) {
                    String outletid = dis.getDiscount().getOutlet_id();
                    String skuid = dis.getDiscount().getSkunit_id();
                    String discount = dis.getDiscount().getDiscount();
                    // Needs a non-null table; callers create or load it first.
                    LinkedHashMap<String, String> skuwisedis = outletskuwisediscounts.get(outletid);
                    if (skuwisedis == null) {
                        skuwisedis = new LinkedHashMap<String, String>();
                    }
                    skuwisedis.put(skuid, discount);
                    outletskuwisediscounts.put(outletid, skuwisedis);
                }
            }
        }
    }

    @Override
    public void defnParseData(ApiExecContainer apiContainer) {
        // Whatever the outcome, mProgress ends false and mSynced true; only a successful result
        // replaces and stores the table.
        if (apiContainer.getSubOpState() == SubOpState.TRUE) {
            mDiscount = (MDiscount) apiContainer.getGsonObject();
            if (mDiscount != null && mDiscount.getResult() == true) {
                defnDbStore(apiContainer);
                notifyProgressUpdate(OpStates.OPERATION_RESULT_TRUE);
            } else {
                if (mDiscount != null && mDiscount.getReason() != null)
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, mDiscount.getReason());
                else {
                    notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "No discounts available");
                }
                mSynced = true;
            }
        } else {
            notifyProgressUpdate(OpStates.OPERATION_RESULT_FALSE, "No discounts available");
            mSynced = true;
        }
        mProgress = false;
    }

    @Override
    public ApiExecContainer defnFileStore(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public ApiExecContainer defnDomFromFile(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void defnDbStore(ApiExecContainer apiContainer) {
        // Rebuilds the table from the parsed object and writes it to the file before marking the
        // data synced.
        setJsonDiscount((MDiscount) apiContainer.getGsonObject());
        mSynced = true;
    }

    @Override
    public ApiExecContainer defnDomFromDb(ApiExecContainer apiContainer) {
        return null;
    }

    @Override
    public void notifyProgressUpdate(OpStates opStates, Object object) {
        // The object must be a String, since it is cast before being sent.
        application.SendMajorUpdateIntent(Api.GET_ALLDISCOUNTS, opStates, (String) object);
    }

    /**
     * Clear file and data structure
     */
    public void clear() {
        // Does nothing while mProgress is set; otherwise removes this user's file, drops the table
        // and broadcasts ZERO_OP_STATE.
        if (!mProgress) {
            application.getFileStreamPath(fileName + applicationModel.getGetUserInfoModel().getUserId()).delete();

            if (outletskuwisediscounts != null) {
                outletskuwisediscounts.clear();
                outletskuwisediscounts = null;
            }
            notifyProgressUpdate(OpStates.ZERO_OP_STATE);
        }
    }
}
