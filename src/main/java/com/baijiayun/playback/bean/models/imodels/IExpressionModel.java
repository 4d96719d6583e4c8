package com.baijiayun.playback.bean.models.imodels;

/**
 * An expression: the text that stands for it in a message, and its name and picture.
 */
public interface IExpressionModel {

    String getBoxName();

    String getName();

    String getUrl();
}
