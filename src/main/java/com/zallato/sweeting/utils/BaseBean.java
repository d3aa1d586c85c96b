/*
 * Subclasses inherit a toString that serializes their own fields to JSON with Gson.
 */
package com.zallato.sweeting.utils;

import com.google.gson.Gson;

/**
 * 所有实体类的基类，toString() 给出 json，便于在页面之间传递
 */
public class BaseBean {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
