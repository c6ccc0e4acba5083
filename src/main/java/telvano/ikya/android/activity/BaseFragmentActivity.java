/*
 * Base screen for the app's fragment activities. It binds each screen to the shared application
 * model on create, start and resume, and releases that binding on pause, stop and destroy. While
 * resumed it listens for major and minor state broadcasts and passes them to two abstract
 * handlers. The one exception is a successful push-notification sync, which shows a blocking alert
 * that reopens login and ends the process. It also builds dynamic custom form fields from server
 * field definitions, sends a logged-in user to attendance, sales or main screens by role, starts
 * and stops periodic location tracking, and on each resume checks the automatic time and GPS
 * accuracy settings.
 */
package telvano.ikya.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.asyncs.MainAsync;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.PPSkunit;
import telvano.ikya.android.data.PUser;
import telvano.ikya.android.data.outletfields.DFields;
import telvano.ikya.android.data.outletfields.MCustomOrderFields;
import telvano.ikya.android.data.outletfields.PSettings;
import telvano.ikya.android.data.outletfields.Qen;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.AttendanceModel;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.service.PeriodicUpdationService;
import telvano.ikya.android.service.SendLocation;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.CustomFieldsUtil;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.Logg;
import telvano.ikya.android.util.NumberUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Subclasses implement only onRecieveMajorUpdate and onRecieveMinorUpdate. Lifecycle binding,
 * receivers, dialogs, custom forms and navigation all come from here.
 */
@SuppressLint("ShowToast")
public abstract class BaseFragmentActivity extends FragmentActivity {
	
    /**
     * Key and values for an intent extra that marks a screen as sale, order or activity. None of
     * them is read in this class.
     */
    public static final String SALE_OR_ORDER_EXTRA = "saleororder";
    public static final String SALE_EXTRA_VAL = "sale";
    public static final String ORDER_EXTRA_VAL = "order";
    public static final String ACT_EXTRA_VAL = "activity";
    
    /**
     * Set by initActivity and nulled by resetActivity, so these references are null between pause
     * or stop and the next start or resume.
     */
    protected TelvanoApp application;
	protected ApplicationModel applicationModel;
	/**
	 * Holds the dialog from the latest showProgress call so dismissProgress can close it.
	 */
	ProgressDialog progDailog;
	protected boolean mGetGpsDataProgress=false;
	/**
	 * Only the exact value "1" switches getQtyToDisplay to size-based quantities.
	 */
	protected String mUseSizeForCalculation="";
	protected boolean mShowTotal=false;
	/**
	 * Makes checkAttendanceStatus open AttendanceView at most once for this activity instance.
	 */
	protected boolean mAttendanceViewShown=false;
	
	BroadcastReceiver majorStateUpdatesActBroadcastReciever;
	BroadcastReceiver minorStateUpdatesActBroadcastReciever;
	
	/**
	 * True while both receivers are registered. onResume registers only when it is false, and
	 * onPause and doLogout unregister only when it is true, because unregistering a receiver that
	 * is not registered throws IllegalArgumentException.
	 */
	protected boolean mReceiversRegistered;

	public ApplicationModel getApplicationModel() {
		return applicationModel;
	}

	// Dismiss notification
	protected void dismissNotification(int notificationId) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}

	/**
	 * Finishes this activity only when it is embedded as a child of a SalesTabbedActivity. A
	 * standalone activity is left running.
	 */
	protected void checkIfinSalesTab() {
		if (getParent() != null && getParent() instanceof SalesTabbedActivity) {
			this.finish();
		}
	}

	/**
	 * Shows a non-cancelable alert whose only button leaves a hosting sales tab, opens
	 * LoginActivity with the extra price=changed, then kills the current process. The major
	 * receiver uses it for a successful push-notification sync.
	 */
	protected void showAlert(final Context context, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("");

		// Setting Dialog Message
		alertDialog.setMessage(msg);

		String ok = context.getResources().getString(R.string.ok);

		// Setting OK Button
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				BaseFragmentActivity.this.checkIfinSalesTab();
				Intent i = new Intent(context, LoginActivity.class);
				i.putExtra("price", "changed");
				// The context here can be the receiver's context rather than an Activity, and
				// starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				// Ends the process right after the login screen is requested, so all in-memory
				// model state is dropped.
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
		// With both settings off, the dialog can close only through its OK button.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Converts density-independent units to pixels using the current display metrics, e.g. 16 dip
	 * on a density of 2.0 gives 32.0 px.
	 */
	public float getPixelsForDip(int dipUnit) {
		Resources r = getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipUnit, r.getDisplayMetrics());

	}

	public void registerMajorUpdateReciever() {

		majorStateUpdatesActBroadcastReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Rebinds the model if it has been released, so the subclass handler never runs
				// with a null applicationModel.
				if (application == null)
					initActivity();

				// The broadcast must carry "api" and "state" extras. A missing extra throws
				// NullPointerException here, and a name that does not match an enum constant makes
				// valueOf throw IllegalArgumentException.
				String apiName = intent.getExtras()
						.get("api").toString();
				String state = intent.getExtras()
						.get("state").toString();
				Object object = intent.getExtras().get("extra");

				OpStates opstate = OpStates.valueOf(state);
				Api api = Api.valueOf(apiName);

				// Only PUSH_NOTIFICATION_SYNC with OPERATION_RESULT_TRUE is intercepted, and its
				// "extra" is cast to the alert message. Every other pair, including push sync in
				// any other state, reaches the subclass handler.
				if (api == Api.PUSH_NOTIFICATION_SYNC
						&& opstate == OpStates.OPERATION_RESULT_TRUE) {
					String msg = (String) object;
					showAlert(context, msg);
				} else {

					onRecieveMajorUpdate(Api.valueOf(apiName),
							OpStates.valueOf(state), object);
				}
			}

		};

		registerAppReceiver(majorStateUpdatesActBroadcastReciever,
				new IntentFilter("com.telvano.major.state.update"));
	}

	/**
	 * Minor updates carry only api and state; any "extra" is not read.
	 */
	public void registerMinorUpdateReciever() {
		minorStateUpdatesActBroadcastReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String api = intent.getExtras()
						.get("api").toString();
				String state = intent.getExtras()
						.get("state").toString();

				onRecieveMinorUpdate(Api.valueOf(api), OpStates.valueOf(state));
			}
		};

		registerAppReceiver(minorStateUpdatesActBroadcastReciever,
				new IntentFilter("com.telvano.minor.state.update"));

	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED (Android 13 on) limits these state updates to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Throws if the receiver is not registered; callers check mReceiversRegistered first.
	 */
	public void unregisterMajorUpdateReciever() {
		unregisterReceiver(majorStateUpdatesActBroadcastReciever);
	}

	public void unregisterMinorUpdateReciever() {
		unregisterReceiver(minorStateUpdatesActBroadcastReciever);
	}

	/**
	 * Empty messages are skipped. A null message throws NullPointerException at length().
	 */
	public void showToast(String toastMessage, int duration) {
		if (toastMessage.length() > 0)
			Toast.makeText(this, toastMessage, duration).show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	/**
	 * All three references come from the TelvanoApp instance. Setting the model's context to this
	 * makes the shared model use whichever activity most recently ran this method.
	 */
	public void initActivity() {
		application = (TelvanoApp) getApplication();
		applicationModel = ((TelvanoApp) getApplication()).getApplicationModel();
		mainAsync = ((TelvanoApp) getApplication()).getMainAsync();
		applicationModel.setContext(this);
	}

	/**
	 * Sets the shared model's context to null whichever activity last set it, then drops this
	 * activity's references.
	 */
	protected void resetActivity() {
		if (applicationModel != null) {
			applicationModel.setContext(null);
		}
		application=null;
		applicationModel = null;
		mainAsync=null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetActivity();
	}

	/**
	 * In both branches the model is released. The receivers are unregistered first only if they
	 * are registered, and clearing the flag lets the next onResume register them again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!mReceiversRegistered)
			resetActivity();
		else {
			unregisterMajorUpdateReciever();
			unregisterMinorUpdateReciever();
			mReceiversRegistered=false;
			resetActivity();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding happens before registration so broadcasts that arrive at once find the model
		// set.
		initActivity();
		// onPause always clears the flag, so this block, and with it the time and GPS checks, runs
		// on each resume.
		if (!mReceiversRegistered) {
			registerMajorUpdateReciever();
			registerMinorUpdateReciever();
			mReceiversRegistered=true;
			// Either check may move the user to a settings screen or show a dialog on top of this
			// activity.
			showTimeAlert();
			checkGpsSettings();
		}
	}
	@Override
	protected void onStart() {
		// Binding before super.onStart means the model is already set when attached fragments get
		// their start callbacks.
		initActivity();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		resetActivity();
	}

	/**
	 * Shows an indeterminate dialog that the back key can cancel, and stores it so dismissProgress
	 * can close it.
	 */
	protected void showProgress() {
		String wait = getResources().getString(R.string.pleaseWait);
		String progress = getResources().getString(R.string.progress);

		progDailog = ProgressDialog.show(this, wait, progress, true);
		progDailog.setCancelable(true);
	}

	protected void showProgress(String progressMessage) {
		String wait = getResources().getString(R.string.pleaseWait);

		progDailog = ProgressDialog.show(this, wait, progressMessage, true);
		progDailog.setCancelable(true);
	}

	/**
	 * Any exception from dismiss, for instance when the window is already gone, is printed and
	 * swallowed. The reference is cleared either way, so a second call does nothing.
	 */
	protected void dismissProgress() {
		if (progDailog != null) {
			try {
				progDailog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progDailog = null;
		}
	}
	
	/**
	 * mUtilCustomFields, customFormsFieldsContainer, customFormLayoutHolder and Layout_param are
	 * set by customLayoutInit, which must run before createCustomFields or dropCustomForm.
	 */
	CustomFieldsUtil mUtilCustomFields;
	protected CustomFormsFieldsContainer customFormsFieldsContainer;
	final String BASETAG = "BaseActivity";
	/**
	 * The same value, 1000, is passed to every DropDown call.
	 */
	int Spinner_ID = 1000;
	LinearLayout customFormLayoutHolder;
	MainAsync mainAsync;
	LinearLayout.LayoutParams Layout_param;
	
	/**
	 * Finds the LinearLayout that will hold the generated fields, builds full-width, wrap-height
	 * layout params and a CustomFieldsUtil that adds views into that holder, and stores the
	 * activity the image buttons use for camera intents. It always returns null; callers rely on
	 * the fields it sets.
	 */
	public CustomFieldsUtil customLayoutInit(Activity activity,int layoutId) {
		
		customFormsFieldsContainer = new CustomFormsFieldsContainer();
		customFormLayoutHolder = (LinearLayout) findViewById(layoutId);
		Layout_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mUtilCustomFields = new CustomFieldsUtil(this, customFormLayoutHolder, Layout_param);
		customFormsFieldsContainer.setActivity(activity);
		return null;
		
		
	}
	
	/**
	 * Builds form fields only when the definition's result is "true", ignoring case. For each
	 * field, the type first sets one flag on the container. Then, if the field has settings and an
	 * "en" block, that flag selects the builder and the branch clears it. Values in
	 * mUpdateCustomData, keyed by field name, prefill the widgets, and imageId numbers image
	 * fields 1, 2, 3 in order.
	 */
	public void createCustomFields(MCustomOrderFields mO,LinkedHashMap<String, String> mUpdateCustomData){
		
		int imageId=0;
	
	if (mO!=null && mO.getResult().equalsIgnoreCase("true")){
		for (DFields item : mO.getFields()) {
			   
		    Logg.d(BASETAG, "OUTLETTYPE NAME" + item.getName()+ "OUTLETTYPE type" + item.getType());
		   
		    // Type names match ignoring case. A type outside the six known names sets no flag.
		    if(item.getType()!=null ){
		    	if(item.getType().toString().equalsIgnoreCase("SingleLineText")){
		    	    // Only the exact restriction "numeric" makes a numeric single-line field; any
		    	    // other restriction gives plain text.
		    	    if(item.getSettings()!=null && item.getSettings().getRestriction()!=null && item.getSettings().getRestriction().equals("numeric")){
		    		customFormsFieldsContainer.setSingleLineTextNumeric(true);
		    	    }else{
		    		customFormsFieldsContainer.setSingleLineText(true);
		    	    }	    	
				    
			    }else if(item.getType().toString().equalsIgnoreCase("CheckBox")){
				customFormsFieldsContainer.setCheckBox(true);
				    
			    }else if(item.getType().toString().equalsIgnoreCase("DropDown")){
				customFormsFieldsContainer.setDropDown(true);
				    
			    }else if(item.getType().toString().equalsIgnoreCase("RadioButton")){
				customFormsFieldsContainer.setRadioButton(true);
				    
			    }else if(item.getType().toString().equalsIgnoreCase("Paragraph")){
				customFormsFieldsContainer.setParagraph(true);
					    
			    }else if(item.getType().toString().equalsIgnoreCase("image")){
			customFormsFieldsContainer.setImage(true);
									     
			    }
		    }
				    
		    if (item.getSettings() != null) {
				    	PSettings item1 = item.getSettings();
		
				    	item1.getFordevice();
				    	item1.getRequired();
				    	item1.getStyles();
				    	item1.get_persistable();
		
				    	Logg.d(BASETAG, "OUTLETTYPE GETFORDEVICE" + item1.getFordevice()+ "OUTLETTYPE getrequired" + item1.getRequired());
				    	Logg.d(BASETAG, "OUTLETTYPE GETSTYLE" + item1.getStyles()+ "PERSISTABLE" + item1.get_persistable());
				
				    	if (item1.getEn() != null) {
			    			Qen item3 = item1.getEn();
		
				    		item3.get_checkButtonArrayDefault();
				    		item3.get_positionArrayDefault();
				    		item3.getCount();
				    		item3.getDescription();
				    		item3.getLabel();
				    		item3.getStyles();
				    		item3.getValue();
		
				    		Logg.d(BASETAG, "OUTLETTYPE checkbuttonarraydefault" + item3.get_checkButtonArrayDefault());
				    		Logg.d(BASETAG, "OUTLETTYPE positionarray" + item3.get_positionArrayDefault());
				    		Logg.d(BASETAG, "OUTLETTYPE getcount" + item3.getCount() + "getdescription"+ item3.getDescription());
				    		Logg.d(BASETAG, "OUTLETTYPE getlabel"+ item3.getLabel() + "getstyles"+ item3.getStyles() + "values"+ item3.getValue());
					    	
					    	// Branch order is single-line, paragraph, dropdown, checkbox, image,
					    	// radio.
					    	if(customFormsFieldsContainer.isSingleLineText() || customFormsFieldsContainer.isSingleLineTextNumeric()){
					    	
						customFormsFieldsContainer.getSingleLineText_Name_list().add(item.getName().toString());
						
						customFormsFieldsContainer.setField_name_lineText(item.getName());
						//Setting values in the existing values in the index.				
						String result = "";
						// Without a saved value the field is prefilled with an empty string.
						if (mUpdateCustomData != null && mUpdateCustomData.containsKey(item.getName().toString())) 
							result = mUpdateCustomData.get(item.getName().toString());
						
						// The numeric flag is checked before it is cleared, which decides between
						// the numeric and plain builders.
						if(customFormsFieldsContainer.isSingleLineTextNumeric()){
						    customFormsFieldsContainer.setSingleLineTextNumeric(false);
						    mUtilCustomFields.SingleLineTextNumeric(customFormsFieldsContainer.getField_name_lineText(), 
								customFormsFieldsContainer.getmSingleLineText(),
								customFormsFieldsContainer.getEdittext_listview_single_line(), result, false, 0);
						}else{
						    customFormsFieldsContainer.setSingleLineText(false);
						    mUtilCustomFields.SingleLineText(customFormsFieldsContainer.getField_name_lineText(), 
								customFormsFieldsContainer.getmSingleLineText(),
								customFormsFieldsContainer.getEdittext_listview_single_line(), result, false);
						}
						
					    	}else if(customFormsFieldsContainer.isParagraph() ){
		
						    customFormsFieldsContainer.setField_name_Paragraph(item.getName());
						    customFormsFieldsContainer.setParagraph(false);
						    customFormsFieldsContainer.getParagraph_Name_list().add(item.getName().toString());
						    
						  //Setting values in the existing values in the index.				
						String result = "";
						if (mUpdateCustomData != null && mUpdateCustomData.containsKey(item.getName().toString())) 
							result = mUpdateCustomData.get(item.getName().toString());
						
						    mUtilCustomFields.Paragraph(customFormsFieldsContainer.getField_name_Paragraph(),
								customFormsFieldsContainer.getmParagraph(),
								customFormsFieldsContainer.getEdittext_listview_multiple_line(),result, false);
		
					    	}else if(customFormsFieldsContainer.isDropDown()){
						    customFormsFieldsContainer.setField_name_Spinner(item.getName());
						    
						    // result becomes the index of the saved option within the option
						    // array, with 0 as the default. For options [A, B, C] and saved value
						    // "b", result is 1.
						    int result = 0;
						    String name = "";		    
						    //Setting values in the existing values in the index.				
						     if (mUpdateCustomData != null && mUpdateCustomData.containsKey(item.getName())) 
							 name = mUpdateCustomData.get(item.getName());
						     
						    customFormsFieldsContainer.getDropDown_Name_list().add(item.getName().toString());
		
						    Logg.d(BASETAG, "DropDown_Name_list" + item.getName().toString());
		
						    // "Please Select" is added before the options, so in this list each
						    // option sits one place after its index in the option array.
						    customFormsFieldsContainer.getDropdown_list().add("Please Select");
		
						    int size = item3.get_checkButtonArrayDefault().size();
		
						    for (int i = 0; i < size; i++) {
						    	 customFormsFieldsContainer.getDropdown_list().add( item3.get_checkButtonArrayDefault().get(i));
						    	 // Matching ignores case, and if several options match, the last
						    	 // one wins.
						    	 if(name.equalsIgnoreCase(item3.get_checkButtonArrayDefault().get(i)))
						    		 result = i;
						    	
						    }
					
						    Logg.d(BASETAG, "mUtilCustomFields.DropDown(item3.get_checkButtonArrayDefaault(),Field_name_Spinner,Spinner_ID,dropdown_list_spinner,mDropDown);"
								+ item3.get_checkButtonArrayDefault()+ customFormsFieldsContainer.getField_name_Spinner()
								+ Spinner_ID+ customFormsFieldsContainer.getDropdown_list_spinner()
								+ customFormsFieldsContainer.getmDropDown());
							
						    mUtilCustomFields.DropDown(item3.get_checkButtonArrayDefault(),customFormsFieldsContainer.getField_name_Spinner(),
							Spinner_ID,customFormsFieldsContainer.getDropdown_list_spinner(),
							customFormsFieldsContainer.getmDropDown(), result, false);
							
						    customFormsFieldsContainer.setDropDown(false);
	
					    	}else if(customFormsFieldsContainer.isCheckBox()){
						    customFormsFieldsContainer.setField_name_Checkbox(item.getName());
						    // The list is cleared for each field so that only this field's options
						    // are passed to CheckBox.
						    customFormsFieldsContainer.getCheckbox_list().clear();
						    customFormsFieldsContainer.setCheckBox(false);
	
						    customFormsFieldsContainer.getCheckBox_Name_list().add(item.getName());
						    int size = item3.get_checkButtonArrayDefault().size();
		
						    // Records how many options this checkbox field has, in field order.
						    customFormsFieldsContainer.getCheckBoX_Id_list_size().add(size);
		
						    List<String> result = null;
						    if (mUpdateCustomData != null && mUpdateCustomData.containsKey(item.getName().toString())) {
							String values = mUpdateCustomData.get(item.getName().toString());
							// The saved value is split on commas and the spaces around them, e.g.
							// "Red , Blue" gives [Red, Blue]. result stays null when nothing is
							// saved.
							result = Arrays.asList(values.split("\\s*,\\s*"));
						    }
							for (int i = 0; i < size; i++) {
								customFormsFieldsContainer.getCheckbox_list().add(item3.get_checkButtonArrayDefault().get(i));
							}
		
							mUtilCustomFields.CheckBox(item.getName(), 
									customFormsFieldsContainer.getField_name_Checkbox(),customFormsFieldsContainer.getCheckbox_list(),
									customFormsFieldsContainer.getCheckbox_listview(), null, result, false);
	
						   
					    	}else if(customFormsFieldsContainer.isImage()){
	
						    customFormsFieldsContainer.setImage(false);	
						    
						    // Pre-increment makes the first image field 1, the second 2, and so
						    // on.
						    imageId++;						    
						    ImageButton imageButton  = mUtilCustomFields.imageButtonTakePic(item.getName().toString(), imageId, false);						    

						    imageButton.setOnClickListener(new View.OnClickListener() {
							/** image button listener */
							
							@Override
							public void onClick(final View v) {
		
							    // Camera hardware is checked at click time, not when the button is
							    // built.
							    boolean hascamera = AndroidCameraUtil.checkCameraHardware(getApplicationContext());
		
							    if (hascamera) {
								
								Intent cameraintent = new Intent(customFormsFieldsContainer.getActivity(),AndroidCamera.class);
								// The button's view id plus 5000 serves as both the save_value
								// extra and the request code, e.g. a view id of 2 gives 5002.
								cameraintent.putExtra("save_value",String.valueOf(v.getId()+5000));
								
								    startActivityForResult(cameraintent,v.getId()+5000);
		
							    } else {
		
								showToast("Camera hardware not found", Toast.LENGTH_SHORT);
		
							    }
		
							}
						    });
		
						    // Each image field registers a key of the form
						    // data[Custom][name#Image] with the add-outlet model, and
						    // AddPictureToDb is called with null for this imageId before any photo
						    // is taken.
						    String field = "data[Custom][" + item.getName().toString() + "#Image]";
						    applicationModel.getmAddOutletModel().addimageKey(field);
						    applicationModel.getmAddOutletModel().AddPictureToDb(null, imageId);
						    customFormsFieldsContainer.getImageButtonList().add(imageButton);
						    
	
					    	}else if(customFormsFieldsContainer.isRadioButton()){
	
						    customFormsFieldsContainer.setField_name_Radio_Button(item.getName());
						    customFormsFieldsContainer.getRadiobutton_list().clear();
						    customFormsFieldsContainer.setRadioButton(false);
		
						    customFormsFieldsContainer.getRadioButton_Name_list().add(item.getName());
		
						    int size = item3.get_checkButtonArrayDefault().size();
						    // The option count is stored as a String here, while the checkbox
						    // branch stores an int.
						    customFormsFieldsContainer.getRadioButton_Id_list_size().add(String.valueOf(size));
		
						    // position works like the dropdown index: the case-insensitive match
						    // that comes last wins, and 0 is the default.
						    int position = 0;
						    String result = "";
						  //Setting values in the existing values in the index.				
						   
						    
							if (mUpdateCustomData != null && mUpdateCustomData.containsKey(item.getName())) 
							    result = mUpdateCustomData.get(item.getName());
							
							for (int i = 0; i < size; i++) {							    
								customFormsFieldsContainer.getRadiobutton_list().add(item3.get_checkButtonArrayDefault().get(i));
								if(result!=null && result.equalsIgnoreCase (item3.get_checkButtonArrayDefault().get(i)))
									position = i;
								
							}
		
							mUtilCustomFields.RadioButton(customFormsFieldsContainer.getField_name_Radio_Button(),
								customFormsFieldsContainer.getRadiobutton_list(),
								customFormsFieldsContainer.getRadiobutton_listview(), position,false);
					    	}
					    
				    		}
				    	}
		    			
		}
	}
	}
	    
	    /**
	     * Removes every view from the custom form holder; customLayoutInit must have run first.
	     */
	    public void dropCustomForm(){
	    	customFormLayoutHolder.removeAllViewsInLayout();
	    }
	    
	    public void showError(String error){
	    	
	    	showToast(error, Toast.LENGTH_SHORT); 
	    }
	
	

	/**
	 * Returns true when mobile or Wi-Fi is connected or connecting. Every other case, including a
	 * network type with no NetworkInfo, returns false.
	 */
	public final boolean isInternetOn() {

        boolean online=false;

		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

		if (mobileState == NetworkInfo.State.CONNECTED
				|| mobileState == NetworkInfo.State.CONNECTING
				|| wifiState == NetworkInfo.State.CONNECTING
				|| wifiState == NetworkInfo.State.CONNECTED) {

            online=true;
		} else if (mobileState == NetworkInfo.State.DISCONNECTED
				|| wifiState == NetworkInfo.State.DISCONNECTED) {

            online=false;
		}
		return online;

	}

	/**
	 * Called on the main thread for each major update except a successful push-notification sync.
	 */
	public abstract void onRecieveMajorUpdate(Api api, OpStates opstate,
			Object extra);

	public abstract void onRecieveMinorUpdate(Api api, OpStates opstate);
	
	/**
	 * With size-based calculation on, a quantity of 3 for an SKU of size "250" and unit "ml" shows
	 * as "750 ml". Otherwise it shows "3".
	 */
	protected String getQtyToDisplay(PPSkunit sku,int qty)
	{
		String qtyToDisplay=qty+"";
		if (sku!=null && mUseSizeForCalculation!=null && mUseSizeForCalculation.equals("1"))
			qtyToDisplay=(qty*NumberUtils.parseInt(sku.getSize()))+" "+sku.getUnit();
		return qtyToDisplay;
	}
	
	protected void setShowTotal(boolean showTotal)
	{
		mShowTotal=showTotal;
	}
	/**
	 * Goes straight to startNextActivity when no check is wanted, when the workflow's attendance
	 * value is 0 or less, when attendance is already done, or for role "13". Otherwise the
	 * attendance status decides. A null role id is treated as an empty string.
	 */
	protected void moveToMainScreen(boolean checkAttendance) {
		AttendanceModel attModel=applicationModel.getAttendanceModel();
		PUser user=applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser();
		String roleId = applicationModel.getPdaLoginModel().getRoleId();		
		if(roleId == null) roleId = "";

		if(!checkAttendance || user.getWorkflow().getAttendance()<=0 || !attModel.isAttendanceNotDone() || roleId.equalsIgnoreCase("13") ) {
			startNextActivity(roleId);
		}
		else
		{
			checkAttendanceStatus();
		}
		
	}
	
	/**
	 * When attendance status is "0", the view has not yet been shown and the role is not "13", it
	 * records CheckForAttendance("1","false") and opens AttendanceView once. In every other case
	 * it records "true" and continues to the next screen.
	 */
	public void checkAttendanceStatus()
	{
		String roleId = applicationModel.getPdaLoginModel().getRoleId();	
		if(roleId == null) roleId = "";
		if( mAttendanceViewShown==false && 
				applicationModel.getGetUserInfoModel().getAttendanceStatus().equalsIgnoreCase("0") && 
				!roleId.equalsIgnoreCase("13")){
				
			attendanceNotMarked();
			Intent attendanceActivity = new Intent(this, AttendanceView.class);
			startActivity(attendanceActivity);
			mAttendanceViewShown=true;

		}
		else
		{
			attendaceMarked();
			startNextActivity(roleId);
		}
	}
	
	protected void attendanceNotMarked()
	{
		applicationModel.getAttendanceModel().CheckForAttendance("1","false");
	}
	
	protected void attendaceMarked()
	{
		applicationModel.getAttendanceModel().CheckForAttendance("1","true");
	}
	
	/**
	 * Role "13" clears visits and, if the outlet table has rows, opens SalesTabbedActivity once
	 * the retailer outlet's data has loaded and product info is present. Otherwise it starts a
	 * download, shows a toast and stays. Other roles open MainTabbedActivity.
	 */
	protected void startNextActivity(String roleId)
	{
		if (applicationModel.getGetUserInfoModel().getAttendanceStatus().equalsIgnoreCase("1"))
		{
			attendaceMarked();
		}
		
		if(roleId.equalsIgnoreCase("13")) {
			
			((TelvanoApp) getApplication()).getApplicationModel().getVisitsModel().clear();

			int count = applicationModel.getBeatWiseOutletModel().countOutletTableSize();
			// Returning early also skips loading company info and starting location tracking.
			if(count == 0){
				dismissProgress();
				return;	
			}

			int primaryKey = applicationModel.getBeatWiseOutletModel().getPrimaryKeyForRetailerOutlet();

			boolean isDataFetched = applicationModel.getBeatWiseOutletModel().fetchDownloadedData(primaryKey,null);
			
			boolean requiredApiComplete = false;
			
			if (applicationModel.getProductInfoApiModel().getProductInfo() == null)
				requiredApiComplete = false;
			else
				requiredApiComplete = true;
			
			if(isDataFetched && requiredApiComplete) {
				
				dismissProgress();
				
				Intent salesTabbedActivity = new Intent();
				salesTabbedActivity.setClass(this, SalesTabbedActivity.class);
				startActivity(salesTabbedActivity);
			} else {
				applicationModel.getProductInfoApiModel().doDownloadDAta();
				showToast("Download in Progress. Please wait...", Toast.LENGTH_SHORT);
			}
		}
		else
		{
			Intent mainTabbedActivity = new Intent();
			mainTabbedActivity.setClass(this, MainTabbedActivity.class);
			startActivity(mainTabbedActivity);
		}
		// Company info is loaded from the database before tracking starts, because
		// startLocationTracking reads the tracking time from it.
		if( applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo()==null)
		{
			applicationModel.getGetCompanyInfoModel().getCompanyInfoFromDb();
		}
		
		startLocationTracking();
		
	}
	
	/**
	 * Builds an intent for SendLocation and cancels the matching alarm, then stops that service.
	 * PendingIntent matching ignores extras, so the alarm is found by component and request code
	 * 0.
	 */
	protected void clearLocationTracking()
	{
		Intent intent=new Intent(this,SendLocation.class);
		intent.putExtra("transactionId", (String)null);
		AlarmManager amg = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent myIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,0);
		amg.cancel( myIntent );
		stopService(intent);
	}
	
	/**
	 * Stops tracking, clears the picture and attendance tables, user info and sync, and resets app
	 * state. It then rebinds, registers the receivers again and ends the process, so anything not
	 * saved is lost.
	 */
	protected void doLogout()
	{
		clearLocationTracking();
		applicationModel.clearTable("BizompictureList"); 
		applicationModel.clearTable("TelvanoAttendance");
		applicationModel.getGetUserInfoModel().clear();
		applicationModel.getSyncApiModel().updateSyncApiStopped();
		if (mReceiversRegistered) {
			unregisterMajorUpdateReciever();
			unregisterMinorUpdateReciever();
			mReceiversRegistered=false;
		}
		application.clearOnLogout();
		initActivity();
		if (!mReceiversRegistered) {
			registerMajorUpdateReciever();
			registerMinorUpdateReciever();
			mReceiversRegistered=true;
		}
		android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
	/**
	 * Both automatic time and automatic time zone must be on. If either is off, the date settings
	 * screen opens, and the result says whether it did.
	 */
	private boolean showTimeAlert()
	{
	    boolean timeZoneEnabled = DateTimeUtil.isAutoTimeZoneEnabled(getApplicationContext());
		
	    boolean timeEnabled = DateTimeUtil.isAutoTimeEnabled(getApplicationContext());
		
	    Log.d("Time data", "timezone enabled: "+timeZoneEnabled+" time enabled: "+timeEnabled);
	    
	    boolean timeAlertNeeded=!timeZoneEnabled || !timeEnabled;
	    
	    if (timeAlertNeeded) navigateToTimeSettingsScreen();
	    
	    return timeAlertNeeded;
	}
	
	private void  navigateToTimeSettingsScreen()
	{
	    Log.d("Time data", "navigating ");
	    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
	}
	
	/**
	 * Runs only when the user's workflow allows reading geolocation. The company setting is read
	 * in minutes, so "15" becomes 900000 ms, and it is passed as a string together with the
	 * cookie, user id, domain URL and cutoff time.
	 */
	protected void startLocationTracking() {
		if ( applicationModel.getGetUserInfoModel().getJsonUserInfo().getUser().getWorkflow().getReadgeolocation()> 0) {

			String geoLocationTrackingTime = applicationModel
					.getGetCompanyInfoModel().getJsonCompanyInfo()
					.getSetting().getTrackGeoLocationTime();

			long trackLocationPeriodInMs = NumberUtils
					.parseInt(geoLocationTrackingTime) * 60000L;

			Intent intent = new Intent();
			intent.setClass(this, PeriodicUpdationService.class);
			intent.putExtra("cookie", applicationModel.getApplication().getDomainCookie());
			intent.putExtra("userId", applicationModel.getGetUserInfoModel()
					.getJsonUserInfo().getUser().getId());
			intent.putExtra("timeperiod", trackLocationPeriodInMs + "");
			intent.putExtra("domainUrl", applicationModel.getApplication()
					.getDomainUrl());
			intent.putExtra("tracking_cutoff_time", applicationModel.getGetCompanyInfoModel()
							.getLocationTrackingCutoffTime());
			startService(intent);
	    }
	}
	
	/**
	 * From API 19 only LOCATION_MODE_HIGH_ACCURACY counts as enabled; a missing setting stays OFF
	 * and triggers the alert. On older versions any non-empty list of allowed providers counts as
	 * enabled.
	 */
	protected void checkGpsSettings() {
		boolean enabled;
		
		if (Build.VERSION.SDK_INT >= 19) {
			int locationMode = Settings.Secure.LOCATION_MODE_OFF;
	        try {
	            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE );
	        } catch (Settings.SettingNotFoundException e) {
	            e.printStackTrace();
	        }

	        if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
	            // location is off
	        	enabled = false;
	        }
	        else if( locationMode== Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
	            // high accuracy
	        	Logg.i("BaseActivity", "GPS location set to High Accuracy");
	        	enabled = true;
	        }
	        else{
	            // one of the other settings
	        	enabled = false;
	        }
		} else {
			String locationProviders = Settings.Secure.getString(getContentResolver(),
	                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			
			if (!TextUtils.isEmpty(locationProviders))
			{
				Logg.i("BaseActivity", "GPS location set to High Accuracy");
				enabled = true;
			}
			else
				enabled = false;

		}
		
		if (!enabled)
			showGpsAlert();
	}
	
	/**
	 * Because the alert cannot be cancelled and the check runs on each resume, it comes back until
	 * location is set to high accuracy. OK opens the location source settings.
	 */
	protected void showGpsAlert() 
	{
		AlertDialog alertDialog = new AlertDialog.Builder(BaseFragmentActivity.this).create();
		alertDialog.setTitle("");

		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(R.string.enable_gps_high_accuracy));

		String ok = getResources().getString(R.string.ok);

		// Setting OK Button
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		// Showing Alert Message
		alertDialog.show();
	}
	
}
