/*
 * Drives the OPPO theme workflow, starting with import: the user picks a package with the file
 * picker, it is copied to TmpTheme.zip, and it is unpacked on an RxJava io thread into themeDir.
 * On success the main-thread handler enables the editing buttons and installs icons. Export runs
 * the other way: the app list is copied into the working directory, the directories are zipped in
 * the background, and themeDir + ".zip" is copied to the download path as a .theme file, after
 * which a preloaded interstitial is shown if one is ready. Both background jobs sit in one
 * CompositeDisposable that onDestroy disposes. themeDir is set in onCreate, before any import or
 * export can run.
 */
package net.fendedex.anzhuo.activity.OPPO;

import helper.ToastHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.explorer.BlockingProgressDialog;

import app.theme.AppNameProvider;
import app.theme.FileSaver;
import app.theme.OppoIconHelper;
import app.theme.ThemeFileUtils;
import app.theme.ZipHelper;

import resolver.UriNameResolver;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.MainActivity;
import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityKeepScreenOn;
import net.fendedex.anzhuo.activity.Tool.FileExplorer;

/* OPPO主题 - 主界面。
 * 功能：导入主题、导出主题，进入桌面图标、设置图标、文件图标、系统界面及壁纸等编辑界面
 */

public class OppoTheme extends BaseActivityKeepScreenOn {

    private String themeName;//主题文件名
    private String themeDir;//主题工作根路径
    /**
     * Hidden when a new import starts, and shown with the saved path text after a successful
     * export.
     */
    private LinearLayout resultLayout;
    private TextView resultText;
    /**
     * Kept as a field so onActivityResult can hand request code 1 back to it; null until import is
     * first clicked.
     */
    private FilePicker fileChooser;// 文件选择器

    /**
     * These eight buttons are switched as a group by setButtonsBusy and setButtonsReady, so
     * bindViews must run before either.
     */
    private Button btnThemeExport;
    private Button btnThemeImport;
    private Button btnIconImport;
    private Button btnExplorer;
    private Button btnThemeButtonsReady;
    private Button btnThemeButtonsBusy;
    private Button btnWallpaper;
    private Button btnThemeApply;

    /**
     * Holds the unzip and zip subscriptions so onDestroy can dispose them and pending results are
     * no longer delivered to this activity.
     */
    final CompositeDisposable disposables = new CompositeDisposable();
    
    //广告位
    private AdView adView;
    /**
     * Null until the load callback stores an ad, and set back to null when the ad is dismissed or
     * fails to show, so a shown ad is not shown a second time.
     */
    private InterstitialAd interstitialAd;

	/**
	 * Starts at 1: the first back click raises it to 2 and shows a hint, and the second goes to
	 * MainActivity. Nothing in this class resets it.
	 */
	private int exitCounter = 1;
	

    // 界面设置: 只保留导入主题按钮可用
    private void setButtonsBusy() {
        // Called at the start of export, so no other action can start while packing runs.
        btnThemeImport.setEnabled(true);
        btnIconImport.setEnabled(false);
        btnExplorer.setEnabled(false);
        btnWallpaper.setEnabled(false);
        btnThemeButtonsReady.setEnabled(false);
        btnThemeButtonsBusy.setEnabled(false);
        btnThemeApply.setEnabled(false);
        btnThemeExport.setEnabled(false);
    }

    // 界面设置: 激活除导入主题外的所有按钮
    private void setButtonsReady() {
        // Called only from onExtractResult after a successful unzip; import then stays disabled
        // until setButtonsBusy enables it again.
        btnThemeImport.setEnabled(false);
        btnIconImport.setEnabled(true);
        btnExplorer.setEnabled(true);
        btnWallpaper.setEnabled(true);
        btnThemeButtonsReady.setEnabled(true);
        btnThemeButtonsBusy.setEnabled(true);
        btnThemeApply.setEnabled(true);
        btnThemeExport.setEnabled(true);
    }

    /**
     * 解压主题包成功之后, 检查桌面图标并在后台安装图标
     */
    private void installIconsIfReady() {
        // The two OppoIconHelper apply calls run every time. The rename step runs only when
        // themeDir/icons/allApps.xml exists, hasSelfEntry returns false for it, and the
        // drawable-xxhdpi folder exists.
        OppoIconHelper.applyAppSysIcons(this);
        OppoIconHelper.applyToggleIcons(this);
        String packInfoFile = themeDir + "/icons/allApps.xml";
        String iconsDir = themeDir + "/icons/res/drawable-xxhdpi";
        if (!FileUtils.isFileExists(packInfoFile)) return;
        if (!OppoIconHelper.hasSelfEntry(packInfoFile)) {
            // 图标目录存在时才处理
            if (FileUtils.isFileExists(iconsDir)) {
                // This thread is not added to disposables, so onDestroy does not stop it; its
                // completion toast is posted with runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        OppoIconHelper.renameIconsFromXml();
                        runOnUiThread(() -> ToastHelper.showSuccess(R.string.theme_icons_installed));
                    }
                }.start();
            }

        }
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.tb_menu);
        titleBar.setTitle(getString(R.string.title_oppo_theme));
        // The back arrow goes through onExitClick, so leaving takes two clicks.
        titleBar.setLeftClickListener(this::onExitClick);
    }

    private void bindViews() {
        resultLayout = findViewById(R.id.ll_theme_result);
        resultText = findViewById(R.id.tv_theme_result);
        btnThemeExport = findViewById(R.id.theme_export);
        btnThemeImport = findViewById(R.id.theme_import);
        btnIconImport = findViewById(R.id.theme_icon_import);
        btnExplorer = findViewById(R.id.theme_explorer);
        btnThemeButtonsReady = findViewById(R.id.theme_buttons_ready);
        btnThemeButtonsBusy = findViewById(R.id.theme_buttons_busy);
        btnWallpaper = findViewById(R.id.theme_wallpaper);
        btnThemeApply = findViewById(R.id.theme_apply);
    }

    /* 任务线程: 解压并且写文件 */
	private void emitExtractResult(String fileName, String[] values, ObservableEmitter<String> emitter) {
		// Runs on the io scheduler and emits ZipHelper's result text unchanged; values is the
		// themeFileIni array read in unzipTheme.
		emitter.onNext(ZipHelper.unzipAndExtractAll(fileName, themeDir, values));
	}

	/* 消息线程: 解压并且写文件结果 */
	private void onExtractResult(String result) {
		// The dialog from unzipTheme is dismissed before the result is checked, so it also closes
		// on failure.
		BlockingProgressDialog.dismissActive();
		// Any result other than exactly "OK" is a failure, null and empty included, and the result
		// text is appended to the error message.
		if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastHelper.showError(this.getString(R.string.theme_unzip_error) + result);
            return;
		}
		// Buttons are enabled first, then icon install starts, which may go on running on its own
		// thread.
		setButtonsReady();
		installIconsIfReady();
    }

    /* 任务线程: 打包 */
	private void emitPackResult(String[] sourcePath, ObservableEmitter<String> emitter) {
		// Packs with the same themeFileIni array used for extraction; the result follows the same
		// "OK" rule.
		emitter.onNext(ZipHelper.zipDirectories(themeDir, sourcePath));
	}

	/* 消息线程: 打包结果 */
	private void onPackResult(String result) {
		BlockingProgressDialog.dismissActive();
        if (StringUtils.isEmpty(result) || !result.equals("OK")) {
            ToastHelper.showError(this.getString(R.string.theme_unzip_error) + result);
            return;
		}
        // 保存主题文件
		String zipFileName = themeDir + ".zip";
		// For themeName "Blue" this gives <download path>/Blue_<suffix>.theme, with the suffix
		// from ThemeFileUtils.randomDigits(3).
		String themeFileName = FileSaver.getDownloadPath() + File.separator + themeName + "_" + ThemeFileUtils.randomDigits(3) + ".theme";
		// copyToMediaStore's return value is passed to FileSaver.isReadable; a false result is
		// reported as a failed save.
		if (!FileSaver.isReadable(this, FileSaver.copyToMediaStore(this, zipFileName, themeFileName))) {
            ToastHelper.showShort(R.string.theme_unzip_error);
		} else {
			String strResult = getString(R.string.theme_export_ads_success) + getString(R.string.flyme60_theme_path) + AppNameProvider.getExternalPathWithoutPrefix();
			resultText.setText(strResult);
			resultLayout.setVisibility(View.VISIBLE);
		}
		// 显示广告 //
		if (interstitialAd != null) {
        	interstitialAd.show(this);
        } else {
        	LogUtils.d("The interstitial ad wasn't ready yet.");
        }
    }

    /* 文件选择过滤: Uri 不为空 */
    private static boolean isUriPresent(FileFilter2 filter, Uri clickedUri) {
    	// Per-option filter for the picker: accepts any non-null Uri and ignores the filter
    	// argument.
    	return clickedUri != null;
    }
    
    /* 文件选择过滤: 仅 OPPO 类型 */
    private static boolean isOppoSource(FileFilter2 filter, Uri clickedUri) {
    	// Top-level picker filter: passes only when the source kind is FileKind.OPPO and ignores
    	// the Uri.
    	return filter == FileKind.OPPO;
    }

    private void onExitClick(View view) {
        if(exitCounter==2) {
        	// MainActivity is started and then this activity finishes.
        	Intent intent = new Intent(OppoTheme.this,MainActivity.class);
			startActivity(intent);
			finish();			
        }else{
        	exitCounter++;
        	ToastHelper.showInfo(R.string.exit_counter_tips);
		}
    }
    
    /**
     * Passed to MobileAds.initialize; the status is not used.
     */
    private static void onAdsInitialized(@NonNull InitializationStatus initializationStatus) {
		// 何にもしない
	}
    
    /**
     * 广告 插页式
     */
    private void loadInterstitialAd() {
		// One interstitial is requested per onCreate. On load it is stored in interstitialAd and
		// given callbacks that clear the field again.
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		//拉取插页式广告
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
		    @Override
		    public void onAdLoaded(@NonNull InterstitialAd ad) {
		    	OppoTheme.this.interstitialAd = ad;

		    	LogUtils.i("onAdLoaded");
		    	ad.setFullScreenContentCallback(new FullScreenContentCallback() {
		    		@Override
		    		public void onAdDismissedFullScreenContent() {
		    			// Called when fullscreen content is dismissed.
		    			// 不再显示插页广告，将变量设为null
		    			OppoTheme.this.interstitialAd = null;
                        LogUtils.d("The ad was dismissed.");
		    		}

		    		@Override public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
		    			// Called when fullscreen content failed to show.
		    			// 当广告显示失败时，将变量设为null
		    			OppoTheme.this.interstitialAd = null;
                        LogUtils.d("The ad failed to show.");		    			
		    		}

		    		@Override public void onAdShowedFullScreenContent() {
		    			// Called when fullscreen content is shown.
                        LogUtils.d("The ad was shown.");
		    		}
		    	});
		    	   
		    }
		    
		    @Override
		    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
		      // Handle the error
		      LogUtils.i(loadAdError.getMessage());
		      // Clears the field so that onPackResult only logs instead of showing an ad.
		      interstitialAd = null;
		      String error =
		              String.format(
		                      "domain: %s, code: %d, message: %s",
		                      loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
		      }
		  });
		}
    
    /**
     * 解压文件
     * @param fileName 需要解压的文件
     */
    private void unzipTheme(final String fileName) {
    	// The progress dialog is shown only while this activity is still in the stack;
    	// onExtractResult dismisses it.
    	if(ActivityUtils.isActivityExistsInStack(OppoTheme.this)) {
	        BlockingProgressDialog.showProgress(this, getString(R.string.theme_unzip_progress), getString(R.string.no_waiting_please));
		}
        // 解压文件
        String[] kFileNeed = getResources().getStringArray(R.array.themeFileIni);
        // Extraction runs on Schedulers.io and its result is observed on the main thread, where
        // onExtractResult updates views.
        disposables.add(Observable.<String>create(emitter -> emitExtractResult(fileName, kFileNeed, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onExtractResult));
    }
    
    /**
     * 首次安装程序复制应用列表文件到application_data目录
     */
    private void copyAppListIfMissing() {
    		// The app list is kept in internal storage and written only when it is absent, so
    		// later launches skip this step.
    		String allAppsPath = getFilesDir().getAbsolutePath() + "/allApps.xml";
        if (!FileUtils.isFileExists(allAppsPath)) {
        	if(ActivityUtils.isActivityExistsInStack(OppoTheme.this)) {
		        BlockingProgressDialog.showProgress(this, getString(R.string.oppo_write_app_list), getString(R.string.no_waiting_please));
        	}
        	    // The file is written on a plain thread; the dialog is dismissed from that thread
        	    // and the toast is posted to the UI thread.
        	    new Thread() {
    	            @Override
    	            public void run() {
    	                super.run();
    	                OppoIconHelper.writeAllAppsXml(OppoTheme.this);
    	                BlockingProgressDialog.dismissActive();
    	                runOnUiThread(() -> ToastHelper.showShort(R.string.oppo_app_config));	
                    }
    	        }.start();
        } 
    }

    /**
     * This and the other public handlers take a View, so layouts can bind them as onClick
     * handlers; this one opens OppoSystemUIBattery with no extras.
     */
    public void btnBatteryImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoSystemUIBattery.class);
        startActivity(intent);
    }

    public void btnExplorer_click(View view) {
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only this handler passes data: the folderPath extra points FileExplorer at the working
		// directory.
		bundle.putString("folderPath",themeDir);
		intent.putExtras(bundle);
		intent.setClass(this,FileExplorer.class);
		startActivity(intent);
    }

    public void btnFileIcon_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoFileIcon.class);
        startActivity(intent);
    }

    public void btnIconImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoDesktopIcon.class);
        startActivity(intent);
    }

    public void btnSettingIcon_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoSettingIcon.class);
        startActivity(intent);
    }

    public void btnSignalImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoSystemUISignal.class);
        startActivity(intent);
    }

    public void btnStatusImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoSystemUIStatusbar.class);
        startActivity(intent);
    }
    
    public void btnThemeCreate_click(View view) {
        // 禁用界面按钮
        setButtonsBusy();
		if(ActivityUtils.isActivityExistsInStack(OppoTheme.this)) {
			BlockingProgressDialog.showProgress(this, getString(R.string.theme_export_progress), getString(R.string.no_waiting_please));
		}
		// The internal app list is copied into the theme's icons folder before packing, so the
		// package carries the current list.
		String appListFile = getFilesDir().getAbsolutePath() + "/allApps.xml";
		String dstFile = themeDir + "/icons/allApps.xml";
		// 打包之前更新 allApps 文件
		ThemeFileUtils.copyFileWithParents(appListFile, dstFile);
		// 打包
		String[] kFileNeed = getResources().getStringArray(R.array.themeFileIni);
		// Uses the same io/main-thread split as unzipping, and onPackResult handles the outcome.
		disposables.add(Observable.<String>create(emitter -> emitPackResult(kFileNeed, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onPackResult));
    }

    public void btnThemeImport_click(View view) {
        // 清除临时Theme目录
        ThemeFileUtils.cleanThemeTemp();
        resultLayout.setVisibility(View.GONE);
		// A single option set: OPPO type, exactly one file (min and max both 1), with each Uri
		// checked by isUriPresent.
		FilePickerConfig[] config = new FilePickerConfig[1];
		FilePickerConfig config_zip = new FilePickerConfig();
		config[0] = config_zip;
		config_zip.setFileType(FileKind.OPPO); 		// fileKind
		config_zip.setMaxCount(1); 	// selectionLimit
		config_zip.setMinCount(1); 	// selectionType
		config_zip.setFilter(OppoTheme::isUriPresent);

		// Request code 1 must match the case in onActivityResult, which forwards the result back
		// to this chooser.
		fileChooser = FilePicker.Companion.with(this)
				.setRequestCode(1)
				.mimeType("application/octet-stream")
				.applyOptions(config)
				.filter(OppoTheme::isOppoSource)
				.callback(new ImageSelectCallback(){

					@Override
					public void onSelected(@NonNull List<MediaItem> mediaItemList) {
						// An empty selection returns without changing any state.
						if (mediaItemList == null || mediaItemList.isEmpty()) return;
						try {
							// The display name without its extension becomes themeName, which
							// later names the export. For example "Blue.theme" gives "Blue", and
							// an empty name gives "Unknow".
							themeName = UriNameResolver.NameExtractor.getFileName(mediaItemList.get(0).getUri());
							if (StringUtils.isEmpty(themeName)) {
								themeName = "Unknow";
							} else {
								themeName = FileUtils.getFileNameNoExtension(themeName);
							}
							// The picked content is copied to a fixed temp path first, so each
							// import overwrites TmpTheme.zip before unzipTheme reads it.
							String tempFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/TmpTheme.zip";
							if (!FileIOUtils.writeFileFromIS(
									tempFile,
									getContentResolver().openInputStream(Objects.requireNonNull(mediaItemList.get(0).getUri()))
							)) {
								ToastHelper.showError("复制主题文件失败！");
							} else {
								unzipTheme(tempFile);
							}
	            	    } catch (Exception e) {
	            	    	LogUtils.e(e.getMessage());
	            	    	ToastHelper.showError("复制解压主题文件失败！");
	            	    }
					}

					@Override
					public void onError(@NonNull Throwable throwable) {
						ToastHelper.showError(throwable.getMessage());
					}

				}).start();
    }

    public void btnToggleImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoSystemUIToggle.class);
        startActivity(intent);
    }

    public void btnWallpaper_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoWallpaper.class);
        startActivity(intent);
    }


    public void btnWiFiImport_click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OppoSystemUIWiFi.class);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 (the theme picker) is forwarded, and only once the chooser exists.
		switch (requestCode) {
		case 1:
			if (fileChooser != null)
				fileChooser.onActivityResult(requestCode, resultCode, data);
			break;
	        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        initTitleBar();
        // Runs before bindViews; it uses only the progress dialog and toasts, not the bound views.
        copyAppListIfMissing();
        bindViews();
        // OppoWallpaper builds this same path itself, so both screens work on one directory.
        themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme";
        // 初始化广告
        MobileAds.initialize(
    	        this,
    	        new OnInitializationCompleteListener() {
    	          @Override
    	          public void onInitializationComplete(InitializationStatus initializationStatus) {
    	          onAdsInitialized(initializationStatus);
    	          }
    	        });
        // 加载inter
        loadInterstitialAd();
        // 广告位
        adView = findViewById(R.id.adView);
        // 创建一个标准的广告请求
        AdRequest adRequest = new AdRequest.Builder().build();
        // 请求广告，加载并显示广告
        adView.loadAd(adRequest);        
    }

	@Override
	public void onDestroy() {
		// Disposing stops pending zip and unzip results; the AdView is released before
		// super.onDestroy.
		disposables.dispose();
		disposables.clear();
	    if (adView != null) {
	    	adView.destroy();
	        }
	        super.onDestroy();
	   }

	@Override
	public void onPause() {
		// Banner refresh is paused together with the activity and resumed in onResume after super.
		if (adView != null) {
			adView.pause();
	        }
	        super.onPause();
	   }

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
      }
	   }
	}
