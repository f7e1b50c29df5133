/*
 * A TextView that keeps the full file path given as its text but shows only the last name, with
 * directories and paths ending in "/.." shown in brackets; getFilePath returns the full path.
 */
package info.garnolin.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

public class FileListItemTextView extends TextView
{

    private String filePath;

    public FileListItemTextView(Context context)
    {
        super(context);
    }

    public FileListItemTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FileListItemTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public String getFilePath()
    {
        return filePath;
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if (text == null)
            return;

        filePath = text.toString();
        File f = new File(filePath);
        // For example "/sdcard/books/a.dict" shows "a.dict", while "/sdcard/books/.." shows "[ ..
        // ]"; a null text returns early, keeping the previous path and label.
        if (!f.isDirectory() && !filePath.endsWith("/.."))
            text = f.getName();
        else
            text = "[ " + f.getName() + " ]";

        super.setText(text, type);
    }
}
