/*
 * Public fields with getters, plus nested FunConfigs for the interaction settings. No method here
 * checks the codes listed in the class comment.
 */
package com.elnoren.mobile.live.voicelive;

/**
 * A voice live as pages and the classroom server give it: audioLiveType 1 the teacher's live
 * (status "1" start, "0" end), 2 listening at playUrl; funConfigs say whether the classroom's
 * interaction (funTag 1, iclassuid) runs beside it, with its config funConfig.
 */
public class VoiceParams {
    public int hasUnfinishedClassroomLive;
    public FunConfigs funConfigs;
    /**
     * A single string, kept apart from the funConfigs object above; nothing converts one into the
     * other.
     */
    public String funConfig;
    public int audioLiveType;
    /**
     * A String, so the status codes compare as text ("1", "0") and not as numbers.
     */
    public String status;
    public String liveId;
    public String playUrl;

    public int getHasUnfinishedClassroomLive() {
        return hasUnfinishedClassroomLive;
    }

    public FunConfigs getFunConfigs() {
        return funConfigs;
    }

    public String getFunConfig() {
        return funConfig;
    }

    public int getAudioLiveType() {
        return audioLiveType;
    }

    public String getStatus() {
        return status;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public static class FunConfigs {
        public int funTag;
        public String iclassuid;

        public int getFunTag() {
            return funTag;
        }

        public String getIclassuid() {
            return iclassuid;
        }
    }
}
