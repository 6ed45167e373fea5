package app.explorer;

import android.view.View;

import java.util.Stack;

import net.fendedex.anzhuo.fragment.FileExplorerFragment;

public class SelectionBarController {
    private final View renameButton;
    private final View deleteButton;
    private final View pasteButton;
    private final View shareButton;
    private final View compressButton;
    private final View moreButton;
    private final View copyButton;
    private final View newFolderButton;

    /**
     * Every button acts on whichever fragment is on top of the stack at click time, so clicks with
     * an empty stack do nothing. A button acts by its id, not by its field's name (renameButton
     * holds button_cut, compressButton button_rename, shareButton button_selectAll, and so on);
     * button_share (moreButton) has no action.
     */
    public SelectionBarController(View bar, final Stack fragmentStack) {
        this.renameButton = bar.findViewById(2131296476);
        this.deleteButton = bar.findViewById(2131296474);
        this.pasteButton = bar.findViewById(2131296478);
        this.shareButton = bar.findViewById(2131296480);
        this.compressButton = bar.findViewById(2131296479);
        this.moreButton = bar.findViewById(2131296481);
        this.copyButton = bar.findViewById(2131296477);
        this.newFolderButton = bar.findViewById(2131296475);

        // 初始化按钮为隐藏（moreButton 除外）
        renameButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        pasteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        compressButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        newFolderButton.setVisibility(View.GONE);

        // 剪切按钮 (button_cut)
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).cutSelected();
                }
            }
        });

        // 复制按钮 (button_copy)
        deleteButton.setOnClickListener(new View.OnClickListener() {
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
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).selectAll();
                }
            }
        });

        // 重命名按钮 (button_rename)
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentStack.isEmpty()) {
                    ((FileExplorerFragment) fragmentStack.peek()).showRenameDialog();
                }
            }
        });

        // 删除按钮 (button_delete)
        copyButton.setOnClickListener(new View.OnClickListener() {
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
     * Shows item actions when selected is above zero and paste when it is zero or less; new folder
     * appears only with showNewFolder and no selection.
     */
    public void applyVisibility(int selected, boolean hasShareable, boolean canPaste, boolean showMore, boolean showNewFolder) {
        if (selected > 0) {
            if (hasShareable) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                this.shareButton.setVisibility(0);
            } else {
                this.shareButton.setVisibility(8);
            }
            // Rename (compressButton) is shown only for exactly one selected item.
            if (selected == 1) {
                this.compressButton.setVisibility(0);
            } else {
                this.compressButton.setVisibility(8);
            }
            this.renameButton.setVisibility(0);
            this.deleteButton.setVisibility(0);
            this.copyButton.setVisibility(0);
            // With showMore false the more button keeps its previous visibility rather than being
            // hidden.
            if (showMore) {
                this.moreButton.setVisibility(0);
            }
        } else {
            // Paste is only updated here, so it keeps its last state while items are selected.
            if (canPaste) {
                this.pasteButton.setVisibility(0);
            } else {
                this.pasteButton.setVisibility(8);
            }
            this.renameButton.setVisibility(8);
            this.deleteButton.setVisibility(8);
            this.shareButton.setVisibility(8);
            this.compressButton.setVisibility(8);
            this.moreButton.setVisibility(8);
            this.copyButton.setVisibility(8);
        }
        if (showNewFolder) {
            // 当没有选中文件时显示新建文件夹按钮
            if (selected > 0) {
                // 有选中文件时，隐藏新建文件夹按钮
                this.newFolderButton.setVisibility(8);
            } else {
                // 没有选中文件时，显示新建文件夹按钮
                this.newFolderButton.setVisibility(0);
            }
        } else {
            this.newFolderButton.setVisibility(8);
        }
    }
}
