/*
 * Reads the colour list once at creation and shows it in a stock one-line list. Each row is
 * recoloured in getView after the stock adapter has filled it, so recycled rows get their own
 * item's colours every time.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.List;

import app.theme.ColorUtils2;
import app.theme.ColorXmlParser;
import editor.model.ColorEntry;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

/**
 * Lists the colours of the colour XML in the "filePath" extra, each row on its own colour.
 */
public class ColorParser extends BaseActivityPortrait {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_parser);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.color_parser));
        titleBar.setLeftClickListener(v -> finish());
        List<ColorEntry> colors = ColorXmlParser.readColors(getIntent().getStringExtra("filePath"));
        ListView listView = findViewById(R.id.color_list);
        listView.setAdapter(new ArrayAdapter<ColorEntry>(this, android.R.layout.simple_list_item_1, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, so the cast holds for both new
                // and recycled rows.
                TextView row = (TextView) super.getView(position, convertView, parent);
                ColorEntry entry = getItem(position);
                // parseColor takes forms such as #RRGGBB or #AARRGGBB (e.g. "#FF0000" is opaque
                // red); any other value throws IllegalArgumentException while the row is being
                // drawn.
                int color = Color.parseColor(entry.getColor());
                row.setText(entry.getName() + "  " + entry.getColor());
                row.setBackgroundColor(color);
                row.setTextColor(ColorUtils2.contrastTextColor(color));
                return row;
            }
        });
    }
}
