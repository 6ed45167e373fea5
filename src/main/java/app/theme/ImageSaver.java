/*
 * Image file helpers for the theme code: importing a picked image as PNG, drawing text on white
 * bitmaps, sampled decoding, fitting an image into a fixed size, overlaying two images, and
 * brightness or saturation filters. The file methods chain these static helpers: resizeImageFile
 * runs decodeSampledBitmap, then centerCropBitmap, then saveBitmap, and the filters read the size
 * with getImageSize before decoding. Most methods catch exceptions and report them by a log, a
 * toast, a null return or a returned message instead of throwing, so callers must check what they
 * get back.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public abstract class ImageSaver {

    // 将Uri指向的图片保存为png
    public static void saveUriAsPng(Uri uri, String outpath) {
        // The Uri content is first copied to one fixed temporary file so its type can be read from
        // the file; every call overwrites that same file.
        String in_path = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp0.png";
        ThemeFileUtils.writeUriToFile(uri, in_path);
        ImageUtils.ImageType type = ImageUtils.getImageType(in_path);
        // A PNG source is copied unchanged; any other type is decoded and re-encoded as PNG after
        // the old output is removed.
        if (type.toString().equals("png")){
            ThemeFileUtils.copyFileWithParents(in_path, outpath);
        }
        else {
            try {
                FileUtils.delete(outpath);
                Bitmap my_bitmap = ImageUtils.getBitmap(in_path);
                // The final true tells the library to recycle the decoded bitmap after saving.
                ImageUtils.save(my_bitmap, outpath, Bitmap.CompressFormat.PNG, 90,true);
            } catch (Exception ex) {
                LogUtils.e(ex.getMessage());
            }
        }
    }

    // 将字符串列表按图像宽度自动换行绘制到白底图像上
    public static Bitmap textToBitmap(ArrayList<String> stringList, String font_path,
                                      float fontSize, int bitmap_width, int bitmap_height) {
        try {
            ArrayList<String> linesList = new ArrayList<String>();
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setTextSize(fontSize);
            Typeface typeface = Typeface.createFromFile(font_path);
            Typeface tf = Typeface.create(typeface, Typeface.NORMAL);
            paint.setTypeface(tf);

            // Wrapping is by a fixed character count, not by words: breakText finds how many
            // leading characters fit in bitmap_width, and that count is reused for every chunk.
            // Example: 25 characters with 10 fitting give [0,10), [10,20) and the remainder
            // [20,25); with exactly 20 characters the remainder is an empty string, which later
            // counts as a blank line. If no character fits, the count is 0, the division throws
            // and null is returned.
            for (String text: stringList) {
                int textLength = text.length();
                int numCharsFit = paint.breakText(text, true, bitmap_width, null);
                if (numCharsFit < textLength) {
                    int numLines = textLength / numCharsFit;
                    for (int i = 0; i < numLines; i++) {
                        String line = text.substring(i * numCharsFit,
                                                      (i + 1) * numCharsFit);
                        linesList.add(line);
                    }
                    String remainderText = text.substring(numCharsFit * numLines,
                                                           text.length());
                    linesList.add(remainderText);
                } else {
                    linesList.add(text);
                }
            }

            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height is the sum of the absolute leading, ascent and descent, each truncated
            // to int. The first baseline sits leading+ascent below the top, so the tops of the
            // first line's glyphs stay inside the bitmap.
            int line_height = (int) Math.abs(fm.leading) + (int) Math.abs(fm.ascent)
                                + (int) Math.abs(fm.descent);
            float x = 2;
            float y = (int) Math.abs(fm.leading) + (int) Math.abs(fm.ascent);
            int line_add = 0;
            // Empty lines and lines containing a newline take two line heights, so they are
            // counted twice when sizing the bitmap.
            for (String str: linesList) {
                // 单行字符串为空或包含换行符，添加一行
                if (str.isEmpty() | str.contains("\n")) {
                    line_add += 1;
                }
            }
            int height = line_height * (linesList.size() + line_add);
            // The bitmap is at least bitmap_height tall and grows to fit all lines; its width
            // stays bitmap_width.
            if (bitmap_height > height) {
                height = bitmap_height;
            }

            Bitmap bitmap = Bitmap.createBitmap(bitmap_width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            for (String line: linesList) {
                // A doubled line is drawn half a line lower and the baseline moves on once extra,
                // matching the height counted above.
                if (line.isEmpty() | line.contains("\n")) {
                    canvas.drawText(line, x, y + line_height/2, paint);
                    y += line_height;
                } else {
                    canvas.drawText(line, x, y, paint);
                }
                y += line_height;
            }
            canvas.save();
            canvas.restore();
            return bitmap;
        } catch (Exception e){
            LogUtils.e("String2Bitmap", e.getMessage());
        }
        return null;
    }

    // 在白底图像上从(x, y)偏移处绘制自动换行的文本
    public static Bitmap createTextBitmap(String textString, String font_path, float fontSize,
                                          int bitmap_width, int bitmap_height,
                                          int x, int y) {

        // A missing font file returns null before any bitmap is allocated.
        if (!FileUtils.isFileExists(font_path)) {
            return null;
        }
        try {
            Typeface typeface = Typeface.createFromFile(font_path);
            Bitmap bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height,
                                                 Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(bitmap);
            myCanvas.drawColor(Color.WHITE);
            myCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            TextPaint textPiant = new TextPaint();
            textPiant.setDither(true);
            textPiant.setFilterBitmap(true);
            textPiant.setAntiAlias(true);
            textPiant.setTextSize(fontSize);
            textPiant.setTypeface(typeface);
            // 自动换行，这里没有换行规则
            StaticLayout dlayout = new StaticLayout(textString, textPiant, bitmap.getWidth() - x,
                                                    Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, false);
            // The layout wraps at the bitmap width minus x, so after translating by (x, y) the
            // text stays inside the right edge. Lines are spaced at 0.9 of the font height, and
            // lines below the bottom are clipped.
            myCanvas.translate(x, y);
            dlayout.draw(myCanvas);
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("getTextBitMap",e.getMessage());
        }
        return null;
    }

    // 按采样率解码缩小的图片
    static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight. The second
        // decodes the pixels at the sample size computed from them and returns null if the file
        // cannot be decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 不加载图片，只是获取到图片的宽、高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    /**
     * Returns {width, height} from a bounds-only decode; for an unreadable file BitmapFactory
     * reports -1 for both instead of throwing.
     */
    private static int[] getImageSize(String path){
        try {
            int[] imgSize = new int[2];
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            imgSize[0] = bounds.outWidth;
            imgSize[1] = bounds.outHeight;
            bounds.inJustDecodeBounds = false; // resets options
            return imgSize;
        } catch (Exception ex){
            return null;
        }
    }

    // 计算图片缩小的参数（按宽度比例）
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;
        final int imgWidth = options.outWidth;
        final int imgHeight = options.outHeight;
        // Sampling happens only when both sides exceed the target, and the factor is the width
        // ratio rounded. Example: 1080x1920 to 200x200 gives 5.4, so 5. Targets equal to the image
        // size give 1, which is how the filter methods decode at full size.
        if (imgWidth > reqWidth && imgHeight > reqHeight) {
            // 计算实际宽度和目标宽度的比例
            final float widthScale = (float)imgWidth / (float)reqWidth;
            inSampleSize = Math.max(Math.round(widthScale), Math.round(widthScale));
        }
        return inSampleSize;
    }

    // 比较img和width
    static Boolean isImageLarger(String image_path, int width, int height, int allowed_diff) {
        // 宽度超过期望值指定数量 || 高度 -> true
        int[] imgSize = getImageSize(image_path);
        // allowed_diff is a tolerance on each side: 1100x1000 against 1080x1080 with allowed_diff
        // 10 counts as larger, because 1100 > 1090.
        int image_width = imgSize[0];
        int image_height = imgSize[1];
        return image_width > width + allowed_diff || image_height > height + allowed_diff;
    }

    // 将bmp2缩放到bmp1的尺寸并叠加在bmp1上
    private static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
        // The result takes bmp1's size and config. bmp1 is drawn first, and bmp2 is stretched
        // separately in x and y to cover it exactly, so its aspect ratio can change; a 96x96 bmp2
        // over a 192x192 bmp1 is scaled by 2.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        float width = bmp1.getWidth();
        float height = bmp1.getHeight();
        Matrix matrix=new Matrix();
        float scaleX = width/bmp2.getWidth();
        float scaleY = height/bmp2.getHeight();
        matrix.setScale(scaleX,scaleY);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, matrix, null);
        return bmOverlay;
    }

    // 将image1叠加在image2上，成功返回"true"，否则返回错误信息
    public static String overlayImageFile(String image1Path, String image2Path, String outPath) {
        String res = "true";
        try {
            Bitmap mask = ImageUtils.getBitmap(image1Path);
            Bitmap icons = ImageUtils.getBitmap(image2Path);
            // The second file is the base and the first is drawn stretched on top. On failure the
            // exception message, which can be null, is returned instead of "true".
            Bitmap overlayedImage = overlayBitmap(icons, mask);
            ImageUtils.save(overlayedImage, outPath, Bitmap.CompressFormat.PNG);
        } catch (Exception exe) {
            res = exe.getMessage();
        }
        return res;
    }

    /**
     * Fits the image inside out_width x out_height without cropping. A larger image is scaled down
     * by its bigger ratio and centred on the other axis, and a smaller one is centred unscaled.
     * Uncovered area stays transparent in the ARGB_8888 result, and any failure, including a null
     * input, returns null.
     */
    public static Bitmap centerCropBitmap(Bitmap image, int out_width, int out_height) {
        try {
            Bitmap source = image;
            int width = source.getWidth();
            int height = source.getHeight();
            Boolean isScale = false;
            int x = 0;
            int y = 0;
            float width_per = width/(float)out_width;
            float height_per = height/(float)out_height;
            if (width > out_width || height > out_height) {
                isScale = true;
                // Example: 400x200 into 100x100 gives ratios 4 and 2, so the image becomes 100x50
                // with y = 25. Equal ratios fill the output exactly.
                if (width_per > height_per) {
                    if (width_per >= 1) {
                        height = Math.round(height / width_per);
                        width = Math.round(width / width_per);
                    } else {
                        width = Math.round(width * width_per);
                        height = Math.round(height * width_per);
                    }
                    y = (out_height - height) / 2;
                } else if (width_per < height_per) {
                    if (height_per >= 1) {
                        width = Math.round(width / height_per);
                        height = Math.round(height / height_per);
                    } else {
                        width = Math.round(width * height_per);
                        height = Math.round(height * height_per);
                    }
                    x = (out_width - width) / 2;
                } else {
                    // width_per == height_per
                    width = out_width;
                    height = out_height;
                }
            } else {
                // 不执行缩放，较小的图片居中放置
                if (out_width != width || out_height != height) {
                    y = (out_height - height) / 2;
                    x = (out_width - width) / 2;
                }
            }
            if (isScale) {
                source = Bitmap.createScaledBitmap(image, width, height, true);
            }
            Bitmap result = Bitmap.createBitmap(out_width, out_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, x, y, null);
            // Without scaling, source is the caller's bitmap, so the input is recycled and must
            // not be used afterwards. With scaling, only the scaled copy is recycled.
            source.recycle();
            return result;
        } catch (Exception e){
            return null;
        }
    }

    // 缩小图片，如果小于指定尺寸，填充空白处
    static void resizeImageFile(String in_path, String out_path, int width, int height) {
        // decodeSampledBitmap only shrinks roughly, by an integer factor, and centerCropBitmap
        // then sets the exact size. A failed decode passes null along, and saveBitmap catches the
        // resulting error.
        Bitmap bitmap = decodeSampledBitmap(in_path, width, height);
        bitmap = centerCropBitmap(bitmap, width, height);
        saveBitmap(bitmap, out_path);
    }

    // 保存图片到指定路径，.png结尾保存为PNG，否则为JPEG
    public static void saveBitmap(Bitmap bm, String outPath) {
        try {
            File file = new File(outPath);
            // 文件存在，先删掉
            FileUtils.delete(outPath);
            //文件夹不存在，创建
            FileUtils.createOrExistsDir(FileUtils.getDirName(outPath));
            FileOutputStream out = new FileOutputStream(file);
            boolean isOk;
            // The extension test is case-sensitive, so ".PNG" is written as JPEG.
            if (outPath.endsWith(".png")) {
                isOk = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                isOk = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            if (isOk) {
                out.flush();
                out.close();
            }
            LogUtils.i(outPath + " success");
        } catch (Exception e) {
            ToastUtils.showLong(e.getMessage());
            LogUtils.e("MyImageUtils.saveImage", e.getMessage());
        }
    }

    // 修改亮度，brightness为各颜色通道的偏移量
    static void adjustBrightness(String in_path, String out_path, float brightness){
        // brightness is added to R, G and B on the 0 to 255 scale, with the result clamped and
        // alpha left unchanged; 30 turns 200 into 230 and 240 into 255. An empty or missing input
        // path returns without writing anything.
        if (StringUtils.isEmpty(in_path)) {
            return;
        }
        if (!FileUtils.isFileExists(in_path)) {
            return;
        }
        int[] imgSize = getImageSize(in_path);
        // Passing the image's own size makes the sample size 1, so the full-resolution image is
        // decoded.
        Bitmap originalBmp = decodeSampledBitmap(in_path, imgSize[0], imgSize[1]);
        if (originalBmp != null) {
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.set(new float[] {
                    1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0});

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
            Matrix matrix = new  Matrix();

            Bitmap brightBmp = Bitmap.createBitmap(originalBmp.getWidth(),
                    originalBmp.getHeight(), originalBmp.getConfig());
            Canvas canvas = new Canvas(brightBmp);

            canvas.drawBitmap(originalBmp, matrix, paint);
            // The output is always PNG, whatever the extension of out_path, and its folder must
            // already exist. Write errors are only printed.
            FileUtils.delete(out_path);
            File file = new File(out_path);
            try {
                FileOutputStream out = new FileOutputStream(file);
                boolean isOK = brightBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                if (isOK) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales colour saturation: 0 gives grayscale, 1 keeps the colours and larger values
     * strengthen them. An empty or missing input path returns without writing anything.
     */
    static void adjustSaturation(String in_path, String out_path, int saturation) {
        if (StringUtils.isEmpty(in_path)) {
            return;
        }
        if (!FileUtils.isFileExists(in_path)) {
            return;
        }

        int[] imgSize = getImageSize(in_path);
        Bitmap originalBmp = decodeSampledBitmap(in_path, imgSize[0], imgSize[1]);
        if (originalBmp == null) {
            return;
        }
        Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The copy is always ARGB_8888, whatever the source config, and it is written as PNG with
        // the same delete-then-write steps as adjustBrightness.
        Bitmap saturationBmp = Bitmap.createBitmap(originalBmp.getWidth(), originalBmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas saturationCanvas = new Canvas(saturationBmp);
        ColorMatrix colorMatrix = new ColorMatrix();
        // 0 means grayscale
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        saturationCanvas.drawBitmap(originalBmp, 0, 0, saturationPaint);
        FileUtils.delete(out_path);
        File file = new File(out_path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean isOK = saturationBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (isOK) {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
