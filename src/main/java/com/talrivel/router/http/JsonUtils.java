/*
 * Turns string maps into JSON text. Each method copies the map entries into an org.json
 * JSONObject, and three of them nest that object under "data" next to an "id" field. Two of those
 * also add a top-level "session_Id" or "other" field. Any exception is printed and the method
 * returns null.
 */
package com.talrivel.router.http;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * A null map throws on keySet, and the catch turns that into a null result; an entry with a
     * null value adds no key, because org.json put removes the mapping for null.
     */
    public static String JsonUtilMaps(Map<String, String> participantInfo) {
        try {
            JSONObject other=new JSONObject();
            for(String key:participantInfo.keySet())
            {
                other.put(key, participantInfo.get(key));
            }
            return other.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * For id "login" and the map {user=a}, the result is {"id":"login","data":{"user":"a"}}; key
     * order is not guaranteed.
     */
    public static String JsonUtil(String id, Map<String, String> participantInfo) {
        try {
            JSONObject other=new JSONObject();
            for(String key:participantInfo.keySet())
            {
                other.put(key, participantInfo.get(key));
            }
            JSONObject object=new JSONObject();
            object.put("id", id);
            object.put("data",other);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }
    /**
     * Same as the two-argument JsonUtil, plus a top-level "session_Id" holding token; a null token
     * leaves that key out.
     */
    public static String JsonUtilToken(String id, Map<String, String> participantInfo,String token) {
        try {
            JSONObject other=new JSONObject();
            for(String key:participantInfo.keySet())
            {
                other.put(key, participantInfo.get(key));
            }
            JSONObject object=new JSONObject();
            object.put("id", id);
            object.put("data",other);
            object.put("session_Id",token);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }

    /**
     * Here data becomes a top-level string field "other", while the map still goes under "data".
     */
    public static String JsonUtil(String id, Map<String, String> participantInfo,String data) {
        try {
            JSONObject other=new JSONObject();
            for(String key:participantInfo.keySet())
            {
                other.put(key, participantInfo.get(key));
            }
            JSONObject object=new JSONObject();
            object.put("id", id);
            object.put("data",other);
            object.put("other",data);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return null;
    }


}
