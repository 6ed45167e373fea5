/*
 * Shows one lazily loaded page of replaceable theme images in a grid. The seven newInstance
 * arguments name an XML config, a source directory, a subfolder of the app's external files
 * directory, labels for two optional checkboxes and a config value; XmlUtils.listNodesFromFile
 * turns them into grid items. Tapping an image remembers the path held in its thumbnail's tag and
 * opens an image picker. onActivityResult writes the picked image over that path and, for the
 * battery and status-bar configs, passes it to HwThemeIcons with the checkbox states. A long-press
 * deletes the file at the tagged path.
 */
package net.fendedex.anzhuo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import ui.list.FontListAdapter;

import java.util.List;

import app.theme.XmlUtils;
import app.theme.ThemeFileUtils;
import app.theme.HwThemeIcons;
import app.theme.ImageLoader;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.base.BaseLazyFragment;

 public class  StatusbarHwt extends BaseLazyFragment {
    private String externalPath;
    private String sourceDir;
    private String firstCheckText;
    private String secondCheckText;
    private String secondaryName;
    private String configValue; 
	private String configFile;
 
    private FontListAdapter imageAdapter;
    private GridView gridView;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
	
	/**
	 * Kept in saved state so that a picker result arriving after the fragment is recreated still
	 * knows which file to overwrite.
	 */
	protected String selectedPath;
	/**
	 * Not saved, so it is null after recreation, and onActivityResult then refreshes the whole
	 * grid instead.
	 */
	protected ImageView selectedImage;

	private ImageLoader threadPool;

    private void loadImages() {
		
		List items = XmlUtils.listNodesFromFile(getActivity(), configFile,sourceDir,externalPath,configValue);
		// With no items, no adapter is set, the grid stays empty and imageAdapter stays null.
		if (items != null && items.size() > 0) {
			imageAdapter = new FontListAdapter(items, getActivity(), true,40);
			gridView.setAdapter(imageAdapter);
		}
		
		// Each checkbox is shown only when its label is non-empty.
		if(!StringUtils.isEmpty(firstCheckText)){
		firstCheckBox.setText(firstCheckText);
		firstCheckBox.setVisibility(View.VISIBLE);
		}
		
		if(!StringUtils.isEmpty(secondCheckText)){
		secondCheckBox.setText(secondCheckText);
		secondCheckBox.setVisibility(View.VISIBLE);
		}
		secondCheckBox.setOnCheckedChangeListener((buttonView,isChecked)->onSecondCheckChanged(buttonView,isChecked));
		firstCheckBox.setOnCheckedChangeListener((buttonView,isChecked)->onFirstCheckChanged(buttonView,isChecked));
    }
	
	/**
	 * The two checkboxes are exclusive: checking one clears and disables the other, and unchecking
	 * it re-enables the other. Clearing the other fires that box's own listener with false, which
	 * re-enables this one.
	 */
	private void onSecondCheckChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			firstCheckBox.setEnabled(false);
			firstCheckBox.setChecked(false);
		} else {
			firstCheckBox.setEnabled(true);
		}
	}
	
	private void onFirstCheckChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			secondCheckBox.setEnabled(false);
			secondCheckBox.setChecked(false);
		} else {
			secondCheckBox.setEnabled(true);
		}
	}
	   private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
		   onImageClick(parent, view, position, id);
	   };
	   
	   private final AdapterView.OnItemLongClickListener itemLongClickListener = (parent, view, position, id) -> onImageLongClick(parent, view, position, id);

    private void onImageClick(AdapterView parent, View view, int position, long id) {
      selectedImage = (ImageView)view.findViewById(R.id.thumbnail);
	  selectedPath = selectedImage.getTag().toString();
	  Intent intent = new Intent();
	  intent.setType("image/*");
	  intent.setAction(Intent.ACTION_GET_CONTENT);
	  // Request code 2 is the only one onActivityResult handles.
	  startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture_title)), 2);
    }
	
	
	private boolean onImageLongClick(AdapterView parent, View view, int position, long id) {
      selectedImage = (ImageView)view.findViewById(R.id.thumbnail);
	  selectedPath = selectedImage.getTag().toString();
		// Deletes the file at once, with no confirmation, then asks the grid to redraw.
		FileUtils.delete(selectedPath);
		imageAdapter.notifyDataSetChanged();
	return true;
    }

	
    /**
     * The parameters map to keys as follows: configFile to param1, filePath to param2 (read as
     * sourceDir), secondaryDir to param3, secondaryName to param4, the two labels to param5 and
     * param6, and configValue to param7.
     */
    public static StatusbarHwt newInstance(String configFile,String filePath,String secondaryDir,String secondaryName,String firstCheckText,String secondCheckText,String configValue) {
	StatusbarHwt fragment = new StatusbarHwt();
	Bundle args = new Bundle();
	args.putString("param4", secondaryName);
	args.putString("param3", secondaryDir);
	args.putString("param2", filePath);
	args.putString("param1", configFile);
	args.putString("param5", firstCheckText);
	args.putString("param6", secondCheckText);
	args.putString("param7", configValue);
	fragment.setArguments(args);
	return fragment;
    }  

	@Override
	protected void loadData() {
		// Images load only once the view exists and the page is visible, once per view.
		if (viewCreated && visible && !dataLoaded) {
			loadImages();
			dataLoaded = true;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (savedInstanceState != null) {
	    selectedPath = savedInstanceState.getString("selectedPath");
	}

	threadPool = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
	if (getArguments() != null) {
	    secondaryName = getArguments().getString("param4");
	    configFile = getArguments().getString("param1");
	    sourceDir = getArguments().getString("param2");
	    // The two parts are joined by plain concatenation, so any separator must already be at the
	    // start of param3.
	    externalPath = PathUtils.getExternalAppFilesPath()+getArguments().getString("param3");
		firstCheckText = getArguments().getString("param5");
		secondCheckText = getArguments().getString("param6");
        configValue = getArguments().getString("param7");
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("selectedPath", selectedPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.hw_icon, container, false);

	firstCheckBox=rootView.findViewById(R.id.checkhwcolor);
	secondCheckBox=rootView.findViewById(R.id.checkisAsset);
	gridView = (GridView)rootView.findViewById(R.id.grid);
	
	gridView.setOnItemClickListener(itemClickListener);
	gridView.setOnItemLongClickListener(itemLongClickListener);
	// Setting the flag before loadData lets a page that was marked visible before its view existed
	// load now.
	viewCreated = true;
	loadData();
	return rootView;
    }

	

    @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// Returns early for a cancelled picker, another request code, or a result with no intent or no
	// URI.
	if (resultCode == Activity.RESULT_CANCELED) {
	    return;
	}
	//获取设置外图
	if (requestCode != 2) {
	    return;
	}
	if (intent == null) {
		ToastUtils.showShort(R.string.failed_to_get_external_image);
		return;
	}
	Uri uri = intent.getData();
	if (ObjectUtils.isEmpty(uri)) {
		ToastUtils.showShort(R.string.failed_to_get_external_image);
		return;
	}

	// The picked image overwrites the selected file before the config-specific step runs.
	ThemeFileUtils.writeUriToFile(uri,selectedPath);

        boolean hwcolor = firstCheckBox.isChecked();
        boolean isAsset = secondCheckBox.isChecked();
		//如果互斥选项同为True，反转内置选项
		if(isAsset){
		hwcolor=false;
		}
		// Only the battery and status-bar configs get extra processing; others stop at the file
		// write.
		switch (configFile) {
		case "Huawei/Battery.xml":
		   HwThemeIcons.collectBatteryFiles(selectedPath,secondaryName,hwcolor,isAsset); 
		    break;
		case "Huawei/Statusbar.xml":
		   HwThemeIcons.collectSignalFiles(selectedPath,secondaryName,configValue); 
			break;
			default:
		}

    	// Reloads just the tapped thumbnail when its view is still known.
    	if (selectedImage != null) {
    	    threadPool.loadImage(selectedPath,selectedImage,true);
    	} else if (imageAdapter != null) {
    	    imageAdapter.notifyDataSetChanged();
    	}
    }
}
