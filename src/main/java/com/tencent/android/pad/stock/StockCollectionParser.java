/*
 * Parses a search reply into SearchStockItem entries. parse2 first expands backslash escapes, then
 * drops a fixed eight-character head and the final character. It splits the rest into records on
 * '^' and each record into fields on '~'. onResult stores the parsed list, and getStocks returns
 * it.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.TextParser;

import java.util.ArrayList;
import java.util.List;

public class StockCollectionParser implements TextParser<List<SearchStockItem>> {
    private static final String TAG = "StockCollectionData";
    private List<SearchStockItem> stocks = new ArrayList<SearchStockItem>();

    public List<SearchStockItem> getStocks() {
        return stocks;
    }

    @Override
    public List<SearchStockItem> parse2(String originStr, String... params) throws Exception {
        Logger2.d(TAG, originStr);
        String result = unescape(originStr.toCharArray(), 0, originStr.length());
        // A result shorter than nine characters makes the end index fall below 8, so substring
        // throws out of parse2.
        String valueStr = result.substring(8, result.length() - 1);
        List<SearchStockItem> temps = new ArrayList<SearchStockItem>();
        String[] fields = valueStr.split("\\^");
        for (int i = 0; i < fields.length; i++) {
            try {
                // Field 0 is passed fourth to the constructor: a record "a~b~c~d~e" becomes an
                // item built from (b, c, d, a, e).
                String[] values = fields[i].split("~");
                temps.add(new SearchStockItem(values[1], values[2], values[3], values[0],
                        values[4]));
            } catch (Exception e) {
                // A record with fewer than five fields throws here and is logged and skipped, so
                // the other records are still returned.
                Logger2.d(TAG, fields[i]);
            }
        }
        return temps;
    }

    @Override
    public void onResult(List<SearchStockItem> data, String... params) {
        // Replaces the list reference rather than copying into it, so getStocks returns the very
        // list parse2 built.
        stocks = data;
    }

    /**
     * Converts encoded &#92;uXXXX to unicode chars and changes special saved
     * chars to their original forms.
     */
    private String unescape(char[] buf, int offset, int count) {

        // Each escape only shrinks the text, so doubling the length leaves room. A doubled length
        // that overflows to a negative number is replaced by Integer.MAX_VALUE.
        int newLength = count * 2;
        char[] newChars = new char[newLength < 0 ? Integer.MAX_VALUE : newLength];
        int index = 0;
        int pos = offset;
        int end = offset + count;

        while (pos < end) {
            char nextChar = buf[pos++];

            if (nextChar == '\\') {
                // A lone backslash at the very end reads past the buffer and throws
                // ArrayIndexOutOfBoundsException.
                nextChar = buf[pos++];
                if (nextChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        nextChar = buf[pos++];
                        switch (nextChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + nextChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + nextChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + nextChar - 'A';
                                break;
                            default:
                                // Any non-hex character among the four throws, and parse2 passes
                                // that exception to its caller.
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    newChars[index++] = (char) value;
                } else {
                    // Only t, r, n and f map to control characters; any other escaped character,
                    // such as a quote or a backslash, is kept as itself without the backslash.
                    switch (nextChar) {
                        case 't':
                            nextChar = '\t';
                            break;
                        case 'r':
                            nextChar = '\r';
                            break;
                        case 'n':
                            nextChar = '\n';
                            break;
                        case 'f':
                            nextChar = '\f';
                            break;
                    }
                    newChars[index++] = nextChar;
                }
            } else {
                newChars[index++] = nextChar;
            }
        }
        // Only the first index slots were filled, so the string is cut to them.
        return new String(newChars, 0, index);
    }
}
