/*
 * fragmentStack mirrors the fragment manager's back stack. pushFragment adds each shown folder to
 * both, except that the first has no back-stack entry, and onBackPressed pops both together before
 * updating the path label. The same stack is handed to the SelectionBarController, and fragments
 * reach the shared clipboard and controller through the getters.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.PathUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.Stack;

import app.explorer.FileClipboard;
import app.explorer.PathLabel;
import app.explorer.SelectionBarController;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.fragment.FileExplorerFragment;

/**
 * Browses the folder in the "folderPath" extra. Each opened subfolder is a FileExplorerFragment on
 * a stack; back leaves selection mode first, then walks up, then closes. The copy or cut clipboard
 * lives here, shared by every folder.
 */
public class FileExplorer extends BaseActivityPortrait {
    private final Stack fragmentStack = new Stack();
    private final FileClipboard fileSelector = new FileClipboard();
    private SelectionBarController navigator;
    private PathLabel pathLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.title_file_explorer));
        // The title bar's left button goes through the same back handling as the system back key.
        titleBar.setLeftClickListener(this::onBackClick);
        pathLabel = new PathLabel(findViewById(R.id.path_label));
        navigator = new SelectionBarController(findViewById(R.id.selection_bar), fragmentStack);
        String folderPath = getIntent().getStringExtra("folderPath");
        // The root folder is pushed without a back-stack entry, so back can never pop the manager
        // past it; there the screen closes instead.
        pushFragment(FileExplorerFragment.newInstance(folderPath != null ? folderPath : PathUtils.getExternalStoragePath()), false);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /** Shows the folder's fragment; with addToBackStack, back returns to the folder before it. */
    public void pushFragment(FileExplorerFragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
        fragmentStack.push(fragment);
        pathLabel.showPath(fragment);
    }

    public FileClipboard getFileSelector() {
        return fileSelector;
    }

    public SelectionBarController getNavigator() {
        return navigator;
    }

    @Override
    public void onBackPressed() {
        FileExplorerFragment top = (FileExplorerFragment) fragmentStack.peek();
        // The top fragment sees back first; when it returns false it has used the press itself,
        // such as leaving selection mode, and nothing else happens.
        if (!top.handleBack()) return;
        // With only the root folder left, back closes the screen.
        if (fragmentStack.size() > 1) {
            fragmentStack.pop();
            getSupportFragmentManager().popBackStack();
            // The label follows the folder that is now on top.
            pathLabel.showPath((FileExplorerFragment) fragmentStack.peek());
        } else {
            finish();
        }
    }
}
