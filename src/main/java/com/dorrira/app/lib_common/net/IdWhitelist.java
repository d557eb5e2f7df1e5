/*
 * Holds a fixed list of ids and reports whether a given id is among them.
 */
package com.dorrira.app.lib_common.net;

import android.text.TextUtils;

public class IdWhitelist {
    public static String[] ids = new String[]{"_0000", "1001"};

    /**
     * TextUtils.equals is null-safe, so a null id matches none of these entries. The loop stops at
     * the first match.
     */
    public static boolean contains(String id){
        boolean result = false;
        for(int i = 0;i<ids.length;i++){
            if(TextUtils.equals(ids[i],id)){
                result = true;
                break;
            }
        }

        return result;
    }

}
