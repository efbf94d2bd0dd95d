/*
 * Paginates a plain-text book file for the reader view. loadFile memory-maps the file and picks a
 * charset from its first 128 bytes, and loadSettings derives the row width and lines per page from
 * the view size and text style. The byte window from startOffset to endOffset is the current page.
 * nextPage moves startOffset to endOffset and readLines fills rows forward, while previousPage
 * first walks back with readPrevPage and then re-reads forward from the new start. paragraphStart
 * carries over between calls, so pages must be read in order for indentation to be right.
 */
package com.bridetra.coolreader.reader;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.entity.BaseEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.helper.CharsetDetector;
import com.bridetra.coolreader.helper.CharsetTable;
import com.bridetra.coolreader.reader.model.TextPosition;
import com.bridetra.coolreader.reader.ui.ReaderTheme;
import com.bridetra.coolreader.reader.ui.ViewConfigure;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class BookPager {

    private Paint paint;

    private RandomAccessFile file;

    private int viewWidth;

    private int viewHeight;

    /**
     * While this is null, fileLength stays 0, so page reads produce no rows.
     */
    private MappedByteBuffer fileBuffer = null;

    private int fileLength = 0;

    /**
     * Byte offset of the first byte of the current page.
     */
    private int startOffset = 0;

    /**
     * Byte offset just past the last text placed by readLines; it can point into the middle of a
     * source line when a line was cut at the page end.
     */
    private int endOffset = 0;

    /**
     * Used when detection yields no name. It also chooses the newline scan: two-byte pairs for
     * UTF-16LE/BE, a single 0x0a byte otherwise.
     */
    private String charsetName = "UTF-8";

    /**
     * Raw Vector of String rows for the current page, replaced on each page turn.
     */
    private Vector lines = new Vector();

    private int padding;

    private int textSize = 27;

    private int textColor = Color.BLACK;

    private boolean atStart = true;

    private boolean atEnd;

    public int lineSpacing;

    public int paragraphSpacing;

    /**
     * Usable row width in pixels that breakText fills.
     */
    private float textWidth;

    private float availableHeight;

    /**
     * Rows that fit on one page, computed in loadSettings; readLines and readPrevPage both stop at
     * it.
     */
    private int linesPerPage;

    // 表示是否是段落开头
    boolean paragraphStart = true;

    // 当前页是否已读入第一行
    int lineOffset = 0;

    // 当前这一页第一行，是否是段落开头
    boolean firstParagraphStart = true;

    /**
     * Its pos is set to startOffset after each page turn and exposed by getCurrentPage.
     */
    private TextPosition currentPage;
    private TextPosition nextPage;

    /**
     * width and height are stored, but loadSettings then overwrites them from ViewConfigure.
     */
    public BookPager(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        currentPage = new TextPosition();
        nextPage = new TextPosition();
        loadSettings();
    }

    /**
     * Fills one page forward from endOffset and advances endOffset past the text shown. A source
     * line that overflows the page is split, and endOffset is moved back by the bytes of the
     * unshown tail, so the next call resumes mid-line with paragraphStart false.
     */
    protected Vector readLines() {
        // 重置当前页第一行的读取标记
        lineOffset = 0;
        String lineStr = "";
        String carRtn = "\r\n";
        Vector pageLines = new Vector();
        // 读满一页代码
        while (pageLines.size() < linesPerPage && endOffset < fileLength) {

            // Holds the bytes up to and including the next newline, or up to the file end.
            byte[] lineBuf = readNextLine(endOffset);

            if (lineBuf != null) {
                endOffset += lineBuf.length;
                try {
                    lineStr = new String(lineBuf, charsetName);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // carRtn keeps the stripped line ending, so its bytes can be subtracted along with
                // leftover text if the line is cut at the page end.
                if (lineStr.indexOf("\r\n") != -1) { // 新行
                    carRtn = "\r\n";
                    lineStr = lineStr.replaceAll("\r\n", "");
                } else if (lineStr.indexOf("\n") != -1) { // 新行
                    carRtn = "\n";
                    lineStr = lineStr.replaceAll("\n", "");
                } else {
                    carRtn = "";
                }

                // 页面第一行：记录它是否为段落的开头
                if (lineOffset == 0) {
                    lineOffset = 1;
                    firstParagraphStart = paragraphStart;
                }

                // P : 段落
                if (paragraphStart) {
                    paragraphStart = false;
                    // Blanks that trim drops from the end are given back with the line ending.
                    String text = lineStr.trim();
                    carRtn = lineStr.substring(lineStr.indexOf(text) + text.length()) + carRtn;
                    lineStr = text;
                    if (lineStr != null && lineStr.length() > 0) {
                        if (!isBlankChar(lineStr.charAt(0))) {
                            // A paragraph's first row is indented by eight spaces unless its text
                            // already begins with a blank or U+3000.
                            lineStr = "        " + lineStr.trim();
                        }
                    }
                }

                // An empty source line still takes one row, so blank lines show as blank rows.
                if (lineStr.length() == 0) { // 空行
                    pageLines.add(lineStr);
                }

                while (lineStr.length() > 0) {
                    // breakText返回在textWidth内能显示的字符个数
                    int nSize = paint.breakText(lineStr, true, textWidth, null);
                    pageLines.add(lineStr.substring(0, nSize));
                    lineStr = lineStr.substring(nSize);
                    // Splitting stops once the page is full; any remaining text is handled below.
                    if (pageLines.size() >= linesPerPage) {
                        break;
                    }
                }

                // 触及下一页分页，没有读完所有byte。
                // 退出循环，防止加载多余的byte。
                if (lineStr.length() != 0) {
                    paragraphStart = false;
                    try {
                        // Example: a UTF-8 line of 30 CJK characters plus "\n" adds 91 bytes. If
                        // 10 characters are left over, endOffset moves back 10*3+1 = 31 bytes, to
                        // the start of the unshown text.
                        endOffset -= (lineStr + carRtn).getBytes(charsetName).length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A fully placed line means the next source line starts a new paragraph.
                    paragraphStart = true;
                }
            }
        }

        // atEnd and atStart are recomputed from the offsets after every page fill.
        if (endOffset >= fileLength) {
            atEnd = true;
        } else {
            atEnd = false;
        }

        if (startOffset <= 0) {
            startOffset = 0;
            atStart = true;
        } else {
            atStart = false;
        }
        return pageLines;
    }

    /**
     * Only a LocalBook whose file exists is opened; anything else leaves the state unchanged.
     * Exceptions are only printed.
     */
    public void loadFile(BaseEntity localBook) {
        if (localBook instanceof LocalBook) {
            LocalBook local = (LocalBook) localBook;
            if ((local.file != null) && (local.file.exists())) {
                long length = local.file.length();
                try {
                    file = new RandomAccessFile(local.file, "r");
                    FileChannel fc = file.getChannel();
                    this.fileBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, length);
                    // Set once the file is mapped. Length is narrowed to int, so all offsets
                    // assume files under 2 GB.
                    fileLength = (int) length;

                    // Only the first 128 bytes are sampled for charset detection.
                    byte[] bytes = new byte[128];
                    try {
                        file.read(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The mapping stays valid after the file is closed.
                    file.close();

                    CharsetDetector charsetDetector = new CharsetDetector();
                    int charsetIndex = charsetDetector.detect(bytes);
                    // The detector's index selects a name in CharsetTable.NAMES; a null entry
                    // keeps the current charsetName.
                    String type = CharsetTable.NAMES[charsetIndex];
                    if (type != null) {
                        charsetName = type;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    public void setAtStart(boolean atStart) {
        this.atStart = atStart;
    }

    /**
     * Counts the ideographic space U+3000 as blank in addition to Java whitespace, so such
     * paragraphs are not indented again.
     */
    public boolean isBlankChar(char ch) {
        return ch == '\u3000'|| Character.isWhitespace(ch);
    }

    /**
     * 触发前一页读行事件
     */
    protected byte[] readPrevLine(int offset) {
        byte[] lineBuffer = null;
        if (fileBuffer != null) {

            // begin stays 0 when no earlier newline is found, so the line then reaches back to the
            // file start.
            int begin = 0;
            int i;
            byte rByte;
            if (charsetName.equals("UTF-16LE")) {
                // Scanning starts on the newline that ends the previous line and skips it, so the
                // result runs from just after the newline before it up to offset.
                i = offset - 2;
                while (i > 0) {
                    rByte = fileBuffer.get(i);
                    byte b = fileBuffer.get(i + 1);
                    if (rByte == 0x0a && b == 0x00 && i != offset - 2) {
                        begin = i + 2;
                        break;
                    }
                    i--;
                }
            } else if (charsetName.equals("UTF-16BE")) {
                i = offset - 2;
                while (i > 0) {
                    rByte = fileBuffer.get(i);
                    byte b = fileBuffer.get(i + 1);
                    if (rByte == 0x00 && b == 0x0a && i != offset - 2) {
                        begin = i + 2;
                        break;
                    }
                    i--;
                }

            } else {
                i = offset - 1;
                while (i > 0) {
                    rByte = fileBuffer.get(i);
                    if (rByte == 0x0a && i != offset - 1) {
                        begin = i + 1;
                        break;
                    }
                    i--;
                }
            }

            // Example: for bytes "ab\ncd\n" and offset 6, index 5 is skipped and the newline at 2
            // gives begin 3, so "cd\n" (3 bytes) is returned.
            int nReadLength = offset - begin;
            lineBuffer = new byte[nReadLength];
            for (i = 0; i < nReadLength; i++) {
                lineBuffer[i] = fileBuffer.get(begin + i);
            }

        }
        return lineBuffer;
    }

    /**
     * 读取前一页
     */
    protected void readPrevPage() {
        String strParagraph = "";
        Vector lines = new Vector();
        if (startOffset < 0) {
            startOffset = 0;
        }

        // Whole source lines are collected backward, each split into rows and prepended, until at
        // least a page of rows exists or the file start is reached.
        while (lines.size() < linesPerPage && startOffset > 0) {

            Vector paraLines = new Vector();
            byte[] paraBuf = readPrevLine(startOffset);
            if (paraBuf != null) {
                startOffset -= paraBuf.length;
                try {
                    strParagraph = new String(paraBuf, charsetName);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // Both newline forms are removed; paraBuf's full length has already moved
                // startOffset back.
                strParagraph = strParagraph.replaceAll("\r\n", "");
                strParagraph = strParagraph.replaceAll("\n", "");

                if (strParagraph.length() == 0) {
                    paraLines.add(strParagraph);
                }
                while (strParagraph.length() > 0) {
                    int nSize = paint.breakText(strParagraph, true, textWidth, null);
                    paraLines.add(strParagraph.substring(0, nSize));
                    strParagraph = strParagraph.substring(nSize);
                }
                // 每次取得的段都需要插入到当前数据的头部
                lines.addAll(0, paraLines);
            }
        }

        // 判断当前页第一行是否位于段开始位置，并根据情况修改paragraphStart变量
        if (lines.size() > linesPerPage) {
            // When the rows overflow, the page begins inside a source line, so readLines must not
            // indent its first row.
            paragraphStart = false;
        } else {
            paragraphStart = true;
        }

        // Surplus rows are dropped from the top, and startOffset is advanced by their bytes. For
        // example, 25 rows on a 20-row page drops 5.
        while (lines.size() > linesPerPage) {
            try {
                startOffset += ((String) lines.get(0)).getBytes(charsetName).length;
                lines.remove(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
        }
        // endOffset is reset to the new start, so the following readLines call rebuilds the page
        // forward from there.
        endOffset = startOffset;

    }

    public void setAtEnd(boolean atEnd) {
        this.atEnd = atEnd;
    }

    /**
     * 文件读行
     * @param offset
     */
    protected byte[] readNextLine(int offset) {
        byte[] lineBuffer = null;
        if (fileBuffer != null) {
            int end;
            if (charsetName.equals("UTF-16LE")) {
                end = offset;
                // For UTF-16, two bytes are read per step and the loop stops after the newline
                // pair (0x0a,0x00 for LE; 0x00,0x0a for BE), so end lands just past the newline or
                // at the file end.
                while (end < fileLength - 1) {
                    byte rByte = fileBuffer.get(end++);
                    byte b = fileBuffer.get(end++);
                    if (rByte == 0x0a && b == 0x00) {
                        break;
                    }
                }
            } else if (charsetName.equals("UTF-16BE")) {
                end = offset;
                while (end < fileLength - 1) {
                    byte rByte = fileBuffer.get(end++);
                    byte b = fileBuffer.get(end++);
                    if (rByte == 0x00 && b == 0x0a) {
                        break;
                    }
                }
            } else {
                end = offset;
                if (fileBuffer != null) {
                    while (end < fileLength) {
                        byte rByte = fileBuffer.get(end++);
                        if (rByte == 0x0a) {
                            break;
                        }
                    }
                }
            }
            // Example: UTF-8 bytes "ab\ncd" read from offset 0 return "ab\n" (3 bytes); read from
            // offset 3 they return "cd", up to fileLength.
            int nReadLength = end - offset;
            lineBuffer = new byte[nReadLength];
            for (int i = 0; i < nReadLength; i++) {
                lineBuffer[i] = fileBuffer.get(offset + i);
            }
        }
        return lineBuffer;
    }

    /**
     * 上一页
     */
    public void previousPage() throws IOException {
        // At the file start nothing is read; only atStart is set.
        if (startOffset <= 0) {
            startOffset = 0;
            atStart = true;
        } else {
            atStart = false;
            lines.clear();
            // readPrevPage moves startOffset back a page and sets endOffset to it, then readLines
            // fills the page from there. Both calls are needed, in this order.
            readPrevPage();
            lines = readLines();
            currentPage.pos = getStartOffset();
        }
    }

    public void setStartOffset(int offset) {
        startOffset = offset;
    }

    /**
     * 下一页
     */
    public void nextPage() throws IOException {
        // At the file end the page is left as it is; only atEnd is set.
        if (endOffset >= fileLength) {
            atEnd = true;
        } else {
            atEnd = false;
            lines.clear();
            // The new page begins exactly where the last one stopped, including the middle of a
            // cut line.
            startOffset = endOffset;
            lines = readLines();
            currentPage.pos = getStartOffset();
        }
    }

    public void setEndOffset(int offset) {
        endOffset = offset;
    }

    // 加载设置
    public void loadSettings() {
        // Restoring paragraphStart from the current page's first row lets a re-read after new
        // settings use the same indent state.
        paragraphStart = firstParagraphStart;
        viewWidth = ViewConfigure.getInstance().getWidth();
        viewHeight = ViewConfigure.getInstance().getHeight();

        Resources resource = ReaderApplication.getInstance().getResources();
        paragraphSpacing = ViewConfigure.getInstance().getTextStyle().getLineSpace();
        lineSpacing = ViewConfigure.getInstance()
                .getTextStyle().getLineSpace();
        padding = (int) resource.getDimension(R.dimen.reader_window_padding);

        ReaderTheme theme = ViewConfigure.getInstance().getTheme();
        textSize = ViewConfigure.getInstance().getTextStyle().getFontSize();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        textWidth = viewWidth - ViewConfigure.leftMargin - ViewConfigure.rightMargin;
        int progressHeight = resource.getDrawable(theme.getProgressDrawable())
                .getIntrinsicHeight();
        // Example: height 800, padding 20, textSize 27 and progress bar 10 give 800-20-27-10-20 =
        // 723. With spacing 8, linesPerPage is (int)(723/35.5) = 20.
        availableHeight = viewHeight - padding
                - (int) (textSize + 0.5) - progressHeight - 20;
        linesPerPage = (int) (availableHeight / (textSize + 0.5 + paragraphSpacing));

    }

    public boolean isAtStart() {
        return atStart;
    }

    public boolean isAtEnd() {
        return atEnd;
    }

    public int getFileLength() {
        return fileLength;
    }

    public Vector getLines() {
        return lines;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public TextPosition getCurrentPage() {
        return this.currentPage;
    }

}
