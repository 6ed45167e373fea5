package net.fendedex.anzhuo.fragment;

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

import app.theme.IconThemeWriter;
import app.theme.MiuiIconThemeWriter;
import app.theme.OppoIconHelper;
import app.theme.XmlUtils;
import app.theme.ThemeFileUtils;
import app.theme.ImageLoader;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.base.BaseLazyFragment;

public class StatusbarIcon extends BaseLazyFragment {
	private String configName, configDir, basePath, folderName, firstLabel, secondLabel, selectedPath;
	private GridView gridView;
	private CheckBox firstCheckBox, secondCheckBox;
	private ImageLoader threadPool;
	private FontListAdapter iconAdapter;
	private ImageView selectedImage;

	/**
	 * The six values are read back in `onCreate` by the same keys: config file name, directory,
	 * base path, folder name, first label, second label. An empty or null label keeps its check
	 * box hidden.
	 */
	public static StatusbarIcon newInstance(String param1, String param2, String param3, String param4,
									 String param5,String param6) {
		StatusbarIcon fragment = new StatusbarIcon();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		args.putString("param3", param3);
		args.putString("param4", param4);
		args.putString("param5", param5);
		args.putString("param6", param6);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void loadData() {
		// The `dataLoaded` flag makes this run at most once per instance, even though it is
		// reached both from `onCreateView` and, through the base class, when visibility changes.
		if (viewCreated && visible && !dataLoaded) {
			loadIcons();
			dataLoaded = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent imageReturnedIntent) { 
        // A result code of 0 is a cancelled picker, so nothing is written.
        if(resultCode==0)
			return;
        switch(requestCode) { 
        // Request code 2 is the one `pickImage` uses for the image chooser.
        case 2:
			if (imageReturnedIntent == null) {
				ToastUtils.showShort(R.string.xmlerror);
				return;
			}

			Uri imageUri = imageReturnedIntent.getData();
			if(ObjectUtils.isEmpty(imageUri)) {
				ToastUtils.showShort(R.string.xmlerror);
				return;
			}

			// `selectedPath` is the path from the tapped thumbnail's tag. It is kept across
			// recreation by `onSaveInstanceState`, so it still holds a value when the result
			// arrives after the fragment was rebuilt.
			ThemeFileUtils.writeUriToFile(imageUri, selectedPath);
			boolean emptyIcon = firstCheckBox.isChecked();
			boolean charIcon = secondCheckBox.isChecked();
			// 排斥判断
			if(charIcon)
				emptyIcon=false;

			// Only these three config names get post-processing. For any other config, the file is
			// replaced without a vendor writer being called.
			switch (configName) {
				case "OPPO/Statusbar.xml":
					OppoIconHelper.collectIconVariants(selectedPath, folderName, emptyIcon);
					break;
				case "VIVO/Statusbar.xml":
					IconThemeWriter.writeSignalIcons(selectedPath, folderName, emptyIcon, charIcon);
					break;
				case "Xiaomi/Statusbar.xml":
					MiuiIconThemeWriter.addSystemUiIcons(selectedPath, folderName, emptyIcon);
					break;
			}

			// The tapped thumbnail is reloaded directly, bypassing any cache (`true`), so the new
			// image appears without rebuilding the grid.
			if (selectedImage != null) {
				threadPool.loadImage(selectedPath, selectedImage, true);
			} else if (iconAdapter != null) {
				iconAdapter.notifyDataSetChanged();
			}
        	break;
        } 
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			selectedPath = savedInstanceState.getString("selectedPath");
		}
		// 3个线程，LIFO顺序
		threadPool = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
		if (getArguments() != null) {
			configName= getArguments().getString("param1");
			configDir= getArguments().getString("param2");
			basePath= getArguments().getString("param3");
			// The argument is relative, so the same path string resolves under this app's external
			// files folder on any device.
			basePath= PathUtils.getExternalAppFilesPath() + basePath;
			folderName= getArguments().getString("param4");
			firstLabel= getArguments().getString("param5");
			secondLabel= getArguments().getString("param6");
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
		// 实例化布局控件
		View v = inflater.inflate(R.layout.fragment_grid, container, false);
		gridView= v.findViewById(R.id.gridView);
		firstCheckBox=(CheckBox)v.findViewById(R.id.chk_enable);
		secondCheckBox=(CheckBox)v.findViewById(R.id.chk_fill);

		gridView.setOnItemClickListener(clickListener);
		gridView.setOnItemLongClickListener(longClickListener);
		viewCreated = true;
		loadData();
		return v;
	}

	private void loadIcons(){
		// Only `.png` entries of `configDir` inside `configName` are listed, resolved against
		// `basePath`. If the list is null or empty, no adapter is set and the grid stays blank.
		List iconList = XmlUtils.listNodesFromFile(getActivity(), configName, configDir, basePath,".png");
		if (iconList != null && iconList.size() > 0) {
        	// Battery icons in the Xiaomi config get a cell size of 120 and every other directory
        	// gets 40, presumably because the battery images are wider.
        	if(configName.equals("Xiaomi/Statusbar.xml")&&configDir.contains("Battery"))
        		iconAdapter = new FontListAdapter(iconList, getActivity() , true, 120);
        	else
        		iconAdapter = new FontListAdapter(iconList, getActivity() , true, 40);
			gridView.setAdapter(iconAdapter);
		}
		if(!StringUtils.isEmpty(firstLabel)) {
			firstCheckBox.setText(firstLabel);
			firstCheckBox.setVisibility(View.VISIBLE);
		}
		if(!StringUtils.isEmpty(secondLabel)) {
			secondCheckBox.setText(secondLabel);
			secondCheckBox.setVisibility(View.VISIBLE);
		}
		// The two listeners make the boxes mutually exclusive: checking either box clears and
		// disables the other, and unchecking it re-enables the other. Because the listeners are
		// attached after the labels are set, setting the labels fires no change events.
		secondCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFirstCheckChanged(buttonView, isChecked));
		firstCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSecondCheckChanged(buttonView, isChecked));
	}

	/**
	 * Only the OPPO config keeps extra records that need clearing. The file name without its
	 * extension serves as the tag; for example, `/x/wifi_1.png` gives `wifi_1`.
	 */
	private void recordIconName(String filePath){
		String tag = FileUtils.getFileNameNoExtension(filePath);
		if ("OPPO/Statusbar.xml".equals(configName)) {
			ThemeFileUtils.deleteFilesWithPrefix(getActivity(), configName, "/Data/MoreList/Item", basePath, tag);
		}
	}
	/**
	 * This is attached to the second box, so `isChecked` describes the second box while the state
	 * being changed belongs to the first.
	 */
	private void onFirstCheckChanged(CompoundButton buttonView , boolean isChecked) {
		if (isChecked) {
			firstCheckBox.setEnabled(false);
			firstCheckBox.setChecked(false);
		} else {
			firstCheckBox.setEnabled(true);
		}
	}
	/**
	 * This is attached to the first box, and it clears and disables the second box.
	 */
	private void onSecondCheckChanged(CompoundButton buttonView , boolean isChecked) {
		if (isChecked) {
			secondCheckBox.setEnabled(false);
			secondCheckBox.setChecked(false);
		} else {
			secondCheckBox.setEnabled(true);
		}
	}
	// OnItemClickListener for image selection
	private final AdapterView.OnItemClickListener clickListener = (parent, view, position, id) -> pickImage(parent, view, position, id);

	private void pickImage(AdapterView<?> parent, View view, int position, long id) {
		selectedImage = view.findViewById(R.id.thumbnail);
		// Each thumbnail carries its file path as its tag, and that tag is the only link from a
		// grid cell to the file on disk.
		selectedPath = selectedImage.getTag().toString();
		// An empty tag means the cell has no backing file, so no picker is opened.
		if(!StringUtils.isEmpty(selectedPath)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.select)), 2);
		}
	}

	// OnItemLongClickListener for image deletion
	private final AdapterView.OnItemLongClickListener longClickListener = (parent, view, position, id) -> deleteItem(parent, view, position, id);

	private boolean deleteItem(AdapterView<?> parent, View view, int position, long id) {
		selectedImage = view.findViewById(R.id.thumbnail);
		selectedPath = selectedImage.getTag().toString();
		// The file is deleted before `recordIconName` runs. The adapter is then refreshed so the
		// cell redraws without the image; the list itself is not rebuilt.
		FileUtils.delete(selectedPath);
		// 记录被操作的stackname名单
		recordIconName(selectedPath);
		iconAdapter.notifyDataSetChanged();
		return true;
	}
}
