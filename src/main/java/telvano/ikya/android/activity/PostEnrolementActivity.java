package telvano.ikya.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.constants.UiAliasConstantValues;
import telvano.ikya.android.sales_tab.AndroidCamera;
import telvano.ikya.android.util.AndroidCameraUtil;

/**
 * Enrols the active visit's outlet: takes the agreement (position 1) and signature (position 2)
 * pictures, which AndroidCamera stores in the enrolment model for save values 12001 and 12002,
 * queues them for the outlet, sends them and returns RESULT_OK. The callers hide their enrol
 * button on that result.
 */
public class PostEnrolementActivity extends BaseActivity {

	/** Save values 12001..12002: AndroidCamera hands them to EnrolmentModel.AddPictureToDb. */
	private static final int ENROLMENT_PICTURE_BASE = 12000;

	private ImageButton mAgreementButton;
	private ImageButton mSignatureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_enrolement_activity);

		ImageView im = (ImageView) findViewById(R.id.telvano_logo);
		Bitmap bitmap = applicationModel.getGetCompanyInfoModel().getLogoBitmap();
		if (bitmap != null) {
			im.setImageBitmap(bitmap);
			im.setVisibility(View.VISIBLE);
		}
		UiAliasConstantValues.OUTLET = applicationModel.getGetCompanyInfoModel().getUiAliasesValue("OUTLET");
		((TextView) findViewById(R.id.enrol_title)).setText(getString(R.string.enrol_title, UiAliasConstantValues.OUTLET));

		mAgreementButton = (ImageButton) findViewById(R.id.enrol_agreement_pic);
		mSignatureButton = (ImageButton) findViewById(R.id.enrol_signature_pic);
		mAgreementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture(1);
			}
		});
		mSignatureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture(2);
			}
		});
		((Button) findViewById(R.id.enrol_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		setPicture(mAgreementButton, 1);
		setPicture(mSignatureButton, 2);
	}

	private void takePicture(int position) {
		if (AndroidCameraUtil.checkCameraHardware(this)) {
			Intent cameraintent = new Intent(this, AndroidCamera.class);
			cameraintent.putExtra("save_value", String.valueOf(ENROLMENT_PICTURE_BASE + position));
			startActivityForResult(cameraintent, ENROLMENT_PICTURE_BASE + position);
		} else {
			showToast(getString(R.string.camera_not_found), Toast.LENGTH_LONG);
		}
	}

	private void setPicture(ImageButton imageButton, int position) {
		byte[] pic = applicationModel.getEnrolmentModel().getPicture(position);
		if (pic != null && pic.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			if (bitmap != null) {
				imageButton.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 70, 70, true));
			}
		}
	}

	private void submit() {
		String outletId = applicationModel.getVisitsModel().getActiveVisitData().getOutletId();
		// Already enrolled, or the user's outletenrolmaxlimit is used up.
		if (applicationModel.getEnrolmentModel().isEnrolementAvailable(outletId)) {
			showToast(getString(R.string.enrol_not_available, UiAliasConstantValues.OUTLET), Toast.LENGTH_LONG);
			return;
		}
		if (applicationModel.getEnrolmentModel().getPicture(1) == null
				|| applicationModel.getEnrolmentModel().getPicture(2) == null) {
			showToast(getString(R.string.enrol_take_pictures), Toast.LENGTH_LONG);
			return;
		}
		applicationModel.getEnrolmentModel().savePictures(outletId);
		applicationModel.getEnrolmentModel().deleteSaveImages();
		// Pending enrolments that fail to send here are sent again by the background sync.
		applicationModel.getEnrolmentModel().sendData();
		showToast(getString(R.string.enrol_saved), Toast.LENGTH_SHORT);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ENROLMENT_PICTURE_BASE + 1) {
			setPicture(mAgreementButton, 1);
		} else if (requestCode == ENROLMENT_PICTURE_BASE + 2) {
			setPicture(mSignatureButton, 2);
		}
	}

	@Override
	public void onRecieveMajorUpdate(Api api, OpStates opState, Object extra) {
	}

	@Override
	public void onRecieveMinorUpdate(Api api, OpStates opState) {
	}
}
