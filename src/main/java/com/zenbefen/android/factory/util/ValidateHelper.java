package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks the API's answers: valid data is a JSON object or list that is not an error, which the
 * API sends as {"ErrorCode": ..., "ErrorText": ...}.
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, false);
    }

    /**
     * With showError, an error's text (or the failure text) is shown as a toast.
     */
    public static boolean isValidData(Context context, String data, boolean showError) {
        String error = errorOf(data);
        if (error == null) {
            return true;
        }
        if (showError && context != null) {
            CustomToast.showToast(context, error.length() > 0 ? error : context.getString(R.string.error_connection), CustomToast.FAILURE);
        }
        return false;
    }

    public static boolean isHogeValidData(Context context, String data) {
        return isValidData(context, data, false);
    }

    /**
     * The "data" of an answer that carries its own "error_code": valid when the code is empty or
     * 0 and the data is valid.
     */
    public static boolean isHogeValidData(Context context, String data, String errorCode, boolean showError) {
        if (!TextUtils.isEmpty(errorCode) && !"0".equals(errorCode)) {
            if (showError && context != null) {
                CustomToast.showToast(context, R.string.error_connection, CustomToast.FAILURE);
            }
            return false;
        }
        return isValidData(context, data, showError);
    }

    public static void showFailureError(Activity activity, String error) {
        if (activity != null && !activity.isFinishing()) {
            CustomToast.showToast(activity, R.string.error_connection, CustomToast.FAILURE);
        }
    }

    /**
     * Null for valid data, else the error's text ("" when it has none).
     */
    private static String errorOf(String data) {
        if (Util.isEmpty(data)) {
            return "";
        }
        String text = data.trim();
        try {
            if (text.startsWith("[")) {
                new JSONArray(text);
                return null;
            }
            JSONObject object = new JSONObject(text);
            if (object.has("ErrorCode")) {
                return object.optString("ErrorText", "");
            }
            return null;
        } catch (Exception e) {
            return "";
        }
    }
}
