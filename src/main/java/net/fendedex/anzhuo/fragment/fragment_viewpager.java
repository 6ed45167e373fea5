/*
 * A lazily loaded grid page that lists PNG items from an XML source for one theme folder. Tapping
 * a cell records its file path and opens an image picker. onActivityResult then overwrites that
 * file and, depending on sourceName, dataKey and targetDir, runs vendor icon mapping writers.
 * Long-pressing a cell deletes its file. currentPath and currentImage carry the tapped cell from
 * the click to the result, and currentPath also survives recreation.
 */
package net.fendedex.anzhuo.fragment;

import helper.ToastHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;

import ui.list.FontListAdapter;

import app.theme.HonorIconManager;
import app.theme.HwThemeIcons;
import app.theme.ImageLoader;
import app.theme.MiuiIconThemeWriter;
import app.theme.OppoIconHelper;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.base.BaseLazyFragment;

public class fragment_viewpager extends BaseLazyFragment {
    private FontListAdapter adapter;
    private GridView gridView;

    private String sourceName;
    private String dataKey;
    private String targetDir;

    /**
     * Set by each click or long press. The picker result writes to this path, so it must hold the
     * tapped cell until the chooser returns.
     */
    protected String currentPath;
    protected ImageView currentImage;

    private ImageLoader taskExecutor;
    private List permissions = new ArrayList<>();

    private void loadImages() {
        // sourceName, dataKey, targetDir and the ".png" suffix go to XmlUtils. An empty or null
        // result leaves the grid without an adapter and shows a toast instead.
        List items = XmlUtils.listNodesFromFile(getActivity(), sourceName,dataKey, targetDir, ".png");
        if (ObjectUtils.isNotEmpty(items)) {
            adapter = new FontListAdapter(items, getActivity(), Boolean.TRUE, 80);
            gridView.setAdapter(adapter);
        } else {
            ToastHelper.showResource(R.string.toast_nonexistent_item);
        }
    }

    /**
     * Both listeners are created once per instance and just forward to the private handlers.
     */
    private final AdapterView.OnItemClickListener itemClickListener =
            (parent, view, position, id) -> this.onItemClick(parent, view, position, id);
    private final AdapterView.OnItemLongClickListener itemLongClickListener =
            (parent, view, position, id) -> this.onItemLongClick(parent, view, position, id);

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            currentImage = view.findViewById(R.id.thumbnail);
            // The thumbnail's tag holds the file path. A missing tag throws, and the catch below
            // reports it as a toast.
            currentPath = currentImage.getTag().toString();
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // Request code 2 is what onActivityResult matches to handle the picked image.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture)), 2);
        } catch (Exception e) {
            ToastHelper.showMessage(e.getMessage() != null ? e.getMessage() : getString(R.string.error));
        }
    }

    private boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        currentImage = view.findViewById(R.id.thumbnail);
        currentPath = currentImage.getTag().toString();
        // Only the file is deleted; the adapter's item list is unchanged, so the cell stays and is
        // just redrawn. Returning true consumes the long press, so no click follows.
        FileUtils.delete(currentPath);
        adapter.notifyDataSetChanged();
        return true;
    }

    public static fragment_viewpager newInstance(String xmlInternalPath, String xmlRootItem, String targetDirExternal) {
        fragment_viewpager fragment = new fragment_viewpager();
        Bundle args = new Bundle();
        // Keys param1 to param3 are read back in onCreate, where param3 is appended to the
        // external app files path.
        args.putString("param3", targetDirExternal);
        args.putString("param2", xmlRootItem);
        args.putString("param1", xmlInternalPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        // Loads once, and only after the view exists and the page is visible. These flags are
        // inherited fields.
        if (viewCreated && visible && !dataLoaded) {
            loadImages();
            dataLoaded = true;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent resultIntent) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 2:
                if (resultIntent == null) {
                    ToastHelper.showResource(R.string.toast_nonexistent_item);
                    return;
                }
                Uri currentUri = resultIntent.getData();
                if (ObjectUtils.isEmpty(currentUri)) {
                    ToastHelper.showResource(R.string.toast_nonexistent_item);
                    return;
                }
                // The picked content is written over currentPath first, and the vendor branches
                // below then run on that same path.
                ThemeFileUtils.writeUriToFile(currentUri, currentPath);
                if(sourceName.equals("Xiaomi/AppSys.xml")){
                    MiuiIconThemeWriter.addMiuiIconMappings(currentPath);
                }

                if(sourceName.equals("Huawei/AppSys.xml")){
                    // Huawei picks "desktop" or "setting" by dataKey; other keys write no mapping.
                    if(dataKey.equals("/Data/AppSys/Item")) {
                        HwThemeIcons.applyStatusIcons(getActivity(), currentPath, "desktop");
                    }
                    if(dataKey.equals("/Data/Setting/Item")) {
                        HwThemeIcons.applyStatusIcons(getActivity(), currentPath, "setting");
                    }
                }

                if(sourceName.equals("Honor/AppSys.xml")) {
                    HonorIconManager.restoreHonorIconMore(getActivity(), currentPath);
                }

                if(targetDir.contains("OppoTheme")){
                    // && binds tighter than ||, so "/AppUser.xml" matches on its own, while
                    // "OPPO/AppSys.xml" also needs the AppSys item key. Both still require an
                    // OppoTheme target.
                    if(sourceName.equals("/AppUser.xml") || sourceName.equals("OPPO/AppSys.xml") && dataKey.equals("/Data/AppSys/Item")){
                        OppoIconHelper.writeIconEntries(getActivity(), currentPath, "desktop");
                    }
                }
                // currentImage is not saved, so after recreation it is null and the whole grid is
                // refreshed instead of one cell.
                if (currentImage != null) {
                    taskExecutor.loadImage(currentPath, currentImage, Boolean.TRUE);
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPath = savedInstanceState.getString("currentPath");
        }
        taskExecutor = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        if (getArguments() != null) {
            sourceName = getArguments().getString("param1");
            dataKey = getArguments().getString("param2");
            targetDir = PathUtils.getExternalAppFilesPath()
                    + getArguments().getString("param3");
        }
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets a picker result that arrives after recreation still know which file
        // to overwrite.
        outState.putString("currentPath", currentPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_activity_item, container, false);
        gridView = view.findViewById(R.id.gridView_list);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        // The flag is set before loadData, so a page that is already visible loads as soon as its
        // view exists.
        viewCreated = true;
        loadData();
        return view;
    }

}
