package com.baijiayun.videoplayer.ui.widget.emoji

import com.baijiayun.playback.bean.models.imodels.IExpressionModel

/**
 * The expressions an EmojiFragment shows.
 */
class EmojiPresenter(val view: EmojiFragment?, val expressions: List<IExpressionModel>?)
