/*
 * Parses a multi-row quote reply into StockInfo rows and sorts them into per-market lists. Rows
 * are split on ";\n" and then on '='. Index rows go through parseIndex, fund rows through
 * parseFund and the rest through parseQuote. classifyRow then attaches key and category from the
 * SnapshotPairs in row order. After each parse, refreshDisplay rebuilds the index list.
 * commitSnapshot copies the working lists into the snapshot fields and empties them, while
 * takeSnapshot copies them without emptying.
 */
package com.tencent.android.pad.stock;

import android.util.Pair;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.TextParser;

import java.util.ArrayList;

public class StockListParser implements TextParser<ArrayList<StockInfo>> {
    private static final String TAG = "StockListData";

    private ArrayList<StockInfo> allStocks = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> shSnapshot = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> hkSnapshot = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> usSnapshot = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> fundSnapshot = new ArrayList<StockInfo>();

    /**
     * Working lists filled by classifyRow; they keep growing across parse2 calls until clear()
     * runs.
     */
    private ArrayList<StockInfo> shStocks = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> hkStocks = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> usStocks = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> fundStocks = new ArrayList<StockInfo>();

    private ArrayList<StockInfo> displayStocks = new ArrayList<StockInfo>();

    /**
     * Latest parsed index rows; each stays null until a matching row is seen, and clear() does not
     * reset them.
     */
    private StockInfo shIndex = null;

    private StockInfo szIndex = null;

    private StockInfo hkIndex = null;

    private StockInfo usIndex = null;
    
    private ArrayList<StockInfo> displaySnapshot = new ArrayList<StockInfo>();

    /**
     * Flips each time refreshDisplay adds a mainland index, so successive refreshes alternate
     * between the SH and SZ index.
     */
    private boolean indexToggle = true;

    public ArrayList<StockInfo> getAllStocks() {
        return allStocks;
    }

    public ArrayList<StockInfo> getShSnapshot() {
        return shSnapshot;
    }

    public ArrayList<StockInfo> getHkSnapshot() {
        return hkSnapshot;
    }

    public ArrayList<StockInfo> getUsSnapshot() {
        return usSnapshot;
    }

    public ArrayList<StockInfo> getFundSnapshot() {
        return fundSnapshot;
    }

    public ArrayList<StockInfo> getDisplaySnapshot() {
        return displaySnapshot;
    }

    @Override
    public ArrayList<StockInfo> parse2(String originStr, String... params) throws Exception {

        Logger2.d(TAG, "before parse " + originStr);

        ArrayList<StockInfo> temps = new ArrayList<StockInfo>();
        // Null or empty input yields an empty list, but refreshDisplay still runs.
        if (originStr != null && !"".equals(originStr)) {

            String[] fields = originStr.split(";\n");

            // Cursors restart at 0 for each reply, so the n-th sh/sz row of a reply takes the n-th
            // SH pair.
            shCursor = 0;
            hkCursor = 0;
            usCursor = 0;
            fundCursor = 0;

            for (int i = 0; i < fields.length; i++) {
                StockInfo data = new StockInfo();
                String[] values = fields[i].split("=");

                try {
                    // For an index row, "v_sh000001" gives "sh000001", which is in the list. Quote
                    // rows start "v_s_", so they give "s_..." and never match.
                    if (StockCodes.INDEX_CODES.contains(values[0].split("v_")[1])) {
                        parseIndex(data, values);
                    } else if (fields[i].startsWith("v_s_jj")) {
                        parseFund(data, values);
                    } else {
                        parseQuote(data, values);
                    }
                } catch (Exception e) {
                    // Any failure, such as a row with too few '~' fields, empties the row instead
                    // of dropping it.
                    data.reset();
                } finally {
                    // classifyRow and add run even after a failure, so the returned rows and the
                    // pair cursors stay in step with the reply.
                    classifyRow(fields, i, data);
                    temps.add(data);
                }
            }
        }
        
        refreshDisplay();

        int s = temps.size();
        if (temps.size() == 0 && s > 0) {
            StockInfo endData = temps.get(s - 1);
            if (endData == null) {
                throw new Exception();
            }
        }
        return temps;
    }

    private void refreshDisplay() {
        // With pairs.size() at 0, every working list is emptied and all three index slots are
        // shown. Otherwise an index is shown only for markets that have rows. Entries may be null
        // if no matching index row was parsed.
        if(pairs.size()==0){
            clear();
            if (indexToggle) {
                displayStocks.add(shIndex);
                indexToggle = false;
            } else {
                displayStocks.add(szIndex);
                indexToggle = true;
            }
            
            displayStocks.add(hkIndex);
            displayStocks.add(usIndex);
            return;
        }
        
        displayStocks.clear();
        if (shStocks.size() > 0) {
            if (indexToggle) {
                displayStocks.add(shIndex);
                indexToggle = false;
            } else {
                displayStocks.add(szIndex);
                indexToggle = true;
            }
        }
        
        if(hkStocks.size()>0){
            displayStocks.add(hkIndex);
        }
        
        if(usStocks.size()>0){
            displayStocks.add(usIndex);
        }
    }

    /**
     * Supplies the (key, category) pairs that classifyRow takes in row order for each market; it
     * must be filled before parse2 sees non-index rows.
     */
    public SnapshotPairs pairs = new SnapshotPairs();

    int shCursor = 0;

    int hkCursor = 0;

    int usCursor = 0;

    int fundCursor = 0;

    /**
     * Index rows start with "v_" but not "v_s_", so no branch matches them and they appear only in
     * the returned list and the index fields.
     */
    private void classifyRow(String[] fields, int i, StockInfo data) {

        if (fields[i].startsWith("v_s_sh") || fields[i].startsWith("v_s_sz")) {

            // If a market's pair list has fewer entries than its rows in the reply, get() throws,
            // and the exception leaves parse2 from its finally block.
            Pair<String, String> pair = pairs.getShPairs().get(shCursor++);

            data.setCategory(pair.second);

            data.setKey(pair.first);

            shStocks.add(data);

        } else if (fields[i].startsWith("v_s_hk")) {

            Pair<String, String> pair = pairs.getHkPairs().get(hkCursor++);

            data.setCategory(pair.second);

            data.setKey(pair.first);

            hkStocks.add(data);

        } else if (fields[i].startsWith("v_s_us")) {

            Pair<String, String> pair = pairs.getUsPairs().get(usCursor++);

            data.setCategory(pair.second);

            data.setKey(pair.first);

            usStocks.add(data);

        } else if (fields[i].startsWith("v_s_jj")) {

            Pair<String, String> pair = pairs.getFundPairs().get(fundCursor++);

            data.setCategory(pair.second);

            data.setKey(pair.first);

            fundStocks.add(data);

        }
    }

    /**
     * Reads parts 0, 1, 3, 4 and 5 as market id, name, price, change and percent. A change without
     * a leading '-' gets a '+': "1.2" and "0.5" become "+1.2" and "+0.5%".
     */
    private void parseQuote(StockInfo stock, String[] values) {
        stock.setCode(values[0].split("v_s_")[1]);
        String text = values[1].replace("\"", "");
        String[] parts = text.split("~");
        stock.setMarketId(parts[0]);
        stock.setName(parts[1]);
        stock.setPrice(parts[3]);
        stock.setChange(parts[4]);
        stock.setChangePercent(parts[5]);
        if (!parts[4].startsWith("-")) {
            stock.setChange("+" + parts[4]);
            stock.setChangePercent("+" + parts[5] + "%");
        } else {
            stock.setChange(parts[4]);
            stock.setChangePercent(parts[5] + "%");
        }
    }

    private void parseFund(StockInfo stock, String[] values) {

        // Fund rows always get market id "0" and take the change from part 6 and the percent from
        // part 5, unlike quote rows.
        stock.setCode(values[0].split("v_s_")[1]);
        String text = values[1].replace("\"", "");
        String[] parts = text.split("~");
        stock.setMarketId("0");
        stock.setName(parts[1]);
        stock.setPrice(parts[3]);
        if (!parts[6].startsWith("-")) {
            stock.setChange("+" + parts[6]);
            stock.setChangePercent("+" + parts[5] + "%");
        } else {
            stock.setChange(parts[6]);
            stock.setChangePercent(parts[5] + "%");
        }
    }

    private void parseIndex(StockInfo stock, String[] values) {

        // Index replies are longer: price is part 3, extra is part 30, change is part 31 and
        // percent is part 32. The id prefix chooses which index field this row replaces.
        stock.setCode(values[0].split("v_")[1]);
        // the key and category pick the quote page when the row is tapped
        stock.setKey(stock.getCode());
        stock.setCategory("idx");
        String text = values[1].replace("\"", "");
        String[] parts = text.split("~");
        stock.setMarketId(parts[0]);
        stock.setName(parts[1]);
        stock.setPrice(parts[3]);
        stock.setExtra(parts[30]);
        if (!parts[31].startsWith("-")) {
            stock.setChange("+" + parts[31]);
            stock.setChangePercent("+" + parts[32] + "%");
        } else {
            stock.setChange(parts[31]);
            stock.setChangePercent(parts[32] + "%");
        }

        if (stock.getCode().startsWith("sh")) {
            shIndex = stock;
        } else if (stock.getCode().startsWith("sz")) {
            szIndex = stock;
        } else if (stock.getCode().startsWith("hk")) {
            hkIndex = stock;
        } else if (stock.getCode().startsWith("us")) {
            usIndex = stock;
        }

    }

    @Override
    public void onResult(ArrayList<StockInfo> data, String... params) {
        // Appends: a load split by market replies more than once. clear() empties it before each load.
        allStocks.addAll(data);
    }

    public void clear() {

        // Leaves the snapshot lists and the four index fields as they are.
        allStocks.clear();
        shStocks.clear();
        hkStocks.clear();
        usStocks.clear();
        fundStocks.clear();

        displayStocks.clear();
    }

    public void commitSnapshot() {
        // ArrayList.clone is shallow, so each snapshot shares the StockInfo objects, but the
        // clear() that follows no longer empties it.
        shSnapshot = (ArrayList<StockInfo>) shStocks.clone();
        hkSnapshot = (ArrayList<StockInfo>) hkStocks.clone();
        usSnapshot = (ArrayList<StockInfo>) usStocks.clone();
        fundSnapshot = (ArrayList<StockInfo>) fundStocks.clone();

        displaySnapshot = (ArrayList<StockInfo>) displayStocks.clone();

        clear();
    }

    public void takeSnapshot() {

        // Same copies without clearing, so the working lists keep growing on the next parse.
        shSnapshot = (ArrayList<StockInfo>) shStocks.clone();
        hkSnapshot = (ArrayList<StockInfo>) hkStocks.clone();
        usSnapshot = (ArrayList<StockInfo>) usStocks.clone();
        fundSnapshot = (ArrayList<StockInfo>) fundStocks.clone();

        displaySnapshot = (ArrayList<StockInfo>) displayStocks.clone();

    }

    public int size() {
        // Counts classified rows only; index rows and allStocks are not included.
        return shStocks.size() + hkStocks.size() + usStocks.size() + fundStocks.size();
    }

	public ArrayList<StockInfo> getShStocks() {
		return shStocks;
	}

	public ArrayList<StockInfo> getHkStocks() {
		return hkStocks;
	}

	public ArrayList<StockInfo> getUsStocks() {
		return usStocks;
	}

	public ArrayList<StockInfo> getFundStocks() {
		return fundStocks;
	}

}
