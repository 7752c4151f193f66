/*
 * A serializable bean holding a size, a name, a context string and a list of strings, exposed
 * through plain getters and setters.
 */
package com.zenrivo.imark.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopTemplareBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long size;
    private String name;
    private String context;

    /**
     * setList keeps the given list itself, and getList returns that same reference, so changes
     * made through either side show up in the bean.
     */
    private ArrayList<String> list;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

}
