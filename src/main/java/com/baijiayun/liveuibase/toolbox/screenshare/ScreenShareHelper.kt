/*
 * Runs screen sharing for a live room from an AppCompatActivity. It asks for camera, mic and, when
 * needed, Bluetooth permission, then for the overlay permission on Android M and above, then
 * starts a service and the recorder's screen capture. The init block subscribes to the recorder's
 * share-state and mic streams: on START it shows a ScreenShareDialog, and the dialog and a
 * floating control view follow the mic state. While sharing, the floating view is shown when the
 * activity stops and hidden when it resumes. The isScreenSharing flag is shared by all of these
 * paths, and the host must forward onActivityResult, onResume, onStop and onDestroy.
 */
package com.baijiayun.liveuibase.toolbox.screenshare

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.baijiahulian.common.permission.AppPermissions
import com.baijiayun.liveuibase.R
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LPConstants.LPScreenShareState
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.playback.util.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.PermissionTipBuilderFactory
import com.baijiayun.liveuibase.utils.RxUtils
import com.baijiayun.liveuibase.utils.shouldRequestBluetoothConnectPermission
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.FloatingView
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ScreenShareHelper(
    private val activity: AppCompatActivity,
    private val liveRoom: LiveRoom
) {

    companion object {
        const val TAG = "ScreenShareHelper"
        /**
         * Result code for the overlay request made from onStop while sharing; on grant,
         * onActivityResult shows the floating view.
         */
        const val OVERLAY_PERMISSION_REQ_CODE = 66
        /**
         * Result code for the overlay request made before capture starts; onActivityResult
         * restores the beauty levels and then starts capture.
         */
        const val OVERLAY_PERMISSION_SHARE_REQ_CODE = 67
    }

    /**
     * Built on first access, and the init block touches it, so it exists as soon as the helper
     * does; its background is half-black with 10dp corners.
     */
    private val floatingView: FloatingView by lazy {
        FloatingView(activity.applicationContext, R.layout.bjy_base_view_floating).apply {
            background = DrawableBuilder()
                .solidColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.base_half_black
                    )
                )
                .cornerRadius(DisplayUtils.dip2px(activity, 10f))
                .build()
        }
    }

    /**
     * Set only here, so the ?. calls always find it; it is cleared once, in onDestroy.
     */
    private var disposables: CompositeDisposable? = CompositeDisposable()
    /**
     * Holds the running permission request; it is disposed before each new request and in
     * onDestroy, so at most one is live.
     */
    private var disposableOfCameraAndMic: Disposable? = null

    /**
     * These keep the recorder's whiteness and beauty values while the overlay settings screen is
     * open (webRTCType 5 only), and the share branch of onActivityResult puts them back.
     */
    private var whitenessLevel: Float = 0f
    private var beautyLevel: Float = 0f

    private var screenShareDialog: ScreenShareDialog? = null
    var screenShareListener: ScreenShareListener? = null

    /**
     * Set true both in screenCapture, before the recorder answers, and on START; set false on
     * STOP, ERROR, stopScreenCapture and onDestroy.
     */
    var isScreenSharing: Boolean = false

    interface ScreenShareListener {
        fun onScreenShareState(state: LPScreenShareState)
        fun onScreenShareStop()
    }

    init {
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv)
            .setImageDrawable(
                AppCompatResources.getDrawable(
                    activity,
                    R.drawable.bjy_base_sel_audio_state
                )
            )
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_stop_iv)
            .setOnClickListener {
                stopScreenCapture()
            }
        disposables?.add(
            RxUtils.clicks(floatingView.findViewById(R.id.screen_share_audio_iv))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A selected icon means the mic is off, since updateScreenShareAudioState sets
                    // isSelected to !isOn, so a tap on it turns audio on. The icon changes only
                    // once observableOfMicOn emits.
                    if (floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected) {
                        liveRoom.recorder.attachAudio()
                    } else {
                        liveRoom.recorder.detachAudio()
                    }
                }
        )

        disposables?.add(
            liveRoom.recorder.observableOfScreenShareState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // 分享状态
                    screenShareListener?.onScreenShareState(it)
                    // The listener has already seen every state, even ones this block ignores.
                    when (it) {
                        LPScreenShareState.START -> {
                            isScreenSharing = true
                            // Each START makes a new dialog, even if one is already showing.
                            showScreenShareDialog()
                        }

                        LPScreenShareState.STOP, LPScreenShareState.ERROR -> {
                            isScreenSharing = false
                            if (floatingView.isShown)
                                floatingView.dismiss()
                            stopScreenShareService()
                            screenShareDialog?.dismissAllowingStateLoss()
                        }

                        else -> {}
                    }
                }
        )
        disposables?.add(
            liveRoom.recorder.observableOfMicOn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Both controls follow the mic, but the floating view ignores the update
                    // unless sharing is on.
                    screenShareDialog?.updateScreenShareAudioState(it)
                    updateScreenShareAudioState(it)
                }
        )
    }

    private fun showFloatingView() {
        if (!floatingView.isShown) {
            floatingView.show()
            // Makes the icon and label match the recorder's audio state at the moment of showing.
            updateScreenShareAudioState(liveRoom.recorder.isAudioAttached())
        }
    }

    private fun showScreenShareDialog() {
        // Replaces any earlier dialog reference, so later dismiss calls reach only the newest
        // dialog.
        screenShareDialog = ScreenShareDialog()
        screenShareDialog?.screenShareListener = object :
            ScreenShareDialog.ScreenShareListener {
            override fun onScreenShareAudioOff() {
                liveRoom.recorder.detachAudio()
            }

            override fun onScreenShareAudioOn() {
                liveRoom.recorder.attachAudio()
            }

            // Opens the launcher so the user leaves the app while capture keeps going.
            override fun onScreenShareBackToHome() {
                val intent = Intent()
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_HOME)
                activity.startActivity(intent)
            }

            override fun onScreenShareStop() {
                screenShareListener?.onScreenShareStop()
            }
        }
        // Set before show so the dialog opens with the right audio state.
        screenShareDialog?.setAudioOn(liveRoom.recorder.isAudioAttached())
        screenShareDialog?.show(activity.supportFragmentManager, "screenShareDialog")
    }

    /**
     * The parameter hides the activity field of the same name.
     */
    private fun showSystemSettingDialog(activity: Activity) {
        if (!activity.isFinishing) {
            ThemeMaterialDialogBuilder(activity).title(activity.getString(R.string.live_sweet_hint))
                .content(activity.getString(R.string.live_no_camera_mic_permission))
                .positiveText(activity.getString(R.string.live_quiz_dialog_confirm))
                .onPositive { materialDialog, _ ->
                    materialDialog.dismiss()
                }
                .canceledOnTouchOutside(true)
                .build()
                .show()
        }
    }

    private fun startScreenCaptureInternal() {
        // The overlay permission matters only on M and above; below M, or once it is granted,
        // capture starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,//设置访问权限
                Uri.parse("package:" + activity.packageName)
            )
            // Example: a beauty level of 0.6 is saved, set to 0 while settings are open, and set
            // back to 0.6 in onActivityResult with code 67.
            if (liveRoom.roomInfo.webRTCType == 5) {
                whitenessLevel = liveRoom.recorder.whitenessLevel
                beautyLevel = liveRoom.recorder.beautyLevel
                liveRoom.recorder.whitenessLevel = 0f
                liveRoom.recorder.beautyLevel = 0f
            }
            // If no activity can handle the settings intent, capture starts without the overlay
            // permission.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(
                    intent,
                    OVERLAY_PERMISSION_SHARE_REQ_CODE
                )
            } else {
                screenCapture()
            }
        } else {
            screenCapture()
        }
    }

    /**
     * Only the two overlay request codes are handled; any other code does nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            OVERLAY_PERMISSION_REQ_CODE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                        activity
                    )
                ) {
                    //SYSTEM_ALERT_WINDOW permission not granted...
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.bjy_base_floating_window_permission_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showFloatingView()
                }
            }

            OVERLAY_PERMISSION_SHARE_REQ_CODE -> {
                // The levels are restored whether or not the permission was granted.
                if (liveRoom.roomInfo.webRTCType == 5) {
                    liveRoom.recorder.whitenessLevel = whitenessLevel
                    liveRoom.recorder.beautyLevel = beautyLevel
                }
                // If the permission is still denied, only a toast is shown and no capture starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                        activity
                    )
                ) {
                    //SYSTEM_ALERT_WINDOW permission not granted...
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.bjy_base_floating_window_permission_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    screenCapture()
                }
            }
        }

    }

    /**
     * If already sharing, it logs and returns false without touching the recorder. Otherwise it
     * starts the service, sets the flag, and then calls startScreenCapture.
     */
    private fun screenCapture(): Boolean {
        if (isScreenSharing) {
            LPLogger.e(TAG, "screen sharing")
            return false
        } else {
            startScreenShareService()
            isScreenSharing = true
            return liveRoom.recorder.startScreenCapture(null).also {
                LPLogger.d(TAG, "startScreenCapture:$it")
            }
        }
    }

    private fun startScreenShareService() {
        val intent = Intent(activity, ScreenShareService::class.java)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
    }

    private fun stopScreenShareService() {
        activity.stopService(Intent(activity, ScreenShareService::class.java))
    }

    /**
     * Example: isOn true leaves the icon unselected with the audio-on label; false selects it with
     * the audio-off label.
     */
    private fun updateScreenShareAudioState(isOn: Boolean) {
        if (!isScreenSharing) {
            return
        }
        floatingView.findViewById<AppCompatImageView>(R.id.screen_share_audio_iv).isSelected =
            !isOn
        floatingView.findViewById<TextView>(R.id.screen_share_audio_tv).text = if (isOn) {
            activity.getString(R.string.bjy_base_share_screen_audio_on)
        } else {
            activity.getString(R.string.bjy_base_share_screen_audio_off)
        }
    }

    /**
     * Stops listening first, then tears down the view, service and dialog. The dialog is dismissed
     * only if it is attached to a fragment manager.
     */
    fun onDestroy() {
        isScreenSharing = false
        LPRxUtils.dispose(disposables)
        LPRxUtils.dispose(disposableOfCameraAndMic)
        if (floatingView.isShown)
            floatingView.dismiss()
        stopScreenShareService()
        if (screenShareDialog?.isAdded == true)
            screenShareDialog?.dismissAllowingStateLoss()
    }

    /**
     * Returning to the foreground always hides the floating controls.
     */
    fun onResume() {
        if (floatingView.isShown)
            floatingView.dismiss()
    }

    /**
     * Leaving the activity shows the floating controls only while sharing.
     */
    fun onStop() {
        if (isScreenSharing) {
            requestDrawOverlays()
        }
    }

    /**
     * 发起屏幕分享
     */
    fun startScreenCapture() {
        // If the camera is already granted, only RECORD_AUDIO is asked for; otherwise CAMERA comes
        // first.
        var permissions = if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        }
        // Bluetooth is added last, so permissions[0] stays CAMERA or RECORD_AUDIO.
        if (shouldRequestBluetoothConnectPermission(activity, liveRoom.roomInfo.webRTCType)) {
            permissions = permissions.plus(Manifest.permission.BLUETOOTH_CONNECT)
        }
        LPRxUtils.dispose(disposableOfCameraAndMic)
        // The tip view is built for the first permission in the list only.
        disposableOfCameraAndMic = AppPermissions.newPermissions(activity)
            .request(
                PermissionTipBuilderFactory.createPermissionTipsView(
                    activity,
                    permissions[0]
                ), *permissions
            )
            .subscribe {
                // On grant, the media state is refreshed and the flow goes on to the overlay
                // check. On denial, a dialog is shown and both camera and mic are reported as
                // PermissionDeny.
                if (it) {
                    liveRoom.onlineUserVM.updateMediaState()
                    startScreenCaptureInternal()
                } else {
                    showSystemSettingDialog(activity)
                    liveRoom.onlineUserVM.updateMediaState(
                        LPConstants.MediaState.PermissionDeny,
                        LPConstants.MediaState.PermissionDeny
                    )
                }
            }
    }

    /**
     * Called by the floating stop button. It clears the flag before stopping the recorder so the
     * audio UI stops updating.
     */
    fun stopScreenCapture() {
        isScreenSharing = false
        liveRoom.recorder.stopScreenCapture()
        stopScreenShareService()
        screenShareDialog?.dismissAllowingStateLoss()
        floatingView.dismiss()
    }

    private fun requestDrawOverlays() {
        // This is the same check as startScreenCaptureInternal, but it uses code 66, and if no
        // settings screen exists it shows the floating view directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,//设置访问权限
                Uri.parse("package:" + activity.packageName)
            )
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
            } else {
                showFloatingView()
            }
        } else {
            showFloatingView()
        }
    }
}
