/*
 * Drives the file explorer's selection bar. The constructor looks up eight buttons in the bar
 * view, hides seven of them and sends each click to the fragment on top of the shared stack.
 * applyVisibility is then called with the selection count and flags, and it decides which buttons
 * appear. The two methods share only the button fields; the fragment stack is read at click time,
 * not stored.
 */
package app.explorer;

import android.view.View;

import java.util.Stack;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.fragment.FileExplorerFragment;

public class SelectionBarController {
    /**
     * All eight ids must exist in the bar. findViewById would return null for a missing one, and
     * the setVisibility or setOnClickListener calls below would then throw.
     */
    private final View cutButton;
    private final View copyButton;
    private final View pasteButton;
    private final View selectAllButton;
    private final View renameButton;
    private final View shareButton;
    private final View deleteButton;
    private final View newFolderButton;

    /**
     * Every button acts on whichever fragment is on top of the stack at click time, so clicks with
     * an empty stack do nothing. The share button has no action.
     */
    public SelectionBarController(View bar, final Stack fragmentStack) {
        this.cutButton = bar.findViewById(R.id.button_cut);
        this.copyButton = bar.findViewById(R.id.button_copy);
        this.pasteButton = bar.findViewById(R.id.button_paste);
        this.selectAllButton = bar.findViewById(R.id.button_selectAll);
        this.renameButton = bar.findViewById(R.id.button_rename);
        this.shareButton = bar.findViewById(R.id.button_share);
        this.deleteButton = bar.findViewById(R.id.button_delete);
        this.newFolderButton = bar.findViewById(R.id.button_create);

        // 初始化按钮为隐藏（shareButton 除外）
        cutButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        pasteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        renameButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        newFolderButton.setVisibility(View.GONE);

        // 剪切按钮 (button_cut)
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stack is raw, so every element must be a FileExplorerFragment or this cast
                // throws ClassCastException.
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).cutSelected();
                }
            }
        });

        // 复制按钮 (button_copy)
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).copySelected();
                }
            }
        });

        // 粘贴按钮
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).pasteHere();
                }
            }
        });

        // 全选按钮 (button_selectAll)
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).selectAll();
                }
            }
        });

        // 重命名按钮 (button_rename)
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).showRenameDialog();
                }
            }
        });

        // 删除按钮 (button_delete)
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).showDeleteDialog();
                }
            }
        });

        // 新建文件夹按钮
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).showCreateFolderDialog();
                }
            }
        });
    }

    /**
     * With items selected, the selection actions are shown and canPaste is ignored, so paste keeps
     * whatever state it had. With nothing selected, every selection action is hidden, share
     * included, and canSelectAll and showShare are ignored. For example, selected=3 with
     * canSelectAll and showNewFolder true shows select-all, cut, copy and delete, hides rename and
     * new folder, and leaves paste unchanged.
     */
    public void applyVisibility(int selected, boolean canSelectAll, boolean canPaste, boolean showShare, boolean showNewFolder) {
        if (selected > 0) {
            if (canSelectAll) {
                this.selectAllButton.setVisibility(View.VISIBLE);
            } else {
                this.selectAllButton.setVisibility(View.GONE);
            }
            // Rename is shown only for exactly one selected item.
            if (selected == 1) {
                this.renameButton.setVisibility(View.VISIBLE);
            } else {
                this.renameButton.setVisibility(View.GONE);
            }
            this.cutButton.setVisibility(View.VISIBLE);
            this.copyButton.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
            // With showShare false the share button keeps its previous visibility rather than being
            // hidden.
            if (showShare) {
                this.shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Paste is decided only here, when nothing is selected.
            if (canPaste) {
                this.pasteButton.setVisibility(View.VISIBLE);
            } else {
                this.pasteButton.setVisibility(View.GONE);
            }
            this.cutButton.setVisibility(View.GONE);
            this.copyButton.setVisibility(View.GONE);
            this.selectAllButton.setVisibility(View.GONE);
            this.renameButton.setVisibility(View.GONE);
            this.shareButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
        }
        if (showNewFolder) {
            // 当没有选中文件时显示新建文件夹按钮
            if (selected > 0) {
                // 有选中文件时，隐藏新建文件夹按钮
                this.newFolderButton.setVisibility(View.GONE);
            } else {
                // 没有选中文件时，显示新建文件夹按钮
                this.newFolderButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.newFolderButton.setVisibility(View.GONE);
        }
    }
}
