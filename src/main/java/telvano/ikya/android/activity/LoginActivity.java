package telvano.ikya.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import telvano.ikya.android.R;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.Constant;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.data.MUserInfo;
import telvano.ikya.android.model.ApplicationModel;
import telvano.ikya.android.model.api.PopModel;
import telvano.ikya.android.util.DateTimeUtil;
import telvano.ikya.android.util.NumberUtils;

import java.util.Calendar;

/**
 * Login screen. A stored session of today skips the form; either way the login is followed by
 * the user info and company info downloads, push registration and app version, and then the
 * flow of BaseActivity.showSyncOrAttendanceScreen.
 */
public class LoginActivity extends BaseActivity {

    public static final String EXTRA_LOGOUT = "logout";

    private static final int STEP_NONE = 0;
    private static final int STEP_LOGIN = 1;
    private static final int STEP_USER_INFO = 2;
    private static final int STEP_COMPANY_INFO = 3;
    private static final int STEP_RETAILER = 4;

    private EditText mUserName;
    private EditText mPassword;
    private EditText mLoginAsUser;
    /**
     * The step whose result is awaited; results of other steps, from other screens or from the
     * background sync, are ignored.
     */
    private int mStep = STEP_NONE;
    private boolean mSessionOpen = false;

    private View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userName = mUserName.getText().toString().trim();
            String password = mPassword.getText().toString();
            String loginAsUser = mLoginAsUser.getText().toString().trim();
            if (userName.length() == 0 || password.trim().length() == 0) {
                showToast(getString(R.string.login_empty_fields), Toast.LENGTH_SHORT);
                return;
            }
            // The name must be stored first: the login result opens the database named after it.
            applicationModel.infoSettingCommit(userName);
            applicationModel.getPdaLoginModel().pwdCommit(password);
            applicationModel.getPdaLoginModel().loginAsUserCommit(loginAsUser);
            mStep = STEP_LOGIN;
            showProgress(getString(R.string.login_progress));
            applicationModel.getPdaLoginModel().getPdaLogin(userName, password, loginAsUser);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        mUserName = (EditText) findViewById(R.id.login_username);
        mPassword = (EditText) findViewById(R.id.login_password);
        mLoginAsUser = (EditText) findViewById(R.id.login_as_user);
        ((Button) findViewById(R.id.login_button)).setOnClickListener(mLoginClickListener);
        ((TextView) findViewById(R.id.login_version)).setText(getString(R.string.login_version,
                TelvanoApp.versionname));
        Bitmap logo = applicationModel.getGetCompanyInfoModel().getlogobitmapForLoginScreen();
        if (logo != null) {
            ((ImageView) findViewById(R.id.login_logo)).setImageBitmap(logo);
        }

        Intent intent = getIntent();
        // Logout from the main screen; doLogout ends the process. Once the name is cleared a
        // restart of this intent shows the form.
        if (intent.getBooleanExtra(EXTRA_LOGOUT, false) && applicationModel.infoSettingContains()) {
            doLogout();
            return;
        }
        // After a data clear the form is shown empty.
        if (intent.getBooleanExtra(Constant.EXTRA_CLEAR_DATA, false) || !resumeSession()) {
            showPushMessage(intent);
            return;
        }
        boolean viewNotification = Constant.ACTION_VIEW_NOTIFICATION.equals(intent.getAction());
        if (viewNotification || intent.getStringExtra("api") != null) {
            // A push for a logged-in user: show and sync it, then go back to where the user was.
            showPushMessage(intent);
            if (viewNotification) {
                startActivity(new Intent(this, TelvanoNotificationList.class));
            }
            finish();
            return;
        }
        if ("changed".equals(intent.getStringExtra("price"))) {
            // Kept as pending until the fresh product download removes it.
            applicationModel.getPdaLoginModel().addAutoSyncKey("price");
            applicationModel.getProductInfoApiModel().clear();
            applicationModel.getProductInfoApiModel().doDownloadDAta();
        }
        showProgress(getString(R.string.login_progress));
        // Started in onResume, once the result receivers are registered.
        mStep = STEP_USER_INFO;
    }

    /**
     * Results only arrive while this screen is resumed, so a download step is asked again here;
     * a model that already has its data answers at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mStep == STEP_USER_INFO) {
            startDownloads();
        } else if (mStep == STEP_COMPANY_INFO) {
            applicationModel.getGetCompanyInfoModel().getCompanyInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPushMessage(intent);
    }

    /**
     * Opens the stored user's database and login. A login of an earlier day clears the day's data
     * and the login, so the form is shown.
     */
    private boolean resumeSession() {
        if (!applicationModel.infoSettingContains()) {
            return false;
        }
        applicationModel.setupUserData();
        if (applicationModel.getPdaLoginModel().getCoookieSize() == 0) {
            return false;
        }
        Calendar loginTime = Calendar.getInstance();
        loginTime.setTimeInMillis(NumberUtils.parseLong(
                getStringForSqlQuery("select start_time from TelvanoPersistantData;")));
        if (!DateTimeUtil.getFordate(loginTime).equals(DateTimeUtil.getTodayFordate())) {
            applicationModel.clearDataOnDateChange();
            return false;
        }
        mSessionOpen = applicationModel.getPdaLoginModel().setModelWithPersistantData();
        return mSessionOpen;
    }

    /**
     * Shows the text of a push message, and with an open session syncs its api now or, offline,
     * keeps it for TelvanoApp.updateIfNotYetSynched.
     */
    private void showPushMessage(Intent intent) {
        String message = Constant.ACTION_VIEW_NOTIFICATION.equals(intent.getAction())
                ? intent.getStringExtra(Constant.TELVANO_NOTIFY_INTENT_EXTRA)
                : intent.getStringExtra("info");
        if (message != null) {
            showToast(message, Toast.LENGTH_LONG);
        }
        String api = intent.getStringExtra("api");
        if (api != null && mSessionOpen) {
            if (application.checkNetwork()) {
                applicationModel.getGcmRegistrationModel().syncApi(api);
            } else {
                applicationModel.getPdaLoginModel().addAutoSyncKey(api);
            }
        }
    }

    private void startDownloads() {
        mSessionOpen = true;
        mStep = STEP_USER_INFO;
        applicationModel.getGetUserInfoModel().getUserInfo();
    }

    private void loginFailed(String reason) {
        mStep = STEP_NONE;
        dismissProgress();
        showToast(reason, Toast.LENGTH_LONG);
    }

    @Override
    public void onRecieveMajorUpdate(Api api, OpStates opState, Object extra) {
        switch (api) {
            case GET_PDALOGING:
                if (mStep != STEP_LOGIN) {
                    break;
                }
                if (opState == OpStates.OPERATION_RESULT_TRUE) {
                    startDownloads();
                } else if (opState == OpStates.OPERATION_RESULT_FALSE) {
                    loginFailed(String.valueOf(extra));
                }
                break;
            case GET_USERINFO:
                if (mStep != STEP_USER_INFO) {
                    break;
                }
                if (opState == OpStates.OPERATION_RESULT_TRUE) {
                    MUserInfo userInfo = applicationModel.getGetUserInfoModel().getJsonUserInfo();
                    if (userInfo.getUser().getWorkflow().getPop() > 0) {
                        mPopDownload = applicationModel.getPopModel().getpopinfo();
                    }
                    // The warehouses' asset lists, for users who track assets (it checks the workflow).
                    applicationModel.getAssetWareHouseModel().doDownloadData();
                    mStep = STEP_COMPANY_INFO;
                    // The company check needs the user info; a new company drops the old
                    // company's data before its info is downloaded.
                    boolean companyStored = applicationModel.getTableSize("TelvanoCompanyInfo") > 0;
                    if (!applicationModel.getGetCompanyInfoModel().sameCompanyCheck() && companyStored) {
                        applicationModel.clearDataOnCompanyChange();
                        applicationModel.getGetCompanyInfoModel().getCompanyInfo();
                    }
                } else if (opState == OpStates.OPERATION_RESULT_FALSE) {
                    loginFailed(Constant.USER_INFO_NOT_FOUND);
                }
                break;
            case GET_COMPANYINFO:
                if (mStep != STEP_COMPANY_INFO) {
                    break;
                }
                // A result of the company info cleared on a company change carries no info.
                if (opState == OpStates.OPERATION_RESULT_TRUE
                        && applicationModel.getGetCompanyInfoModel().getJsonCompanyInfo() != null) {
                    showNextScreenAfterLogin();
                } else if (opState == OpStates.OPERATION_RESULT_FALSE) {
                    loginFailed(getString(R.string.login_company_info_failed));
                }
                break;
            case GET_COMPANIES_POP_INFO:
                // As in AttendanceView: showNextScreen opens the day's POPs only once they are in.
                if (opState == OpStates.OPERATION_RESULT_TRUE) {
                    mPopDownload = PopModel.PopReturnState.DOWNLOAD_DONE;
                } else if (opState == OpStates.OPERATION_RESULT_FALSE) {
                    mPopDownload = PopModel.PopReturnState.DOWNLOAD_FAILED;
                }
                break;
            case GET_PRODUCTINFO:
            case GET_BEATWISEOUTLETS:
                if (mStep == STEP_RETAILER && !isRetailerWaiting(applicationModel)) {
                    mStep = STEP_NONE;
                    startNextActivity(applicationModel.getPdaLoginModel().getRoleId());
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecieveMinorUpdate(Api api, OpStates opState) {
    }

    private void showNextScreenAfterLogin() {
        mStep = STEP_NONE;
        applicationModel.getGcmRegistrationModel().doHttp();
        applicationModel.updateAppVersionModel().startdownload();
        // A retailer (role 13) goes straight to its single outlet, so its outlet is needed.
        if (applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("13")
                && applicationModel.getBeatWiseOutletModel().countOutletTableSize() == 0) {
            applicationModel.getBeatWiseOutletModel().getBeatWiseOutlets();
        }
        dismissProgress();
        // The per-download status rows (TelvanoSyncSettings) that models such as ReportModel read,
        // whether or not the sync screen is shown; a no-op once they exist.
        applicationModel.getSyncApiModel().initCommands();
        mShowSyncOnLogin = applicationModel.getGetCompanyInfoModel().isShowsyncscreenonlogin();
        boolean showSync = mShowSyncOnLogin;
        showSyncOrAttendanceScreen();
        if (showSync || !isRetailerWaiting(applicationModel)) {
            finish();
        } else {
            // startNextActivity opened nothing yet: the outlet or product downloads are awaited.
            mStep = STEP_RETAILER;
        }
    }

    /**
     * True for a retailer whose outlet or product info is not yet stored, when
     * startNextActivity can't open its outlet.
     */
    static boolean isRetailerWaiting(ApplicationModel applicationModel) {
        return applicationModel.getPdaLoginModel().getRoleId().equalsIgnoreCase("13")
                && (applicationModel.getBeatWiseOutletModel().countOutletTableSize() == 0
                || applicationModel.getProductInfoApiModel().getProductInfo() == null);
    }
}
