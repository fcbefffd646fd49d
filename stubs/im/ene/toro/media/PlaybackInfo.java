package im.ene.toro.media;

/**
 * Stand-in for toro's playback state: the position (ms) a player resumes from.
 */
public class PlaybackInfo {

    private long resumePosition;

    public PlaybackInfo() {
        this(0);
    }

    public PlaybackInfo(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    @Override
    public String toString() {
        return "PlaybackInfo{" + resumePosition + "}";
    }
}
