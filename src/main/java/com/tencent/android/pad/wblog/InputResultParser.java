/*
 * Turns the JSON reply to a post into success or failure: parse2 returns null when "ret" is 0 and
 * throws otherwise, which leaves onResult nothing to do.
 */
package com.tencent.android.pad.wblog;

import com.tencent.qplus.http.TextParser;

import org.json.JSONObject;

class InputResultParser implements TextParser<Void> {

    @Override
    public void onResult(Void result, String... s) {
        // do nothing, 发表失败抛异常
    }

    @Override
    public Void parse2(String content, String... s) throws Exception {
        int ret = new JSONObject(content).getInt("ret");
        if (ret != 0) {
            throw new Exception();
        }
        return null;
    }
}
