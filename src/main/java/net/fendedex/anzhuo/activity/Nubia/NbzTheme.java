/*
 * Main screen for building a Nubia theme package. The import button calls
 * ThemeFileUtils.cleanThemeTemp and unlocks the fields and the font, wallpaper and icon buttons,
 * which open the sibling editing screens. The create button checks the name and description,
 * writes description.xml into the theme folder, locks the form again and zips the folder on an
 * RxJava io thread. The result string comes back on the main thread to onImportResult, which on
 * "OK" moves the archive into public storage under a .nbz name and may show an interstitial ad
 * loaded in onCreate.
 */
package net.fendedex.anzhuo.activity.Nubia;

import sheet.ActionSheet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import java.io.File;

import app.theme.AppLauncher;
import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.ThemeFileUtils;
import app.theme.ThemeInfoWriter;
import app.theme.ZipHelper;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;

public class NbzTheme extends BaseActivityKeepScreenOn {

    /**
     * themeName is set by btnThemeCreate_click and themeDirPath in onCreate. fileExtension gives
     * the saved archive its suffix, so the name Ocean becomes Ocean.nbz before randomizeFileName
     * is applied.
     */
    private String themeName, fileExtension = "nbz", themeDirPath;

    private EditText nameInput, authorInput, descriptionInput;

    private TextView resultText;
    /**
     * Holds a loaded ad until it is shown or fails to show; the callbacks then set it back to null
     * so onImportResult does not reuse a spent ad. It is loaded only from onCreate, so after one
     * display no further ad is shown in this instance.
     */
    private InterstitialAd interstitialAd;

    private LinearLayout resultLayout;

    private AdView bannerAd;

    private Button themeImportButton, themeCreateButton, fontButton, wallpaperButton, iconImportButton, settingIconButton;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at 1, so the first title-bar tap only shows a hint and the second opens MainActivity.
     */
    private int clickCount = 1;

    /**
     * Runs on the io thread. It passes the theme folder and the theme_files_res names to
     * ZipHelper.zipDirectories and emits the single result string, which onImportResult treats as
     * success only when it is "OK".
     */
    private void loadThemeFiles(String[] themeFilesRes, ObservableEmitter<String> emitter) {
        emitter.onNext(ZipHelper.zipDirectories(themeDirPath, themeFilesRes));
    }

    /**
     * Dismisses the progress dialog first, so it closes on both outcomes. Only the exact string
     * "OK" counts as success; anything else, including an empty string, is appended to the failure
     * toast.
     */
    private void onImportResult(String zipResult) {
        BlockingProgressDialog.dismissActive();

        if (!StringUtils.isEmpty(zipResult) && zipResult.equals("OK")) {
            // The archive is expected beside the theme folder, at the folder path plus .zip.
            String zipPath = themeDirPath + ".zip";

            String dstPath = AppLauncher.getDownloadDirName() + File.separator + themeName + "." + fileExtension;
            // The download-directory path is passed through ThemeFileUtils.randomizeFileName
            // before FileSaver.moveFileToMediaStore moves the zip there.
            String randomDstPath = ThemeFileUtils.randomizeFileName(dstPath);
            FileSaver.moveFileToMediaStore(this, zipPath, randomDstPath);
            String resultStr = getString(R.string.text_import_theme) + getString(R.string.text_theme_saved_to)
                    + AppNameProvider.getExternalPathWithoutPrefix();
            resultText.setText(resultStr);
            resultLayout.setVisibility(View.VISIBLE);

            // Shows the interstitial only if one is loaded; otherwise it only logs.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                LogUtils.d("The interstitial ad wasn't ready yet.");
            }
        } else {
            ToastUtils.showShort(getString(R.string.import_theme_failure) + zipResult);
        }
    }

    /**
     * Dismisses the sheet before acting; position 1, the delete entry, leads to
     * confirmDeleteFonts.
     */
    private void onFontOptionSelected(ActionSheet dialog, View itemView, int position, String item) {
        dialog.dismiss();
        switch (position) {
            case 0:
                onEmptyAction();
                break;

            case 1:
                confirmDeleteFonts();
                break;

            default:
                break;
        }
    }

    private static void onCancelClicked(MaterialDialog materialDialog, DialogAction which) {
        materialDialog.dismiss();
    }


    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }


    /**
     * The success toast shows only when FileUtils.delete returns true, and the dialog closes
     * either way.
     */
    private void onDeleteConfirmed(String fontsPath, MaterialDialog dialog, DialogAction which) {
        if (FileUtils.delete(fontsPath)) {
            ToastUtils.showShort(getString(R.string.text_font_cleared));
        }
        dialog.dismiss();
    }


    /**
     * Two-tap exit. The first tap raises clickCount from 1 to 2 and shows a hint toast; the second
     * starts MainActivity and finishes this screen. The count is not reset anywhere, so every
     * later tap also leaves.
     */
    private void onTitleBarAction(View v) {
        if (clickCount == 2) {
            Intent intent = new Intent(NbzTheme.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            clickCount++;
            ToastUtils.showShort(R.string.on_click_main_theme);

        }
    }

    /**
     * Requests an interstitial. On load the ad is stored and given a content callback that clears
     * the field when the ad is dismissed or fails to show; on a failed load the field is cleared
     * and the message logged.
     */
    private void loadInterstitialAd() {
        String adUnitId ="YOUR_INTERSTITIAL_AD_UNIT_ID";

        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The parameter shadows the field, so the field is written through NbzTheme.this.
                NbzTheme.this.interstitialAd = interstitialAd;
                LogUtils.i("onAdLoaded");
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                NbzTheme.this.interstitialAd = null;
                                LogUtils.d("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                NbzTheme.this.interstitialAd = null;
                                LogUtils.d("The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                LogUtils.d("The ad was shown.");
                            }
                        });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtils.i(loadAdError.getMessage());
                interstitialAd = null;

                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows the blocking progress dialog when this activity is in the stack, then zips off the
     * main thread and delivers the result to onImportResult on the main thread. The resource array
     * is read here on the main thread and captured by the lambda. The subscription joins
     * disposables so onDestroy can cancel it.
     */
    private void runImportTask() {
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.text_create_theme), getString(R.string.wait));
        }
        String[] themeFilesRes = getResources().getStringArray(R.array.theme_files_res);

        disposables.add(
                Observable.create((ObservableEmitter<String> emitter) -> loadThemeFiles(themeFilesRes, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onImportResult)
        );
    }

    /**
     * Returns the form to its locked state: only the import button stays enabled and the three
     * text fields are cleared, so a new build must start with import.
     */
    private void resetInputFields() {
        themeImportButton.setEnabled(true);
        themeCreateButton.setEnabled(false);
        fontButton.setEnabled(false);
        wallpaperButton.setEnabled(false);
        iconImportButton.setEnabled(false);
        settingIconButton.setEnabled(false);

        descriptionInput.setEnabled(false);
        nameInput.setEnabled(false);
        authorInput.setEnabled(false);

        descriptionInput.setText("");
        nameInput.setText("");
        authorInput.setText("");
    }

    /**
     * Looks for a fonts folder inside the theme folder; if it is missing, the method shows a toast
     * and returns without a dialog. The path is captured for the positive-button lambda.
     */
    private void confirmDeleteFonts() {
        String fontsPath = themeDirPath + "/fonts";

        if (!FileUtils.isFileExists(fontsPath)) {
            ToastUtils.showShort(getString(R.string.text_no_font_imported));
            return;
        }

        new MaterialDialog.Builder(this)
                .title(this.getString(R.string.dialog_title_caution))
                .content(this.getString(R.string.dialog_msg_del_font))
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .onPositive((dialog, which) -> onDeleteConfirmed(fontsPath, dialog, which))
                .onNegative(NbzTheme::onCancelClicked)
                .show();
    }

    private void onEmptyAction() {
    }

    /**
     * A tap on the left of the title bar goes through onTitleBarAction's two-tap exit, not a plain
     * finish.
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.text_main_hme);
        titleBar.setLeftClickListener(this::onTitleBarAction);

    }

    /**
     * Must run before any click handler or resetInputFields, which use these fields directly;
     * onCreate calls it after setContentView.
     */
    private void bindViews() {
        resultLayout = findViewById(R.id.linearLayout_message);
        resultText = findViewById(R.id.resultText);
        themeImportButton = findViewById(R.id.btnThemeImport);
        themeCreateButton = findViewById(R.id.btnThemeCreate);
        fontButton = findViewById(R.id.btnFont);
        wallpaperButton = findViewById(R.id.btnWallpaper);
        iconImportButton = findViewById(R.id.btniconImport);
        settingIconButton = findViewById(R.id.btnSettingIcon);
        descriptionInput = findViewById(R.id.etDescriptionInput);
        nameInput = findViewById(R.id.etNameInput);
        authorInput = findViewById(R.id.etAuthorInput);
    }

    /**
     * Offers two entries, handled by position in onFontOptionSelected.
     */
    public void btnFont_click(View v) {
        new ActionSheet.Builder(this)
                .addItem(getString(R.string.btn_font))
                .addItem(getString(R.string.btn_font_del))
                .setItemListener(this::onFontOptionSelected)
                .build()
                .show();
    }

    /**
     * Opens NbzSettingIcon, which edits settings icons inside the same NbzTheme folder that
     * runImportTask zips.
     */
    public void btnSettingIcon_click(View v) {
        Intent intent = new Intent();
        intent.setClass(this, NbzSettingIcon.class);
        this.startActivity(intent);
    }

    /**
     * The name and the description must each be at least 2 characters after trimming; for example,
     * " A " trims to length 1 and is rejected. The name is stored in themeName as soon as it
     * passes, even if the description then fails. The author is read before resetInputFields
     * clears the fields. description.xml is copied from assets only if the theme folder lacks one,
     * and it is then filled in before the zip starts.
     */
    public void btnThemeCreate_click(View v) {
        String newName = this.nameInput.getText().toString().trim();
        String description;

        if (newName.length() < 2) {
            ToastUtils.showShort(R.string.text_theme_name);
            return;
        } else {
            this.themeName = newName;
        }
        description = descriptionInput.getText().toString().trim();
        if (description.length() < 2) {
            ToastUtils.showShort(R.string.text_theme_description);
        } else {
            String ad = authorInput.getText().toString().trim();
            resetInputFields();
            String descriptionPath = themeDirPath + "/description.xml";
            if (!FileUtils.isFileExists(descriptionPath)) {
                ResourceUtils.copyFileFromAssets("Nubia/description.xml", descriptionPath);
            }
            ThemeInfoWriter.writeThemeInfo(this, descriptionPath, newName, ad, description);
            runImportTask();
        }
    }

    /**
     * Calls ThemeFileUtils.cleanThemeTemp, hides the previous result and re-enables the controls
     * that resetInputFields disabled.
     */
    public void btnThemeImport_click(View v) {
        ThemeFileUtils.cleanThemeTemp();
        this.resultLayout.setVisibility(View.GONE);
        themeCreateButton.setEnabled(true);
        fontButton.setEnabled(true);
        wallpaperButton.setEnabled(true);
        iconImportButton.setEnabled(true);
        settingIconButton.setEnabled(true);
        descriptionInput.setEnabled(true);
        nameInput.setEnabled(true);
        authorInput.setEnabled(true);
    }

    public void btnWallpaper_click(View v) {
        Intent intent = new Intent();
        intent.setClass(this, NbzWallpaper.class);
        startActivity(intent);
    }

    /**
     * Opens NbzDesktopIcon, whose batch copy writes into the icons folder under the same theme
     * folder.
     */
    public void btniconImport_click(View v) {
        Intent intent = new Intent();
        intent.setClass(this, NbzDesktopIcon.class);
        startActivity(intent);
    }


    /**
     * themeDirPath is set here, and every later build, font and create action needs it. The ads
     * SDK is initialized with a callback that does nothing more, and the interstitial load and
     * banner request follow at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nubia_theme);
        initTitleBar();
        this.themeDirPath = (PathUtils.getExternalAppFilesPath() + "/fendeDex/NbzTheme");

        bindViews();

        MobileAds.initialize(this, (initializationStatus) -> {
            NbzTheme.onAdsInitialized(initializationStatus);
        });

        loadInterstitialAd();
        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAd.loadAd(adRequest);

    }


    @Override
    public void onDestroy() {
        // Disposing cancels a running zip subscription, so onImportResult does not run on a
        // destroyed activity; the banner is destroyed before the superclass call.
        disposables.dispose();
        disposables.clear();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses, and onResume resumes it only after the
        // superclass has resumed.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }


}
