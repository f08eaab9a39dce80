package com.dr.cleaner.modelmanager;

import com.dr.cleaner.config.Constant;
import com.dr.cleaner.object.MoreApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the server's answers into model objects.
 */
public class ParserUtility {

    /**
     * One MoreApp for each object of the Constant.DATA array; a missing field reads as "", a
     * missing array gives an empty list.
     */
    public static List<MoreApp> parseList(JSONObject json) {
        List<MoreApp> list = new ArrayList<>();
        JSONArray data = json.optJSONArray(Constant.DATA);
        if (data == null) return list;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            list.add(new MoreApp(item.optString(Constant.TITLE), item.optString("desc"),
                    item.optString("download"), item.optString(Constant.ICON), item.optString("link")));
        }
        return list;
    }
}
