/*
 * Shows the company's terms and conditions and requires a picture before an invoice can be
 * accepted. onCreate clears saved pictures, the camera button launches AndroidCamera with request
 * code 1000, and onActivityResult previews whatever picture the add-pic model then holds. Submit
 * needs both the checkbox and that picture. It stores the picture against the invoice id from the
 * launching intent, sets RESULT_OK on the parent when there is one or on itself otherwise, and
 * finishes.
 */
package telvano.ikya.android.sales_tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.activity.BaseActivity;
import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.activity.MainTabbedActivity;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.util.AndroidCameraUtil;
import telvano.ikya.android.util.Logg;

public class TermsAndConditions extends BaseActivity {

	/** For logging purpose */
	private String TAG = this.getClass().getName().toString();

	private Button mSubmit;
	private ImageButton mTakePicImgButton;
	private TextView mTermsTextView;
	private String mInvoiceId;
	private CheckBox mCheckBox;

	/** Handler for when the take picture button is clicked */

	private View.OnClickListener mTakePictureOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Check if the phone supports camera or not
			boolean hasCamera = AndroidCameraUtil
					.checkCameraHardware(TermsAndConditions.this);

			if (hasCamera) {
				Intent cameraintent = new Intent(TermsAndConditions.this,
						AndroidCamera.class);

				cameraintent.putExtra("save_value", "6");
				// Request code 1000 must match the check in onActivityResult, or the preview will
				// not update.
				startActivityForResult(cameraintent, 1000);
			} else {
				showToast("Camera Hardware Not Found", Toast.LENGTH_LONG);
			}
		}
	};

	private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Agreement is checked before the picture, so an unchecked box is reported even when
			// no picture exists.
			if (mCheckBox.isChecked()) {

				byte[] pic = applicationModel.getVisitsModel().getAddPicModel()
						.getAttendancePicture();
				if (pic != null) {
					applicationModel.getVisitsModel()
							.updateTelvanoOrderRetailerDetail(mInvoiceId, pic);

					Intent data = new Intent();

					// When hosted inside a parent activity, the result is set on the parent
					// instead of on this child.
					if (getParent() == null) {
						setResult(Activity.RESULT_OK, data);
					} else {
						getParent().setResult(Activity.RESULT_OK, data);
					}

					finish();
				} else {
					showToast(
							"Is is mandatory to take a picture for accepting terms and conditions",
							Toast.LENGTH_LONG);
				}
			} else {

				showToast("Please agree to the terms and conditions before proceeding",
						Toast.LENGTH_LONG);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderretailerpic);

		initUi();

		// The launching intent must carry extras; without them getExtras() returns null and this
		// line throws.
		mInvoiceId = getIntent().getExtras().getString("invoiceId");

		// Clearing saved pictures here means a picture left from an earlier screen cannot satisfy
		// the submit check.
		applicationModel.getVisitsModel().getAddPicModel()
				.deleteSavedPictures();

	}

	private void initUi() {

		// Show the company logo if one is available
		ImageView im = (ImageView) this.findViewById(R.id.telvano_logo);
		Bitmap bitmap = ((TelvanoApp) getApplication()).getApplicationModel()
				.getGetCompanyInfoModel().getLogoBitmap();
		// Without a logo bitmap the image view keeps the visibility its layout gives it.
		if (bitmap != null) {
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}

		mTakePicImgButton = (ImageButton) findViewById(R.id.takepic_ta);
		mTermsTextView = (TextView) findViewById(R.id.terms_and_conditions);
		mSubmit = (Button) findViewById(R.id.submit_orderretailerpic);

		mSubmit.setOnClickListener(mSubmitClickListener);

		mCheckBox = (CheckBox) findViewById(R.id.checkbox_ta);

		mTakePicImgButton.setOnClickListener(mTakePictureOnClickListener);

		String termsAndConitions = applicationModel
				.getGetCompanyInfoModel().getJsonCompanyInfo().getCompany()
				.getTnc();

		// A null or blank tnc setting falls back to the built-in text below.
		if (termsAndConitions == null
				|| termsAndConitions.trim().equalsIgnoreCase("")) {
			termsAndConitions = "Solution by Sample Vendor Pvt. Ltd. www.vendor.example \n\n"
					+ "Declaration :\n1.All disputes are subjected to bangalore jurisdiction Only.\n2.Goods sold once will not be \n"
					+ "taken back.\n3.For parties within approved \n"
					+ "credit limit, if payment not \n"
					+ "made within 3days interest @24% PA will be charged.\n"
					+ "5.Goods sold for delivery are \n on FOR basis.\n"
					+ "6.Our responsibilities continues\n till the goods are handed over to customer.\n";
		}
		mTermsTextView.setText(termsAndConitions);

	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opStates, Object object) {

	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opStates) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is not checked: the preview updates whenever the add-pic model reports a
		// stored picture, and otherwise the button keeps its current image.
		if (requestCode == 1000) {
			Logg.d(TAG, "result code" + requestCode);
			if (applicationModel.getVisitsModel().getAddPicModel()
					.getbyteArray()) {

				byte[] pic = applicationModel.getVisitsModel().getAddPicModel()
						.getAttendancePicture();
				Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0,
						pic.length);
				mTakePicImgButton.setImageBitmap(bitmap);

			}
		}

	}

	/**
	 * Besides the default back handling, this sets RESULT_CANCELED and starts MainTabbedActivity
	 * as a new activity before finishing this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		Intent i = new Intent();

		i.setClass(TermsAndConditions.this, MainTabbedActivity.class);

		startActivity(i);
		TermsAndConditions.this.finish();

	}

}
