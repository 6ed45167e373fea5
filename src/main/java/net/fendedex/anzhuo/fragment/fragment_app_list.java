/*
 * Lists installed apps that are either system apps or user apps, chosen by the boolean argument.
 * The user can filter by name and tap an entry to copy its package name. Loading happens on an I/O
 * thread through RxJava while a blocking progress dialog is shown, and the result is delivered on
 * the main thread. The worker fills the shared `appList` field with one map per app, keyed
 * `appIcon`, `appName`, `appPackage` and `appVersion`. The main-thread callback then binds those
 * maps to rows through a `SimpleAdapter`. Search either redraws the full `appList` or a filtered
 * copy; the base list is never modified after loading.
 */
package net.fendedex.anzhuo.fragment;

import helper.ToastHelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.explorer.BlockingProgressDialog;

import net.fendedex.anzhuo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A fragment representing a list of Items.
 */
public class fragment_app_list extends ListFragment {

    private boolean showSystemApps;
    /**
     * This holds the full, sorted list of maps built by `loadAppInfo`. It is null until the
     * background load finishes, so search and filter code relies on the load having completed
     * first.
     */
    private List appList;
    private EditText searchEdit;
    private ListView listView;
    /**
     * This is rebuilt on every `showAppList` call. `copyPackageName` reads rows from whichever
     * adapter is current, so positions refer to the list the user currently sees, filtered or not.
     */
    SimpleAdapter appAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private static boolean bindIcon(View view, Object data, String textRepresentation) {
        // `SimpleAdapter` can only bind text and resource images by itself. Returning true here
        // tells it that the icon view has been handled, and returning false lets it bind every
        // other view as text.
        if ((view instanceof ImageView) & (data instanceof Drawable)) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = (Drawable) data;
            imageView.setImageDrawable(drawable);
            return true;
        }
        return false;
    }

    /**
     * Load application information.
     *
     * @return "OK" on success, "ERR" if no applications were found
     */
    private String loadAppInfo() {
        List apps = AppUtils.getAppsInfo();
        if (ObjectUtils.isEmpty(apps)) {
            return "ERR";
        }
        // 排序
        Collections.sort(apps, new AppNameComparator());
        // 应用信息保存
        appList = new ArrayList();
        for (AppUtils.AppInfo app : (List<AppUtils.AppInfo>) apps) {
            // An app is kept only when its system flag matches the fragment argument. With
            // `showSystemApps` false, for example, only user-installed apps are added.
            if (app.isSystem() != showSystemApps)
                continue;
            Map map = new HashMap();
            map.put("appIcon", app.getIcon());
            map.put("appName", app.getName());
            map.put("appPackage", app.getPackageName());
            map.put("appVersion", app.getVersionName());
            appList.add(map);
        }
        // "OK" is returned even when every app was filtered out. In that case `appList` is empty,
        // and `showAppList` simply leaves the list blank.
        return "OK";
    }

    private void startLoading() {
        // The dialog is shown only while the host activity is still in the activity stack.
        // `onLoadFinished` dismisses whichever dialog is active.
        if (ActivityUtils.isActivityExistsInStack(this.requireActivity())) {
            BlockingProgressDialog.showProgress(this.getActivity(), this.getActivity().getString(R.string.loading), this.getActivity().getString(R.string.info_loading));
        }
        // The subscription is stored in `disposables`, so `onDestroy` can stop a load that is
        // still running, and the callback then does not touch a destroyed view.
        disposables.add(Observable.<String>create(emitter -> emitAppList(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished)
        );
    }

    private void showAppList(List applist) {

        // An empty list leaves whatever adapter is already on screen. For example, an empty
        // `appList` after filtering never blanks a list that is already showing.
        if (ObjectUtils.isEmpty(applist)) {
            return;
        }
        appAdapter = new SimpleAdapter(getActivity(), applist, R.layout.item_applist, new String[]{"appIcon", "appName", "appPackage", "appVersion"},
                new int[]{R.id.img, R.id.appname, R.id.appdesc, R.id.appversion});
        appAdapter.setViewBinder((view, data, textRepresentation) -> {
                    return bindIcon(view, data, textRepresentation);
                }
        );
        listView.setAdapter(appAdapter);
        // The click listener is re-attached with each new adapter. It always resolves the position
        // against `appAdapter`, the adapter set just above.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
            copyPackageName(parent, view, position, id));
    }

    private void bindListeners() {
        // Pressing the send action or the Enter key runs the search. Typing alone only matters
        // when the field becomes empty.
        searchEdit.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) ->
            onSearchAction(view,actionId, event));

        searchEdit.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  // 输入改变时重新读取
                                                  if (StringUtils.isEmpty(s)) {
                                                      showAppList(appList);
                                                  }
                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {
                                              }
                                          }
        );
    }

    /**
     * Emit application list.
     * @param emitter the emitter
     */
    private void emitAppList(ObservableEmitter emitter) {
        // 信息提取已经在loadAppInfo()函数实现
        String status = loadAppInfo();
        // 结果传递到回调函数
        emitter.onNext(status);
    }

    /**
     * Notify loading is finished, adjust UI to show the result.
     * @param status "OK" on success, otherwise the error status
     */
    private void onLoadFinished(String status) {
        BlockingProgressDialog.dismissActive();
        // The error toast appends the status to the message. For "ERR", for example, the text
        // shown is the message followed by "ERR".
        if (StringUtils.isEmpty(status) || !status.equals("OK")) {
            ToastHelper.showError(getString(R.string.err_collect_appinfo) + status);
        } else {
            showAppList(appList);
        }
    }

    private void copyPackageName(AdapterView<?> parent, View view, int position, long id) {
        // The row maps come from `loadAppInfo`, so `appPackage` is always set. `requireNonNull`
        // turns a missing value into an immediate exception instead of copying "null".
        String packageName = Objects.requireNonNull(((Map) (appAdapter.getItem(position))).get("appPackage")).toString();
        ClipboardManager clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("package name",packageName);
        clipboardManager.setPrimaryClip(clipData);
        ToastHelper.showSuccess(requireActivity().getString(R.string.cpcontentsuc));
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String keyword = searchEdit.getText().toString();
            if (StringUtils.isEmpty(keyword)) {
                showAppList(appList);
            } else {
                filterApps(keyword);
            }
            return true;
        }
        return false;
    }

    public static fragment_app_list newInstance(boolean param1) {
        fragment_app_list fragment = new fragment_app_list();
        Bundle args = new Bundle();
        // The flag is stored under the same key that `onCreate` reads it back from.
        args.putBoolean("", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty public constructor lets the framework recreate the fragment. Arguments reach it
     * only through `newInstance`'s bundle.
     */
    public fragment_app_list() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            showSystemApps = getArguments().getBoolean("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 绑定布局文件
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        listView = view.findViewById(android.R.id.list);
        searchEdit = view.findViewById(R.id.edittext);

        // 加载应用
        startLoading();
        // 绑定事件
        bindListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        // `dispose` cancels the pending load, and `clear` then empties the container. Once
        // disposed, the container cannot accept new subscriptions.
        disposables.dispose();
        disposables.clear();
        super.onDestroy();
    }

    protected void filterApps(String keyword) {
        List apps = new ArrayList();
        Map map;
        for (int i = 0; i < appList.size(); i++) {
            map = (Map) appList.get(i);
            String name = (String) map.get("appName");
            // Matching is a case-insensitive substring test on the display name using root-locale
            // lowercasing. For example, the keyword "cam" matches an app named "Camera".
            if (name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                apps.add(map);
            }
        }

        // When nothing matches, the previous list stays on screen instead of showing an empty one.
        if (ObjectUtils.isEmpty(apps)) {
            return;
        }
        showAppList(apps);
    }
}
