/*
 * Shows a bottom-anchored, full-width chat input dialog that hands typed text of up to 100
 * characters to a caller-supplied Callback, with an optional emoji panel that takes the soft
 * keyboard's place. The host calls setListAndCallback before the view is created; onViewCreated
 * then binds the views, wires the send, emoji-toggle and focus listeners, and posts a step that
 * chooses keyboard or emoji panel from the SHOW_EMOJI argument. isShowEmojiPanel is the shared
 * state that keeps the icon, the panel container and the keyboard in step. Sending from the button
 * or the IME action calls the callback, dismisses the dialog and clears the field, in that order.
 */
package com.baijiayun.videoplayer.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.utils.KeyboardUtils
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbDialogMessageSendBinding
import com.baijiayun.videoplayer.ui.playback.BaseDialogFragment
import com.baijiayun.videoplayer.ui.widget.emoji.EmojiFragment
import com.baijiayun.videoplayer.ui.widget.emoji.EmojiPresenter

class MessageSendFragment : BaseDialogFragment() {
    /**
     * Expression models shown in the emoji panel; the emoji icon is made visible only when this is
     * non-empty, and a fresh EmojiPresenter receives it on each showEmojiFragment call.
     */
    private var list: List<IExpressionModel>? = null
    private var callback: Callback? = null
    private var emojiFragment: EmojiFragment? = null
    private var textWatcher: MessageTextWatcher? = null
    /**
     * Valid from onViewCreated until onDestroyView nulls it, so later listener or callback calls
     * that go through binding?. do nothing.
     */
    private var binding: BjyPbDialogMessageSendBinding? = null
    /**
     * True while the emoji panel replaces the keyboard; the icon then shows the keyboard drawable
     * so the next tap switches back.
     */
    private var isShowEmojiPanel = false

    override fun getLayoutId() = R.layout.bjy_pb_dialog_message_send

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the length-warning watcher and drops the callback so a destroyed view no longer
        // forwards messages.
        binding?.etMsgSend?.removeTextChangedListener(textWatcher)
        callback = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = BjyPbDialogMessageSendBinding.bind(view)
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        super.onViewCreated(view, savedInstanceState)
        // Asks for the soft keyboard to be shown whenever this dialog's window takes focus.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        hideBackground()
        contentBackgroundColor(Color.TRANSPARENT)
        initEditText()
        // The first matching state set wins: a disabled button is grey and an enabled one is blue,
        // and the enabled flag follows the text watcher in initEditText.
        binding?.let { binding ->
            binding.tvSend.setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
                    intArrayOf(Color.parseColor("#FFDADADA"), Color.parseColor("#FF1A54E5"))
                )
            )
            // The button is enabled only while the field holds text, so a click always has text to
            // read; it is read before the field is cleared.
            binding.tvSend.setOnClickListener {
                callback?.sendMessage(binding.etMsgSend.text.toString())
                dismissAllowingStateLoss()
                binding.etMsgSend.setText("")
            }
            binding.chatIcEmoji.setOnClickListener {
                if (!isShowEmojiPanel) {
                    KeyboardUtils.hideSoftInput(binding.etMsgSend)
                    showEmojiFragment()
                    binding.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_keyboard)
                } else {
                    KeyboardUtils.showSoftInput(binding.etMsgSend)
                    hideEmojiFragment()
                    binding.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_expression)
                }
                isShowEmojiPanel = !isShowEmojiPanel
            }
            // Gaining focus in the field while the panel is open closes the panel and resets the
            // icon and flag, so the keyboard and panel do not share the screen.
            binding.etMsgSend.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isShowEmojiPanel) {
                    hideEmojiFragment()
                    binding.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_expression)
                    isShowEmojiPanel = false
                }
            }
            // A missing argument bundle or key means the keyboard starts visible.
            isShowEmojiPanel = arguments?.getBoolean(SHOW_EMOJI, false) ?: false
            // Runs from the view's message queue after this method returns. E.g. SHOW_EMOJI true
            // with three expressions opens the panel; with a null list it falls to the keyboard
            // branch and leaves the icon's visibility unchanged.
            view.post {
                if (isShowEmojiPanel && list?.isNotEmpty() == true) {
                    KeyboardUtils.hideSoftInput(binding.etMsgSend)
                    showEmojiFragment()
                    binding.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_keyboard)
                    binding.chatIcEmoji.visibility = View.VISIBLE
                } else {
                    KeyboardUtils.showSoftInput(binding.etMsgSend)
                    hideEmojiFragment()
                    binding.chatIcEmoji.setImageResource(R.drawable.bjy_icon_comment_expression)
                    if (list?.isNotEmpty() == true) {
                        binding.chatIcEmoji.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * Must be called before the view is created for the list to take effect in the posted startup
     * step; the callback is read only at send time. Both default to null.
     */
    fun setListAndCallback(list: List<IExpressionModel>? = null, callback: Callback? = null) {
        this.list = list
        this.callback = callback
    }


    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // Pins the dialog to the bottom-end corner at full width and content height.
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
    }

    /**
     * The container is hidden even if no EmojiFragment exists yet; the removal transaction is
     * committed only when one does.
     */
    private fun hideEmojiFragment() {
        binding?.dialogMessageSendEmoji?.visibility = View.GONE
        childFragmentManager.beginTransaction().let {
            emojiFragment?.let { fragment ->
                it.remove(fragment)
                it.commitAllowingStateLoss()
            }
        }
    }

    /**
     * The same EmojiFragment instance is reused across toggles and re-added on each show, paired
     * with its removal in hideEmojiFragment; the presenter and selection callback are replaced
     * every time.
     */
    private fun showEmojiFragment() {
        if (emojiFragment == null)
            emojiFragment = EmojiFragment.newInstance()
        val presenter = EmojiPresenter(emojiFragment, list)
        emojiFragment?.setPresenter(presenter)
        emojiFragment?.setCallBack {
            binding?.apply {
                // The chosen expression's boxName goes at the end of the text whatever the cursor
                // position, the last chosen model is kept in the field's tag, and the cursor moves
                // to the end.
                etMsgSend.text = etMsgSend.editableText.append(it.boxName)
                etMsgSend.tag = it
                etMsgSend.setSelection(etMsgSend.text.length)
            }
        }
        binding?.dialogMessageSendEmoji?.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().let {
            emojiFragment?.let { fragment ->
                it.add(R.id.dialog_message_send_emoji, fragment)
                it.commitAllowingStateLoss()
            }
        }
    }

    private fun initEditText() {
        binding?.apply {
            etMsgSend.apply {
                textWatcher = MessageTextWatcher()
                addTextChangedListener(textWatcher)
                // Caps input at 100 characters; MessageTextWatcher warns once the text reaches
                // that cap.
                filters = arrayOf(InputFilter.LengthFilter(100))
                // Sends only non-empty text, yet returns true for every action, so the editor
                // action is always reported as consumed.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEND && text.toString().length > 0) {
                        callback?.sendMessage(text.toString())
                        dismissAllowingStateLoss()
                        setText("")
                    }
                    true
                }
                addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        binding?.tvSend?.isEnabled = text?.isNotEmpty() == true

                    }
                })
            }

        }
    }


    interface Callback {
        fun sendMessage(msg: String)
    }

    private inner class MessageTextWatcher : SimpleTextWatcher() {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // Because the length filter holds text to 100 characters, this shows the toast when a
            // change leaves the text at exactly 100.
            if (text != null && text.length >= 100) {
                showToast(getString(R.string.bjy_player_chat_input_text_beyond_tips, 100))
            }
        }
    }

    companion object {
        fun newInstance() = MessageSendFragment()
        /**
         * Argument key read in onViewCreated to open the emoji panel instead of the keyboard.
         */
        const val SHOW_EMOJI = "SHOW_EMOJI"
    }
}
