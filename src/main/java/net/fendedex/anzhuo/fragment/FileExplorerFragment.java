/*
 * Lists one folder as a selectable list inside the hosting FileExplorer activity, which supplies
 * the shared file clipboard and the navigator bar. The folder path comes from the "folder.path"
 * argument and defaults to "/"; opening a subfolder pushes a new instance instead of reusing this
 * one. Every change (rename, new folder, delete, paste, pull-to-refresh, update callback) ends in
 * refreshList, which re-reads and sorts the folder, refills the adapter and updates the bar. Taps
 * toggle selection while anything is selected and open the item otherwise. Delete and paste run on
 * AsyncTasks behind a progress dialog.
 */
package net.fendedex.anzhuo.fragment;

import helper.ToastHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import app.dialog.preview.ImagePreviewDialog;

import app.explorer.FileClipboard;
import app.explorer.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import theme.DialogHelper;

import ui.list.ItemSelectAdapter;

import listener.FileUpdateListener;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Tool.CodeEditor;
import net.fendedex.anzhuo.activity.Tool.ColorParser;
import net.fendedex.anzhuo.activity.Tool.FileExplorer;

public class FileExplorerFragment extends Fragment implements FileUpdateListener {
	/**
	 * Created in onActivityCreated; handleBack is the only method that checks it for null.
	 */
	private ItemSelectAdapter adapter;
	/**
	 * Set in onAttach by casting the context, so the host must be a FileExplorer.
	 */
	private FileExplorer explorer;
	private ListView listView;
	private TextView emptyView;
	private SwipeRefreshLayout refreshLayout;
	
	private void renameFile(FileItem item, String newName) {
		// The list is re-read only when the rename succeeds; a failure just shows a message.
		if (item.rename(newName)) {
			refreshList();
		} else {
			showMessage(R.string.rename_error);
		}
	}

	private void showMessage(int messageId) {
		ToastHelper.showResource(messageId);
	}

	private void clearSelectionAndUpdate() {
		adapter.clearSelection();
		updateActionBar();
	}

	private void createFolder(String name) {
		File folder = currentFolder();
		File created = new File(folder, name);
		// When the name already exists, the parent is missing or the folder can't be written,
		// mkdir fails and only a message is shown.
		if (created.mkdir()) {
			refreshList();
		} else {
			showMessage(R.string.mkdir_failed);
		}
	}

	private void deleteFiles(final List files) {
		final ProgressDialog progressDialog = DialogHelper.showProgressDialog(getContext(),
				getString(R.string.deleting));
		new AsyncTask<Void, Integer, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				boolean allDeleted = true;
				// Keeps going after a failure so that one failed file doesn't stop the rest; the
				// result is false if any item failed.
				for (Object obj : files) {
					FileItem delFile = (FileItem) obj;
					if (!delFile.delete()) {
						allDeleted = false;
					}
				}
				return allDeleted;
			}

			protected void onPostExecute(Boolean result) {
				// Dismissing can throw if the activity's window is gone when the task finishes;
				// the error is logged and the list still refreshes.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				}
				refreshList();
				if (!result) {
					showMessage(R.string.delete_some_failed);
				}
			}
		}.execute(new Void[] {});
	}

	private List listFiles2() {
		File folder = currentFolder();
		// listFiles returns null when the path is not a readable directory, which yields an empty
		// list below.
		File[] files = folder.listFiles();
		if (files != null) {
			List fileList = Arrays.asList(files);
			// Folders come first, then names compare case-insensitively: b.txt, Music/, a.txt and
			// apps/ sort to apps/, Music/, a.txt, b.txt.
			Collections.sort(fileList, new Comparator() {
				int compareFiles(File file1, File file2) {
					if ((file1.isDirectory()) && (!file2.isDirectory())) {
						return -1;
					}
					if ((!file1.isDirectory()) && (file2.isDirectory())) {
						return 1;
					}
					return file1.getName().toLowerCase()
							.compareTo(file2.getName().toLowerCase());
				}

				public int compare(Object paramObject1, Object paramObject2) {
					return compareFiles((File) paramObject1,
							(File) paramObject2);
				}
			});
			List fileItems = new ArrayList();
			for (Object obj : fileList) {
				File f = (File) obj;
				if (f != null) {
					fileItems.add(new FileItem(f));
				}
			}
			return fileItems;
		} else {
			return new ArrayList();
		}

	}

	private File currentFolder() {
		// newInstance stores the path as a serializable String, hence the cast.
		String path = (String) getArgument("folder.path", "/");
		return new File(path);
	}

	private void openFolder(FileItem file) {
		FileExplorerFragment folderFragment = FileExplorerFragment
				.newInstance(file.getAbsolutePath());
		explorer.pushFragment(folderFragment, true);
	}

	private void openFile(FileItem file) {
		try {
		final	FileExplorerFragment selfForwardListener = this;
			// Only image types and text/xml lead to an action; any other MIME type, or an empty
			// one, does nothing.
			String mimeType = file.getMimeType();
			String path = file.getAbsolutePath();
			if (!StringUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
				ImagePreviewDialog imgDialog = new ImagePreviewDialog();
				imgDialog.setListener(selfForwardListener);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", path);
				imgDialog.setArguments(bundle);
				imgDialog.show(getActivity().getFragmentManager(), null);
			} else if (!StringUtils.isEmpty(mimeType)
					&& mimeType.startsWith("text/xml")) {
				final Intent intent = new Intent();
				Bundle bl = new Bundle();
				bl.putString("filePath", path);
				intent.putExtras(bl);
				// The position picked here reaches onChooseAction, where 0 opens CodeEditor and 1
				// opens ColorParser with the "filePath" extra, and any other position does
				// nothing.
				new MaterialDialog.Builder(getContext())
						.title("选择所需操作")
						.items(R.array.dialog_choose_action)
						.itemsCallback(
								(dialog, itemView, position, text) -> selfForwardListener
										.onChooseAction(intent, dialog,
												itemView, position, text))
						.show();
			}
		} catch (Exception e) {
			LogUtils.e("Open File Error: " + e.getMessage());
			showMessage(R.string.open_file_failed);
		}
	}

	private Object getArgument(String name, Object defaultValue) {
		Bundle bundle = getArguments();
		// Falls back to the default when there are no arguments or the key is absent.
		if (bundle != null && bundle.containsKey(name)) {
			return bundle.get(name);
		}
		return defaultValue;
	}

	private void onChooseAction(Intent intent, MaterialDialog dialog,
			View itemView, int position, CharSequence text) {
		switch (position) {
		case 0:
			intent.setClass(getContext(), CodeEditor.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(getContext(), ColorParser.class);
			startActivity(intent);
			break;
		}
	}

	private void updateActionBar() {
		FileClipboard fileSelector = explorer.getFileSelector();
		// True only when every item is selected; the navigator receives its negation.
		boolean hasSelectedFiles = adapter.isAllSelected();
		// Paste is offered only when the clipboard holds items, at least one of them still exists,
		// and the clipboard does not report the current folder as being in it.
		boolean canPaste = !fileSelector.isEmpty() && fileSelector.hasExistingItems()
				&& !fileSelector.isInClipboard(currentFolder());
		explorer.getNavigator().applyVisibility(adapter.getSelectedCount(), !hasSelectedFiles, canPaste,
				adapter.hasSelectedWithChildren(), true);
	}

	public static FileExplorerFragment newInstance(String path) {
		FileExplorerFragment fragment = new FileExplorerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("folder.path", path);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void showCreateFolderDialog() {
		// 输入文件夹名称
		DialogHelper.showInputDialog(getContext(), new DialogHelper.InputCallback() {
			@Override
			public void onInput(String inputText) {
				FileExplorerFragment.this.createFolder(inputText);
			}
		});
	}

	public void pasteHere() {
		final FileClipboard manager = explorer.getFileSelector();
		// The message follows the clipboard mode: moving for cut, copying for copy, empty
		// otherwise.
		String progressMessage = manager.isCutMode() ? getString(R.string.moving)
				: manager.isCopyMode() ? getString(R.string.copying) : "";
		final ProgressDialog progressDialog = DialogHelper.showProgressDialog(getContext(),
				progressMessage);
		new AsyncTask() {
			protected Object doInBackground(Object[] params) {
				// Pastes into the current folder off the main thread; failures are not reported,
				// and the list is refreshed either way.
				manager.paste(new FileItem(FileExplorerFragment.this
						.currentFolder()));
				return null;
			}

			protected void onPostExecute(Object result) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				FileExplorerFragment.this.refreshList();
			}
		}.execute(new Void[] {});
	}

	public void showDeleteDialog() {
		// 删除请求
		DialogHelper.showDeleteDialog(getContext(), adapter,
				new DialogHelper.ListCallback() {
					@Override
					public void onConfirm(List fileItems) {
						FileExplorerFragment.this.deleteFiles(fileItems);
					}
				});
	}

	public void showRenameDialog() {
		List selectedItems = adapter.getSelectedItems(false);
		// Renaming needs exactly one selected item; any other count does nothing.
		if (selectedItems.size() == 1) {
			FileItem file = (FileItem) selectedItems.get(0);
			DialogHelper.showRenameDialog(getContext(), file,
					new DialogHelper.RenameCallback() {
						@Override
						public void onRename(FileItem file, String newName) {
							FileExplorerFragment.this.renameFile(file, newName);
						}
					});
		}
	}

	public void refreshList() {
		// Reads the folder on the calling thread, then swaps the list for the empty view when
		// nothing is there.
		final List files = listFiles2();
		adapter.setItems(files);
		updateActionBar();
		if (files.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	public void copySelected() {
		List selectedItems = adapter.getSelectedItems(false);
		explorer.getFileSelector().copy(selectedItems);
		// Clearing the selection after the items reach the clipboard makes the bar be recomputed
		// with the new clipboard contents and no selection.
		clearSelectionAndUpdate();
	}

	public String getFolderPath() {
		return currentFolder().getAbsolutePath();
	}

	public void cutSelected() {
		List selectedItems = adapter.getSelectedItems(false);
		explorer.getFileSelector().cut(selectedItems);
		clearSelectionAndUpdate();
	}

	public boolean handleBack() {
		// Returns false when it used the back press to clear a selection, and true when the caller
		// should handle the press.
		synchronized (this) {
			if (adapter != null && adapter.hasSelection()) {
				clearSelectionAndUpdate();
				return false;
			}
			return true;
		}
	}

	public void selectAll() {
		adapter.selectAll();
		updateActionBar();
	}

	@Override
	public void onFileUpdated(String path) {
		ToastHelper.showText("已更新：" + FileUtils.getFileName(path));
		refreshList();
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshLayout.setColorSchemeResources(R.color.white);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					public void onRefresh() {
						FileExplorerFragment.this.refreshList();
						FileExplorerFragment.this.refreshLayout
								.setRefreshing(false);
					}
				});
		adapter = new ItemSelectAdapter(explorer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				FileItem selectedItem = (FileItem) parent
						.getItemAtPosition(position);
				// While anything is selected, every tap toggles selection, so folders and files
				// open only when nothing is selected.
				if (adapter.hasSelection()) {
					adapter.updateSelectionCount(selectedItem.toggleSelected());
					updateActionBar();
				} else if (selectedItem.isDirectory()) {
					openFolder(selectedItem);
				} else {
					openFile(selectedItem);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView parent, View view,
					int position, long id) {
				FileItem selectedItem = (FileItem) parent
						.getItemAtPosition(position);
				// A long-press always toggles selection, which is how selection mode starts.
				adapter.updateSelectionCount(selectedItem.toggleSelected());
				updateActionBar();
				return true;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Action 0 is ACTION_DOWN. A press outside every row (position -1) clears any
				// selection and is consumed, even when nothing was selected.
				if (event.getAction() == 0) {
					int position = listView.pointToPosition(
							(int) (event.getX() * event.getXPrecision()),
							(int) (event.getY() * event.getYPrecision()));
					if (position == -1) {
						FileExplorerFragment.this.handleBack();
						return true;
					}
				}
				return false;
			}
		});
		// Must run after the adapter is set above, since refreshList fills it.
		refreshList();
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		explorer = (FileExplorer) context;
	}

	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_explorer_file, container,
				false);
		refreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.listRefresh));
		listView = ((ListView) view.findViewById(R.id.list));
		emptyView = ((TextView) view.findViewById(R.id.empty_view));
		return view;
	}

	/**
	 * Saves nothing; the folder path is kept in the arguments bundle.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
}
