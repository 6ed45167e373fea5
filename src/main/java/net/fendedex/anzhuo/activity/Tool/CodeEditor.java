/*
 * Loads the text file named by the intent extra "filePath" into a code editor. The Save action in
 * the title bar writes the edited text back to the same path. A successful save closes the screen.
 */
package net.fendedex.anzhuo.activity.Tool;

import helper.ToastHelper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import net.fendedex.anzhuo.R;

public class CodeEditor  extends AppCompatActivity {

    private TitleBar titleBar;
    /**
     * The fully qualified name is needed because this activity's own class is also named
     * CodeEditor.
     */
    private io.github.rosemoe.sora.widget.CodeEditor contentEditor;
    private String filePath;

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.title_edit_source));
        titleBar.setLeftClickListener(this::onBackClick);
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.save)) {
            @Override
            public void performAction(View view) {
                saveFile();
            }
        });
        contentEditor = findViewById(R.id.resultEditor);
    }
    private void onBackClick(View view) {
        finish();
    }
    private void loadFile(String filePath){
        // A bad path or an unreadable file shows a toast and leaves the editor blank. An empty
        // file counts as a read failure too.
        if (StringUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            ToastHelper.showShort("文件路径错误！");
            return;
        }
        String content = FileIOUtils.readFile2String(filePath);
        if (StringUtils.isEmpty(content)) {
            ToastHelper.showShort("读取文件失败！");
            return;
        }
        contentEditor.setText(content);
    }
    private void saveFile(){
        String text = contentEditor.getText().toString();
        // Empty text is never written, so Save does nothing and the file keeps its old content.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (FileIOUtils.writeFileFromString(filePath,text)) {
            ToastHelper.showLong("文件保存成功！");
            finish();
        }else {
            // A failed write keeps the screen open, so the edits can be saved again.
            ToastHelper.showLong("文件保存失败！");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_editor);
        // The launching intent must carry extras, because getString is called on them directly.
        Bundle b = getIntent().getExtras();
        filePath = b.getString("filePath");
        initViews();
        loadFile(filePath);
    }
}
