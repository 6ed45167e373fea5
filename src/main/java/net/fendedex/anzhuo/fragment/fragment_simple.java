/*
 * Shows the icon entries of one directory in a vendor theme config as a grid of fixed-size cells.
 * Tapping a cell picks a replacement image, and long-pressing it deletes the cell's file. After a
 * replacement, vendor-specific writers run based on the config name, the directory and the base
 * path. The tapped cell is shared between the tap and the picker result through `selectedPath` and
 * `selectedImage`, which survive recreation through the saved state. The grid is rebuilt whenever
 * the fragment becomes visible again.
 */
package net.fendedex.anzhuo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;

import ui.list.FontListAdapter;

import java.util.List;

import net.fendedex.anzhuo.R;

import app.theme.MiuiIconThemeWriter;
import app.theme.OppoIconHelper;
import app.theme.XmlUtils;
import app.theme.ThemeFileUtils;
import app.theme.HwThemeIcons;
import app.theme.ImageLoader;

public class fragment_simple extends Fragment {
	private String configName, dirPath, basePath;
	protected String selectedPath;
	private GridView gridView;
	private ImageLoader threadPool;
	private FontListAdapter iconAdapter;
	protected ImageView selectedImage;

	public static fragment_simple newInstance(String param1, String param2, String param3) {
		fragment_simple fragment = new fragment_simple();
		Bundle args = new Bundle();
		args.putString("param3", param3);
		args.putString("param2", param2);
		args.putString("param1", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// A result code of 0 is a cancelled picker, so nothing is written.
		if (resultCode == 0)
			return;
		switch (requestCode) {
			case 2:
				if (imageReturnedIntent == null) {
					ToastUtils.showShort(R.string.xmlerror);
					return;
				}

				Uri imageUri = imageReturnedIntent.getData();
				if (ObjectUtils.isEmpty(imageUri)) {
					ToastUtils.showShort(R.string.xmlerror);
					return;
				}

				ThemeFileUtils.writeUriToFile(imageUri, selectedPath);

				// More than one branch below can run for the same replacement, since these are
				// separate `if`s and not an `else` chain.
				if (configName.equals("Xiaomi/AppSys.xml")) {
					MiuiIconThemeWriter.addMiuiIconMappings(selectedPath);
				}
				// In the Huawei config, the app directory uses the `desktop` target and the
				// settings directory uses the `setting` target.
				if (configName.equals("Huawei/AppSys.xml")) {
					if (dirPath.equals("/Data/AppSys/Item")) {
						HwThemeIcons.applyStatusIcons(getActivity(), selectedPath, "desktop");
					}
					if (dirPath.equals("/Data/Setting/Item")) {
						HwThemeIcons.applyStatusIcons(getActivity(), selectedPath, "setting");
					}
				}
				// The OPPO writer runs only when the resolved base path contains `OppoTheme`.
				// Within that, it runs for the user-app config, or for the OPPO system config when
				// the directory is the app-icon directory.
				if (basePath.contains("OppoTheme")) {
					if (configName.equals("/AppUser.xml") || (configName.equals("OPPO/AppSys.xml") && dirPath.equals("/Data/AppSys/Item"))) {
						OppoIconHelper.writeIconEntries(getActivity(), selectedPath, "desktop");
					}
				}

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
		threadPool = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
		if (getArguments() != null) {
			configName = getArguments().getString("param1");
			dirPath = getArguments().getString("param2");
			basePath = getArguments().getString("param3");
			// The relative argument is resolved under this app's external files folder, and this
			// also determines the `OppoTheme` check in `onActivityResult`.
			basePath = PathUtils.getExternalAppFilesPath() + basePath;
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
		gridView = v.findViewById(R.id.gridView);
		loadIcons();

		gridView.setOnItemClickListener(clickListener);
		gridView.setOnItemLongClickListener(longClickListener);
		return v;
	}

	private void loadIcons() {
        // 华为设置文件xml
        String fileType = ".png";
        // The Huawei settings directory lists `.xml` entries instead of images. Every other
        // directory lists `.png` entries.
        if (configName.equals("Huawei/AppSys.xml") && dirPath.equals("/Data/Setting/Item")) {
            fileType = ".xml";
        }
		List iconList = XmlUtils.listNodesFromFile(getActivity(), configName, dirPath, basePath, fileType);
		if (ObjectUtils.isNotEmpty(iconList)) {
			iconAdapter = new FontListAdapter(iconList, getActivity(), true, 80);
			gridView.setAdapter(iconAdapter);
		} else {
			// An empty or missing list shows an error toast and leaves the grid without an
			// adapter. A later long press would then call `notifyDataSetChanged` on a null
			// adapter.
			ToastUtils.showShort(R.string.xmlerror);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The grid is reloaded each time the fragment is shown again, so files changed while it
		// was hidden appear.
		if (!hidden) {
			loadIcons();
		}
	}

	// OnItemClickListener for image selection
	private final AdapterView.OnItemClickListener clickListener = (parent, view, position, id) -> pickImage(parent, view, position, id);

	private void pickImage(AdapterView<?> parent, View view, int position, long id) {
		selectedImage = view.findViewById(R.id.thumbnail);
		selectedPath = selectedImage.getTag().toString();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent,
				getString(R.string.select)), 2);
	}

	// OnItemLongClickListener for image deletion
	private final AdapterView.OnItemLongClickListener longClickListener = (parent, view, position, id) -> deleteItem(parent, view, position, id);

	private boolean deleteItem(AdapterView<?> parent, View view, int position, long id) {
		selectedImage = view.findViewById(R.id.thumbnail);
		selectedPath = selectedImage.getTag().toString();
		// The file is deleted at once, with no confirmation. The adapter is then refreshed so the
		// cell redraws without its image.
		FileUtils.delete(selectedPath);
		iconAdapter.notifyDataSetChanged();
		return true;
	}
}
