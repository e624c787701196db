/*
 * Base for the app's server calls: it supplies the base URL from a string resource and checks a
 * Retrofit response before the caller uses it. checkResponse throws TaskException on a failed
 * call, or when the body has a public int field named code whose value is not zero; otherwise it
 * returns quietly.
 */
package com.ralrobex.spaceplus.base.network;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.exception.TaskException;

import java.lang.reflect.Field;

import retrofit2.Response;

/**
 * Base of the app's server requests: where the server is (the string setting update_base_url) and
 * whether an answer is usable.
 */
public class BaseRequest {
    public String[] getBaseUrls() {
        // Always a one-element array read from resources, so a caller iterating the list tries
        // exactly one server.
        return new String[]{SpaceApplication.getContext().getString(R.string.update_base_url)};
    }

    /** Throws when the HTTP call failed or the body carries a non-zero "code". */
    public void checkResponse(Response<?> response) throws TaskException {
        // A null response reports as "http none"; an unsuccessful one carries its status, for
        // example 404 gives "http 404".
        if (response == null || !response.isSuccessful()) {
            throw new TaskException("http " + (response == null ? "none" : response.code()));
        }
        Object body = response.body();
        // An empty body counts as success, because there is no code to check.
        if (body == null) {
            return;
        }
        try {
            // getField only finds public fields, inherited ones included. A code field that is
            // private or missing ends in the catch below and passes. Examples: code 0 passes; code
            // 5 throws "code 5".
            Field code = body.getClass().getField("code");
            int value = code.getInt(body);
            if (value != 0) {
                throw new TaskException("code " + value);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A body without a code field has nothing more to check.
        }
    }
}
