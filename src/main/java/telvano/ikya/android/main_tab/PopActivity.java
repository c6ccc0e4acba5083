/*
 * Shows a grid of pop items, opens each one according to its type, and reports download progress
 * as toasts. onCreate asks the pop model for its info. If the info is already present, the grid
 * adapter is built at once. Otherwise onRecieveMajorUpdate later passes the completion to
 * onUpdateInfo, which builds the adapter then. The same dispatcher sends each image, pdf and video
 * completion to a counter that toasts "n out of total". A click records the chosen item and sets
 * mPopClicked. onStop stamps a start time, and onRestart stamps an end time and saves both against
 * that item's id, so the saved span is the time spent away from this screen.
 */
package telvano.ikya.android.main_tab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.adapter.PopImageAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DPop;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.model.api.PopModel.PopReturnState;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.PdfUtil;

import java.io.File;
import java.util.List;

/**
 * Activity for displaying pops.
 *
 */
public class PopActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    GridView mGridview;
    PopImageAdapter mGridAdapter;
    PopModel mPopModel;
    ApplicationModel mApplicationModel;
    /**
     * The counters start at 1 because each is shown before it is incremented: the first finished
     * image toasts "Downloaded 1 out of N", and count then becomes 2. They are never reset while
     * the activity lives.
     */
    int count = 1; // current count of downloaded images
    int countPdf = 1; // current count of downloaded pdf
    int countVideo = 1; // current count of downloaded videos
    private String mStartTime;
    private String mEndTime;
    /**
     * Set on every grid click and cleared in onRestart once the access time is saved.
     * mSelectedItem is the item those times are saved against.
     */
    private boolean mPopClicked;
    private DPop mSelectedItem;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((MainTabbedActivity) getParent()).hideOutletSettings();
        // Sets the static flag shared with AddOutletsActivity each time this tab returns to the
        // foreground.
        AddOutletsActivity.mFirstTime = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_collaterals_activity);
        mGridview = (GridView) findViewById(R.id.gridview);

        mApplicationModel = ((TelvanoApp) getApplication()).getApplicationModel();

        // start downloading pops
        mPopModel = mApplicationModel.getPopModel();
        // The returned state decides what happens now. DOWNLOAD_DONE builds the grid immediately.
        // Every other state only shows a toast and leaves the grid without an adapter until
        // onUpdateInfo is reached through onRecieveMajorUpdate.
        PopReturnState retstate = mPopModel.getpopinfo();

        if (PopReturnState.DOWNLOAD_DONE == retstate) {
            mGridAdapter = new PopImageAdapter(this, this, mPopModel,
                    mApplicationModel.getPop());
            mGridview.setAdapter(mGridAdapter);
        } else if (PopReturnState.DOWNLOAD_STARTED == retstate) {
            Toast.makeText(getApplication(),
                    "Started downloading POP information..",
                    Toast.LENGTH_SHORT).show();
        } else if (PopReturnState.INTERNET_NOT_FOUND == retstate) {
            Toast.makeText(getApplication(),
                    "Internet Not Found.\n Please try after sometime",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplication(),
                    "Sorry Download failed.Please try again later",
                    Toast.LENGTH_SHORT).show();
        }

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // If application model is null then initialize this.
                if (applicationModel == null) {
                    // applicationModel is read again in onRestart when the access time is saved,
                    // so it is restored here if null before a click can set mPopClicked.
                    initActivity();
                }

                mSelectedItem = (DPop) parent.getAdapter().getItem(position);
                mPopClicked = true;
                // The types are tried in a fixed order: IMAGE, PDF, VIDEO, then HYPERLINK. The
                // first type for which getUrl returns non-null decides the action. An item that
                // matches none gets the "Unable to download" toast.
                if (mPopModel.getUrl(position, "IMAGE") != null) {
                    Intent i = new Intent(getApplicationContext(),
                            ShowPopImageActivity.class);
                    // The position is stored as a String extra, not an int, so it has to be read
                    // back as a string.
                    i.putExtra("position", "" + position);
                    startActivity(i);
                } else if (mPopModel.getUrl(position, "PDF") != null) {
                    if (PdfUtil.canDisplayPdf(application
                            .getApplicationContext())) {
                        // When getpdfThumbnail returns false, nothing is opened and no toast is
                        // shown.
                        if (mPopModel.getpdfThumbnail(position)) {
                            // Now show the file if it exist
                            String url = mPopModel.getUrl(position, "PDF");
                            showPdfIfAvailable(url);
                        }

                    } else {
                        showToast(
                                "Pdf can not be displayed, Please update your softwares",
                                Toast.LENGTH_SHORT);
                    }
                } else if (mPopModel.getUrl(position, "VIDEO") != null) {
                    // Only a true result from getcollatoralVideothumbnail opens the video; false
                    // falls through to the toast below.
                    if (mPopModel.getcollatoralVideothumbnail(position)) {
                        String url = mPopModel.getUrl(position, "VIDEO");
                        showVideoIfAvailable(url);

                    } else {
                        showToast(
                                "Pdf can not be displayed, Please update your softwares",
                                Toast.LENGTH_SHORT);
                    }
                } else if (mPopModel.getUrl(position, "HYPERLINK") != null) {
                    // The link is shown in a toast and then opened with a generic ACTION_VIEW
                    // intent, which lets any app that handles the URI scheme display it. This
                    // happens only when getHyperlink returns true.
                    boolean hyperlinkReturnType = mPopModel
                            .getHyperlink(position);
                    if (hyperlinkReturnType) {
                        String url = mPopModel.getUrl(position, "HYPERLINK");
                        showToast("URL- " + url, Toast.LENGTH_SHORT);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        showToast("Unable to load this URL",
                                Toast.LENGTH_SHORT);
                    }

                } else {
                    showToast("Unable to download this file",
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    protected void showVideoIfAvailable(String url) {
        File pdfFile = mPopModel.getVideoFile(url);
        Uri pdfPath = Uri.parse("file://" + pdfFile.getAbsolutePath());
        pdfFile.canRead();
        long length = pdfFile.length();
        long space = pdfFile.getTotalSpace();

        try {
            // Try to show video.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(pdfPath, "video/*");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("DownLoad In Progress..\n Please wait..",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Works like showVideoIfAvailable, but the MIME type comes from the file's extension through
     * MimeTypeMap, so a path ending in .pdf gives application/pdf. A failed start shows the same
     * in-progress toast.
     */
    protected void showPdfIfAvailable(String url) {

        File pdfFile = mPopModel.getpdfFile(url);
        Uri pdfPath = Uri.parse("file://"+pdfFile.getAbsolutePath());

        String extension = MimeTypeMap.getFileExtensionFromUrl(pdfPath.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        boolean canRead = pdfFile.canRead();
        long length = pdfFile.length();
        long space = pdfFile.getTotalSpace();

        try {
            // try to show pdf
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(pdfPath, type);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("DownLoad In Progress..\n Please wait..",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called once for each finished image; the second argument is ignored. The IMAGE total is
     * recounted every time, the running count is toasted, and the whole grid is refreshed so the
     * new thumbnail appears. A false result changes nothing.
     */
    public void onUpdateImage(boolean downloaded, Integer notUsed) {
        if (downloaded) {
            Integer totalImages = calculateTotalSize(mApplicationModel
                    .getPop().getPops(), "IMAGE");
            Toast.makeText(getApplication(),
                    "Downloaded " + count + " out of " + totalImages
                            + " images", Toast.LENGTH_SHORT).show();
            count++;

            // TODO: This is performance hit. Use mGridview.getChildAt() to
            // get individual grid item and set image only.
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same counting as onUpdateImage but for PDF pops, and the grid is not refreshed.
     */
    public void onUpdatePdf(boolean downloaded, Integer notUsed) {
        if (downloaded) {
            Integer totalPdf = calculateTotalSize(mApplicationModel
                    .getPop().getPops(), "PDF");
            Toast.makeText(getApplication(),
                    "Downloaded " + countPdf + " out of " + totalPdf
                            + " pdf files", Toast.LENGTH_SHORT).show();
            countPdf++;
        }
    }

    /**
     * Counts the pops whose type equals str, ignoring case. For example, types [image, PDF, Image]
     * with "IMAGE" give 2. An empty list returns 0 without looping.
     */
    private Integer calculateTotalSize(List<DPop> pops, String str) {
        Integer totalSize = 0;
        if (pops.size() > 0) {
            int count = 0;
            for (int i = 0; i < pops.size(); i++) {

                if (pops.get(i).getPop().getPop_type().equalsIgnoreCase(str)) {
                    count++;
                }
            }
            totalSize = count;
            return totalSize;
        } else {
            return totalSize;
        }
    }

    /**
     * DOWNLOAD_DONE builds and attaches a new grid adapter from the model's current pops,
     * replacing any earlier one. Any other state only shows the failure toast.
     */
    public void onUpdateInfo(PopReturnState dlstate) {

        if (PopReturnState.DOWNLOAD_DONE == dlstate) {

            mGridAdapter = new PopImageAdapter(this, this, mPopModel,
                    mApplicationModel.getPop());
            mGridview.setAdapter(mGridAdapter);

            Toast.makeText(getApplication(),
                    "Finished downloading POP information.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(getApplication(),
                    "Sorry Download failed.Please try again later",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes API events. A successful info result builds the grid, and image, pdf and video
     * results go to their own counters. FALSE results reach those handlers but cause no change,
     * and info failures, other apis and other states are ignored.
     */
    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opState, Object object) {

        switch (api) {

            case GET_COMPANIES_POP_INFO:
                switch (opState) {
                    case OPERATION_RESULT_TRUE:
                        onUpdateInfo(PopReturnState.DOWNLOAD_DONE);
                        break;
                    default:
                        break;
                }
                break;

            case GET_POPALLIMAGEDOWNLOADED:
                switch (opState) {
                    case OPERATION_RESULT_TRUE:
                        onUpdateImage(true, (Integer) object);
                        break;
                    case OPERATION_RESULT_FALSE:
                        onUpdateImage(false, (Integer) object);
                        break;
                    default:
                        break;
                }
                break;

            case GET_POPALLPDFDOWNLOADED:
                switch (opState) {
                    case OPERATION_RESULT_TRUE:
                        onUpdatePdf(true, (Integer) object);
                        break;
                    case OPERATION_RESULT_FALSE:
                        onUpdatePdf(false, (Integer) object);
                        break;
                    default:
                        break;
                }
                break;

            case GET_POP_VIDEO_DOWNLOADS:
                switch (opState) {
                    case OPERATION_RESULT_TRUE:
                        onUpdateVideo(true, (Integer) object);
                        break;
                    case OPERATION_RESULT_FALSE:
                        onUpdateVideo(false, (Integer) object);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Video version of the same counter: it toasts the running count against the number of VIDEO
     * pops and ignores the second argument.
     */
    private void onUpdateVideo(boolean downloaded, Integer object) {
        if (downloaded) {
            Integer totalVideos = calculateTotalSize(mApplicationModel
                    .getPop().getPops(), "VIDEO");
            Toast.makeText(getApplication(),
                    "Downloaded " + countVideo + " out of " + totalVideos
                            + " videos", Toast.LENGTH_SHORT).show();
            countVideo++;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opState) {

    }

    /**
     * While the warehouse stock model is in edit mode or the add-outlet model reports an alert,
     * back is forwarded to the parent tab activity instead of closing this one. Without a parent,
     * this activity handles back itself.
     */
    @Override
    public void onBackPressed() {
        if (getParent() != null && (applicationModel
                .getGetStockAtWareHouseModel().isEdit()
                || applicationModel.getmAddOutletModel().getShowAlert())) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A start time is stamped on every stop, whether or not an item was clicked. onRestart
        // discards it when no click preceded the stop.
        mStartTime = DateTimeUtil.getTodaysDate();
        Logg.d(TAG, "Pop Access - Clicked: " + mPopClicked + ", Start time: "
                + mStartTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If application model is null then initialize this.
        if (applicationModel == null) {
            initActivity();
        }

        // The pair is saved only when a click came before the stop. The flag is then cleared so
        // that one click is saved only once.
        if (mPopClicked) {
            mEndTime = DateTimeUtil.getTodaysDate();
            Logg.d(TAG, "End time: " + mEndTime);
            applicationModel.getPopModel().savePopAccessTime(
                    mSelectedItem.getPop().getId(), mStartTime, mEndTime);
            mPopClicked = false;
        }

        // Both times are cleared so a stale start time is never paired with a later end time; the
        // next onStop stamps a fresh start time.
        mStartTime = null;
        mEndTime = null;
    }
}
