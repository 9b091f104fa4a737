/*
 * Keeps recent messages as one JSON array in app preferences. addMsg reads the stored list, puts
 * the new message first, trims the list and writes it back. getMsgList parses the array, and
 * clearMsg empties it and posts a clear event. Every call reads or writes the whole list, with no
 * locking between read and write.
 */
package com.braledor.traffic.haikou.data.cache;

import com.braledor.traffic.haikou.data.AppConstants.EventName;
import com.braledor.traffic.haikou.data.AppConstants.SpKey;
import com.braledor.traffic.haikou.data.entity.MsgJG;
import com.braledor.traffic.haikou.kit.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import xuqk.github.zlibrary.basekit.EventBus;

public class MsgCache {

    /**
     * 消息最大数
     */
    private static final int MSG_MAX_SIZE = 20;

    /**
     * 存储消息
     */
    public static void addMsg(MsgJG msg){
        List<MsgJG> list = getMsgList();
        // Newest first: with 20 stored, adding one gives 21, and the cut below drops the oldest
        // one, at index 20.
        list.add(0, msg);

        // 保留前20条
        if(list.size() > MSG_MAX_SIZE){
            list = list.subList(0, MSG_MAX_SIZE);
        }

        // json保存
        String json = new Gson().toJson(list, new TypeToken<List<MsgJG>>(){}.getType());
        saveMsgJson(json);
    }

    /**
     * 获取消息列表
     */
    public static List<MsgJG> getMsgList(){
        // 获取json
        String json = readMsgJson();
        // An empty stored string makes Gson return null, which becomes a new empty list so callers
        // can add to it.
        List<MsgJG> list = new Gson().fromJson(json, new TypeToken<List<MsgJG>>(){}.getType());
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 清理消息
     */
    public static void clearMsg(){
        // 清空json
        AppPrefs.prefs().putString(SpKey.MSG_JSON, "");

        // Listeners learn of the clear through the event bus; addMsg posts no event.
        EventBus.getDefault().post(EventName.EVENT_CLEAR_MSG, "");
    }

    /**
     * json保存
     */
    private static void saveMsgJson(String json) {
        AppPrefs.prefs().putString(SpKey.MSG_JSON, json);
    }

    /**
     * 读json
     */
    private static String readMsgJson() {
        return AppPrefs.prefs().getString(SpKey.MSG_JSON, "");
    }

}
