/*
 * Gson bean of the expression list. Each Expression gives its key in brackets as the box name.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.playback.bean.models.imodels.IExpressionModel;

import java.util.List;

public class ExpressionData {

    public List<Expression> expressions;

    public static class Expression implements IExpressionModel {
        public String name;
        public String key;
        public String url;

        @Override
        public String getBoxName() {
            // For example, key smile gives [smile], and a null key gives [null].
            return "[" + key + "]";
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }
}
