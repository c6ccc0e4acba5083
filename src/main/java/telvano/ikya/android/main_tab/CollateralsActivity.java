/*
 * Shows company collaterals (images, PDFs, videos and hyperlinks) in a grid and opens each one
 * with a matching viewer. onCreate asks the collateral model for its info. If the info is already
 * downloaded, the grid adapter is built at once; otherwise a toast reports the started, offline or
 * failed state, and the adapter is built when onRecieveMajorUpdate receives
 * GET_COMPANIES_COLLATERAL_INFO. Per-file download results come through the same callback and show
 * running "Downloaded n out of m" toasts driven by three counters. A tapped cell is checked for
 * image, PDF, video and hyperlink URLs in that order, and the first non-null one decides the
 * action.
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
import telvano.ikya.android.adapter.ImageAdapter;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.DCollateral;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.CollateralModel;
import telvano.ikya.android.model.api.CollateralModel.DlReturnState;
import telvano.ikya.android.util.PdfUtil;

import java.io.File;
import java.util.List;

public class CollateralsActivity extends BaseActivity {
	

	GridView mGridview;
	ApplicationModel mApplicationModel;
	CollateralModel mCollateral;
	ImageAdapter mGridAdapter;
	/**
	 * These counters start at 1 and go up by one after each successful image, PDF and video
	 * download respectively. They supply the n in the progress toasts and are only ever
	 * incremented.
	 */
	int count =1;
	int countPdf = 1;
	int countVideo =1;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((MainTabbedActivity) getParent()).hideOutletSettings();
		AddOutletsActivity.mFirstTime = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_collaterals_activity);

		mGridview = (GridView) findViewById(R.id.gridview);
		mApplicationModel = ((TelvanoApp) this.getApplication())
				.getApplicationModel();
		mCollateral = mApplicationModel.getCollateralModel();
		// The returned state picks the branch. DOWNLOAD_DONE builds the grid now. Any state other
		// than started, done or no internet is reported as a failed download.
		DlReturnState retstate = mCollateral.getcollatoralinfo();
		if (CollateralModel.DlReturnState.DOWNLOAD_DONE == retstate) {

			mGridAdapter = new ImageAdapter(this, this, mCollateral,mApplicationModel.getCollateral());
			mGridview.setAdapter(mGridAdapter);
		} else if (DlReturnState.DOWNLOAD_STARTED == retstate) {
			Toast.makeText(getApplication(),
					"Started downloading collaterals information..",
					Toast.LENGTH_SHORT).show();
		} else if (DlReturnState.INTERNET_NOT_FOUND == retstate) {
			Toast.makeText(getApplication(),
					"Internet Not Found.\n Please try after sometime",
					Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getApplication(),
					"Sorry Download failed.Please try again later",
					Toast.LENGTH_SHORT).show();
		}

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// An image opens ShowImageActivity, which receives the grid position as a String
				// extra named "position".
				if (mCollateral.getUrl(position, "IMAGE") != null) {

					Intent i = new Intent(getApplicationContext(),
							ShowImageActivity.class);
					i.putExtra("position", String.valueOf(position));
					startActivity(i);

				} else if (mCollateral.getUrl(position, "PDF") != null) {
					
					// A PDF opens only when the device can display PDFs and getpdfThumbnail
					// returns true for that position. If getpdfThumbnail returns false, nothing
					// happens and no message is shown.
					if(PdfUtil.canDisplayPdf(application.getApplicationContext())){
					if (mCollateral.getpdfThumbnail(position)) {
						String url = mCollateral.getUrl(position, "PDF");
						showPdfIfAvailable(url);
					}
					}else{
						showToast("Pdf can not be displayed, Please update your softwares",Toast.LENGTH_SHORT);
					}

				}else if (mCollateral.getUrl(position, "VIDEO") != null) {
					
					if (mCollateral.getcollatoralVideothumbnail(position)) {
						String url = mCollateral.getUrl(position, "VIDEO");
						showVideoIfAvailable(url);
					}
					else{
						showToast("Pdf can not be displayed, Please update your softwares",Toast.LENGTH_SHORT);
					}

				} 
				else if (mCollateral.getUrl(position, "HYPERLINK") != null) {
					
					// On success the URL is shown in a toast and then handed to any app that
					// handles ACTION_VIEW for it.
					if (mCollateral.getHyperlink(position)) {
						String url = mCollateral.getUrl(position, "HYPERLINK");
						showToast("URL- "+url,Toast.LENGTH_SHORT);
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(myIntent);
					}
					else{
						showToast("Unable to load this URL",Toast.LENGTH_SHORT);
					}

				} 
				else {
					
					showToast("Unable to download this file",Toast.LENGTH_SHORT);
				}
			}

			

		});

	}

	protected void showVideoIfAvailable(String url) {
		
		File filePath = mCollateral.getVideoFile(url);
		Uri path = Uri.parse("file://" + filePath.getAbsolutePath());
		boolean canRead =filePath.canRead();
		long blockSize =filePath.length();
		long tot =filePath.getTotalSpace();
		try {
	
			
			Intent videoView = new Intent(Intent.ACTION_VIEW);
			videoView.setDataAndType(path, "video/*");
			startActivity(videoView);
		
			
		} catch (Exception e) {
			e.printStackTrace();
			showToast("DownLoad In Progress..\n Please wait..",Toast.LENGTH_SHORT);
		}
	
	}

	protected void showPdfIfAvailable(String url) {
		File filePath = mCollateral.getpdfFile(url);

		// The MIME type comes from the file extension in the path. For example, ".../brochure.pdf"
		// gives "pdf" and then "application/pdf". An unknown extension gives a null type.
		Uri path = Uri.parse("file://" + filePath.getAbsolutePath());
		String extension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		boolean canRead =filePath.canRead();
		long blockSize =filePath.length();
		long tot =filePath.getTotalSpace();
		try {
	
			Intent pdfView = new Intent(Intent.ACTION_VIEW);
			pdfView.setDataAndType(path, mimeType);
			startActivity(pdfView);

		} catch (Exception e) {
			e.printStackTrace();
			showToast("DownLoad In Progress..\n Please wait..",Toast.LENGTH_SHORT);
		}
	}


	/**
	 * On success the total is recounted from the model each time. For example, the second image
	 * out of five gives "Downloaded 2 out of 5 images". Only image updates redraw the grid, so new
	 * thumbnails appear. A failed download shows nothing.
	 */
	public void onUpdateImage(boolean state ,Integer result) {
		if(state){
		    Integer imgSize = calculateTotalSize(mApplicationModel.getCollateral().getCollaterals(),"IMAGE");
		    Toast.makeText(getApplication(),"Downloaded "+count+" out of "+imgSize+" images", Toast.LENGTH_SHORT).show();
		    count++;
		    mGridAdapter.notifyDataSetChanged(); 
		}
	}
	
	public void onUpdatePdf(boolean state ,Integer result) {
		if(state){
			Integer pdfSize = calculateTotalSize(mApplicationModel.getCollateral().getCollaterals(),"PDF");
			Toast.makeText(getApplication(),"Downloaded "+countPdf+" out of "+pdfSize+" pdf files", Toast.LENGTH_SHORT).show();
			countPdf++;
		}
	}
	
	/**
	 * Counts collaterals whose type equals key, ignoring case. For example, types IMAGE, pdf and
	 * image with key "IMAGE" give 2. An empty list gives 0.
	 */
	private Integer calculateTotalSize(List<DCollateral> collateral,String key) {
		Integer size = 0;
		
		
		if(collateral.size() > 0){
			
			int count =0;
			for(int i=0 ; i<collateral.size();i++){
				if(collateral.get(i).getCollateral().getCollateral_type().equalsIgnoreCase(key)){
				    count++;	
				}
			}
			
			size = count;
		}
		
		return size;
	}

	/**
	 * On DOWNLOAD_DONE a new adapter replaces the previous one, so the grid shows the freshly
	 * fetched collateral list.
	 */
	public void onUpdateInfo(DlReturnState state) {
		if(DlReturnState.DOWNLOAD_DONE == state){
			
			mGridAdapter = new ImageAdapter(this, this, mCollateral,mApplicationModel.getCollateral());
			mGridview.setAdapter(mGridAdapter);
			Toast.makeText(getApplication(),"Finished downloading Collateral information.", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getApplication(),"Sorry Download failed.Please try again later", Toast.LENGTH_SHORT).show();	
		}	
		
	}

	/**
	 * Routes four collateral API events to their handlers. For download events, object is cast to
	 * Integer and passed along.
	 */
	@Override
	public void onRecieveMajorUpdate(Api method, OpStates result, Object object) {
		switch(method){
		
		case GET_COMPANIES_COLLATERAL_INFO:
			switch(result){
			case OPERATION_RESULT_TRUE:
				onUpdateInfo(DlReturnState.DOWNLOAD_DONE);
				break;
			case OPERATION_RESULT_FALSE:
				onUpdateInfo(DlReturnState.DOWNLOAD_FAILED);
				break;
			default:
				break;
			
			}
				
			break;
			
		case GET_COLLATERALSALLIMAGEDOWNLOADED:
			
			switch(result){
			case OPERATION_RESULT_TRUE:
				onUpdateImage(true,(Integer) object);
				break;
			case OPERATION_RESULT_FALSE:
				onUpdateImage(false,(Integer) object);
				break;
			default:
				break;
			}
			
			
			break;
		case GET_COLLATERAL_ALLPDFDOWNLOADED :
			
			switch(result){
			case OPERATION_RESULT_TRUE:
				onUpdatePdf(true,(Integer) object);
				break;
			case OPERATION_RESULT_FALSE:
				onUpdatePdf(false,(Integer) object);
				break;
			default:
				break;
			}
			
			
			break;
			
		case GET_COLLATERAL_VIDEO_DOWNLOADS :
			
			switch(result){
			case OPERATION_RESULT_TRUE:
				onUpdateVideo(true,(Integer) object);
				break;
			case OPERATION_RESULT_FALSE:
				onUpdateVideo(false,(Integer) object);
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
	 * Works like onUpdatePdf for videos: it shows progress against the count of VIDEO collaterals
	 * and does not redraw the grid.
	 */
	private void onUpdateVideo(boolean state, Integer object) {
		if(state){
			Integer videoSize = calculateTotalSize(mApplicationModel.getCollateral().getCollaterals(),"VIDEO");
			Toast.makeText(getApplication(),"Downloaded "+countVideo+" out of "+videoSize+" videos", Toast.LENGTH_SHORT).show();
			countVideo++;
		   
		}
	}

	@Override
	public void onRecieveMinorUpdate(Api method, OpStates result) {
		
	}
	
	@Override
	public void onBackPressed() {
		// A pending edit or add-outlet alert sends Back to the parent, but only when a parent
		// exists.
		if(getParent()!=null && (applicationModel.getGetStockAtWareHouseModel().isEdit() || applicationModel.getmAddOutletModel().getShowAlert())){	    	
			  getParent().onBackPressed();	  
		}else{
		    	super.onBackPressed();			
		}	    
	}

}
