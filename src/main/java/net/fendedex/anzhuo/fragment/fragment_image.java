/*
 * Shows the images listed for one directory of a vendor theme config in a grid sized by the
 * caller. A tap opens an image picker whose result replaces the tapped file, and a long press
 * opens a menu to delete that file or preview it. `selectedPath` and `selectedImage` carry the
 * tapped cell from the tap to the picker result or the menu action. After a replacement, OPPO and
 * Huawei configs are post-processed for the system-bar icon directory. The grid is rebuilt each
 * time the fragment becomes visible again.
 */
package net.fendedex.anzhuo.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import ui.list.FontListAdapter;

import app.explorer.TextRegionItem;

import preview.PreviewBuilder;

import java.util.List;

import net.fendedex.anzhuo.R;

import app.theme.ImageSaver;
import app.theme.OppoIconHelper;
import app.theme.XmlUtils;
import app.theme.ThemeFileUtils;
import app.theme.HwThemeIcons;
import app.theme.ImageLoader;

public class fragment_image extends Fragment {
	private String configName, dirPath, basePath;
	protected String selectedPath;
	private int iconSize;
	private GridView gridView;
	private ImageLoader threadPool;
	private FontListAdapter iconAdapter;
	protected ImageView selectedImage;

	/**
	 * The arguments are the config file name, the directory inside it, the base path (used as
	 * given, with no prefix added), and the grid cell size.
	 */
	public static fragment_image newInstance(String param1, String param2, String param3,int size) {
		fragment_image fragment = new fragment_image();
		Bundle args = new Bundle();
		args.putString("param3", param3);
		args.putString("param2", param2);
		args.putString("param1", param1);
		args.putInt("param4", size);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// A result code of 0 is a cancelled picker, so the file is left untouched.
		if(resultCode==0)
			return;
		switch (requestCode) {
			case 2:
				if (ObjectUtils.isEmpty(imageReturnedIntent)) {
					ToastUtils.showShort(R.string.xmlerror);
					return;
				}

				Uri imageUri = imageReturnedIntent.getData();
				if(ObjectUtils.isEmpty(imageUri)) {
					ToastUtils.showShort(R.string.xmlerror);
					return;
				}

				// Files ending in `.9.png` are saved through the image saver as PNG. Every other
				// file gets the picked content copied byte for byte through `writeUriToFile`.
				if (selectedPath.endsWith(".9.png")) {
					// 特殊的9图形处理方式
					ImageSaver.saveUriAsPng(imageUri, selectedPath);
				} else {
					ThemeFileUtils.writeUriToFile(imageUri, selectedPath);
				}

				// Only the `/Data/IconSys/Item` directory of these two configs triggers
				// post-processing, and both use the `sysbar` target. Other directories only have
				// their file replaced.
				if (configName.equals("OPPO/AppSys.xml")) {
					if (dirPath.equals("/Data/IconSys/Item")) {
						OppoIconHelper.writeIconEntries(getActivity(), selectedPath, "sysbar");
					}
				} else if (configName.equals("Huawei/AppSys.xml")) {
					if (dirPath.equals("/Data/IconSys/Item")) {
						HwThemeIcons.applyStatusIcons(getActivity(), selectedPath, "sysbar");
					}
				}

				// The tapped thumbnail is reloaded, bypassing any cache, when one is known.
				// Otherwise the whole grid is redrawn.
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
		// This requests a loader with three threads that run the most recently queued task first,
		// so the thumbnails currently in view load before older requests that have scrolled away.
		threadPool = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
		if (getArguments() != null) {
			iconSize=getArguments().getInt("param4");
			configName= getArguments().getString("param1");
			dirPath= getArguments().getString("param2");
			basePath= getArguments().getString("param3");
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
		loadIcons();
		
		gridView.setOnItemClickListener(clickListener);
		gridView.setOnItemLongClickListener(longClickListener);
		return v;
	}

	private void loadIcons(){
		// If the returned list is null or empty, no adapter is set. A later `notifyDataSetChanged`
		// through the delete menu then depends on an earlier successful load.
		List iconList= XmlUtils.listSortedItems(getActivity(), configName, dirPath, basePath);
		if (iconList != null && iconList.size() > 0) {
			iconAdapter = new FontListAdapter(iconList, getActivity() , true, iconSize);
			gridView.setAdapter(iconAdapter);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The grid is reloaded each time the fragment is shown again, so changes made while it was
		// hidden appear.
		if (!hidden) {
			loadIcons();
		}
	}


	// OnItemClickListener for image selection
	private final AdapterView.OnItemClickListener clickListener = (parent, view, position, id) -> pickImage(parent, view, position, id);


	private void pickImage(AdapterView<?> parent, View view, int position, long id) {
		selectedImage = view.findViewById(R.id.thumbnail);
		// The thumbnail's tag holds its file path. That path is the only thing the picker result
		// uses to know which file to overwrite.
		selectedPath = selectedImage.getTag().toString();

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent,
				getString(R.string.select)), 2);
	}
	// OnItemLongClickListener for the item menu
	private final AdapterView.OnItemLongClickListener longClickListener = (parent, view, position, id) -> showItemMenu(parent, view, position, id);

	private boolean showItemMenu(AdapterView<?> parent, View view, int position, long id) {
		selectedImage = view.findViewById(R.id.thumbnail);
		// The selection is recorded before the menu opens, because both menu actions act on
		// `selectedPath` and `selectedImage`.
		selectedPath = selectedImage.getTag().toString();
		showPopupMenu(view);
		return true;
	}

	private void showPopupMenu(View view) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_image, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_delete:
						FileUtils.delete(selectedPath);
						iconAdapter.notifyDataSetChanged();
						break;
					case R.id.menu_copy:
						// 获取位置信息
						Rect location = new Rect();
						selectedImage.getGlobalVisibleRect(location);
						PreviewBuilder.from(getActivity())
								.setData(TextRegionItem.ofTextRect(selectedPath, location))
								.setCurrentIndex(0)
								.setSingleFling(true)
								.setDrag(false)
								.setType(PreviewBuilder.IndicatorType.Number) // 设置编号类型
								.start();
						break;
					default:
						break;
				}
				return true;
			}
		});
		popup.show();
	}
}
