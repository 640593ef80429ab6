/*
 * Plain holder for a news category's id and name, both strings, with a getter and setter for each.
 */
package com.cynerex.modle;

/**
 * 新闻类别
 */
public class TopType {

    private String col_id;
    private String col_name;

    public String getCol_id() {
        return col_id;
    }

    public void setCol_id(String col_id) {
        this.col_id = col_id;
    }

    public String getCol_name() {
        return col_name;
    }

    public void setCol_name(String col_name) {
        this.col_name = col_name;
    }
}
