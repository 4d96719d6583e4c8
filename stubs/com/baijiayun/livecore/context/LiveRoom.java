// Stand-in for the live-class core SDK's room (com.baijiayun.livecore.context.LiveRoom): no live
// server, camera, microphone or screen capture here. It holds the state its callers set (audio,
// capture, beauty levels, media state, speakers) and emits the events they expect.
package com.baijiayun.livecore.context;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class LiveRoom {

    private final Recorder recorder = new Recorder();
    private final RoomInfo roomInfo = new RoomInfo();
    private final OnlineUserVM onlineUserVM = new OnlineUserVM();
    private final List<String> speakers = new ArrayList<>();
    private boolean teacherOrAssistant;

    public Recorder getRecorder() {
        return recorder;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    /**
     * The names of the users whose video the room shows.
     */
    public List<String> getSpeakers() {
        return speakers;
    }

    public void setTeacherOrAssistant(boolean teacherOrAssistant) {
        this.teacherOrAssistant = teacherOrAssistant;
    }

    public boolean isTeacherOrAssistant() {
        return teacherOrAssistant;
    }

    /**
     * Always false in this stub, whatever setTeacherOrAssistant was given.
     */
    public boolean isGroupTeacherOrAssistant() {
        return false;
    }

    public static class RoomInfo {
        public int webRTCType;

        public int getWebRTCType() {
            return webRTCType;
        }
    }

    public static class OnlineUserVM {
        public LPConstants.MediaState videoState = LPConstants.MediaState.Normal;
        public LPConstants.MediaState audioState = LPConstants.MediaState.Normal;

        public void updateMediaState() {
            updateMediaState(LPConstants.MediaState.Normal, LPConstants.MediaState.Normal);
        }

        public void updateMediaState(LPConstants.MediaState videoState, LPConstants.MediaState audioState) {
            this.videoState = videoState;
            this.audioState = audioState;
        }
    }

    public static class Recorder {
        private final BehaviorSubject<Boolean> micOn = BehaviorSubject.createDefault(false);
        private final PublishSubject<LPConstants.LPScreenShareState> screenShareState = PublishSubject.create();
        private boolean capturing;
        private float whitenessLevel;
        private float beautyLevel;

        /**
         * Only emits true on the subject; no microphone is opened in this stub.
         */
        public void attachAudio() {
            micOn.onNext(true);
        }

        public void detachAudio() {
            micOn.onNext(false);
        }

        public boolean isAudioAttached() {
            return micOn.getValue();
        }

        public Observable<Boolean> getObservableOfMicOn() {
            return micOn;
        }

        public Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState() {
            return screenShareState;
        }

        public boolean isScreenCapturing() {
            return capturing;
        }

        /**
         * projectionData is ignored and nothing is captured; the call always succeeds and emits
         * START at once.
         */
        public boolean startScreenCapture(Object projectionData) {
            capturing = true;
            screenShareState.onNext(LPConstants.LPScreenShareState.START);
            return true;
        }

        public void stopScreenCapture() {
            capturing = false;
            screenShareState.onNext(LPConstants.LPScreenShareState.STOP);
        }

        public float getWhitenessLevel() {
            return whitenessLevel;
        }

        public void setWhitenessLevel(float whitenessLevel) {
            this.whitenessLevel = whitenessLevel;
        }

        public float getBeautyLevel() {
            return beautyLevel;
        }

        public void setBeautyLevel(float beautyLevel) {
            this.beautyLevel = beautyLevel;
        }
    }
}
